package unnamed;

/**
 * Vibrates the phone for a new message.
 */
public final class VibratorHelper {
    private static VibratorHelper instance;

    private VibratorHelper() {
    }

    public static synchronized VibratorHelper getInstance() {
        if (instance == null) {
            instance = new VibratorHelper();
        }
        return instance;
    }

    /** One 300 ms vibration. */
    public final void vibrate() {
        if (DisplayController.display != null) {
            DisplayController.display.vibrate(300);
        }
    }
}
