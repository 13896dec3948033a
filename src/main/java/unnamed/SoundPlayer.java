package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

/**
 * The sound played when a returning user signs in again: a short tone sequence that stop() cuts
 * off.
 */
public final class SoundPlayer {
    private static Player player;

    private SoundPlayer() {
    }

    public static synchronized void play() {
        stop();
        try {
            byte[] sequence = { ToneControl.VERSION, 1, ToneControl.TEMPO, 30, 72, 8, 76, 8, 79, 16 };
            player = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
            player.realize();
            ((ToneControl) player.getControl("ToneControl")).setSequence(sequence);
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public static synchronized void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
