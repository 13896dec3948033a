/*
 * Progress callback for SettingsScreen that ignores progress and, on finish, sets the screen's
 * pendingRequestId to -1 before asking ChatController to route back.
 */
package unnamed;

final class MenuCloseListener implements ProgressListener {
    private final SettingsScreen screen;

    MenuCloseListener(SettingsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.screen.pendingRequestId = -1;
        ChatController.getInstance().routeBackStack();
    }
}
