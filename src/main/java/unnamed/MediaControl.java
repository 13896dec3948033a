package unnamed;

/**
 * The app's own sound output (the sign-in tone and voice-clip playback). The voice recorder stops
 * and pauses it before it opens the microphone.
 */
final class MediaControl {

    private static MediaControl instance;

    private MediaControl() {
    }

    static synchronized MediaControl getInstance() {
        if (instance == null) {
            instance = new MediaControl();
        }
        return instance;
    }

    /** Stops whatever the app is playing. */
    final void stop() {
        SoundPlayer.stop();
        AudioPlayer.release();
    }

    /** Pausing stops the playback at once; there is nothing to resume. */
    final void setPaused(boolean paused) {
        if (paused) {
            stop();
        }
    }
}
