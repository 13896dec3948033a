/*
 * Runnable that clears the owning ErrorCallback's menu and then routes the chat controller back
 * along its back stack.
 */
package unnamed;

final class ReleaseTask
implements Runnable {
    private final ErrorCallback owner;

    ReleaseTask(ErrorCallback errorCallback) {
        this.owner = errorCallback;
    }

    public final void run() {
        ErrorCallback.getOwner(this.owner).getMenu().clear();
        ChatController.getInstance().routeBackStack();
    }
}
