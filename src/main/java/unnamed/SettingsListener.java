/*
 * Listener given to the load-error alert; on finish it leaves through routeBackStack and ignores
 * progress.
 */
package unnamed;

final class SettingsListener
        implements ProgressListener {
    SettingsListener(SettingsScreen screen) {
    }

    public final void onProgress(int n) {
    }

    public final void onFinish(int n) {
        ChatController.getInstance().routeBackStack();
    }
}
