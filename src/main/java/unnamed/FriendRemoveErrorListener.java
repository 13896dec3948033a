package unnamed;

/**
 * Closes the error shown when deleting the friend list failed: the suggestions screen gets its
 * commands and loads its page.
 */
final class FriendRemoveErrorListener implements ProgressListener {
    private final FriendListScreen3 owner;

    FriendRemoveErrorListener(FriendListScreen3 owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.owner.setupCommands();
        FriendListScreen3.reloadPage(this.owner);
    }
}
