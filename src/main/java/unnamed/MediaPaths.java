/*
 * Lists the paths of two media files in one shared static array.
 */
package unnamed;

public final class MediaPaths {

    
    /**
     * Index 0 holds an AMR file and index 1 an MP3 file.
     */
    public static final String[] paths = {
    "/media/bg.amr", "/media/gameplay.mp3" };

}
