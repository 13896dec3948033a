package unnamed;

/**
 * Tells whether the phone is busy with a call. MIDP reports no call state; a call takes the display
 * from the MIDlet, so the phone counts as busy while the app's canvas is not shown.
 */
final class CallMonitor {

    private CallMonitor() {
    }

    /** True while something else (a call) has the display. */
    static boolean isBusy() {
        return !DisplayController.isActive();
    }
}
