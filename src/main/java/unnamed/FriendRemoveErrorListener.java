package unnamed;

/**
 * Closes the error shown when deleting the friend list failed: the suggestions screen gets its
 * commands and loads its page.
 */
final class FriendRemoveErrorListener implements ProgressListener {
    private final FriendSuggestionsScreen owner;

    FriendRemoveErrorListener(FriendSuggestionsScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.owner.setupCommands();
        FriendSuggestionsScreen.reloadPage(this.owner);
    }
}
