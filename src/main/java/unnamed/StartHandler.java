package unnamed;

final class StartHandler implements ProgressListener {
    private final FriendListScreen3 owner;

    StartHandler(FriendListScreen3 owner) {
        this.owner = owner;
    }

    public final void onProgress(int progress) {
    }

    /**
     * Starts RefreshTask4 on its own thread and reloads the page without waiting for it.
     */
    public final void onFinish(int result) {
        (new Thread(new RefreshTask4(this))).start();
        FriendListScreen3.reloadPage(this.owner);
    }
}
