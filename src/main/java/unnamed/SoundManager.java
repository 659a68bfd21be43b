/*
 * Holds at most one audio Player in a lazily created singleton. Each of the two play methods
 * starts a looping track only when sound is enabled and no player is held, so stopBackground must
 * run before switching tracks. stopBackground releases whichever player exists.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

    /**
     * Shared across the whole program and false at start; toggling it does not stop a player that
     * is already running.
     */
    private static boolean soundEnabled = false;
    private Player player;
    private static SoundManager instance;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void toggleSound() {
        soundEnabled = !soundEnabled;
    }

    public final void playBackground() {
        try {
            if (soundEnabled && player == null) {

                player = Manager.createPlayer(getClass().getResourceAsStream(
                        MediaPaths.paths[0]), "audio/amr");
                if( player != null ) {
                	// A loop count of -1 repeats the track until it is stopped.
                	player.setLoopCount(-1);
                    player.realize();
                    player.start();
                }
            }
        } catch (MediaException ex) {
            System.out.println("Exception in sound play " + ex.toString());
        } catch (IOException ex) {
        }
    }

    public final void stopBackground() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                // Clearing the slot lets the next play call create a new player.
                player = null;
            }

        } catch (MediaException ex) {
        } catch (IllegalStateException ex) {
        }
    }

    public final void playGameplay() {
        try {
            if (soundEnabled && player == null) {

                player = Manager.createPlayer(this.getClass()
                        .getResourceAsStream(MediaPaths.paths[1]), "audio/mp3");
                if( player != null ) {
                	player.setLoopCount(-1);
                    player.realize();
                    player.start();
                }
            } 
        } catch (Exception ex) {
            System.out.println("Exception in sound play " + ex.toString());

        }
    }
}
