/*
 * Holds two publicly writable static integer settings; the class cannot be instantiated.
 */
package unnamed;

public final class GameConstants {
	public static int splashTime = 3000;
	public static int logoFrames = 500;

	private GameConstants() {
	}

}
