package unnamed;

/**
 * Closes the notice that the friend list was deleted: the suggestions screen gets its commands and
 * loads its page, and the (now empty) friend list is fetched again.
 */
final class FriendRemoveOkListener implements ProgressListener {
    private final FriendSuggestionsScreen owner;

    FriendRemoveOkListener(FriendSuggestionsScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.owner.setupCommands();
        FriendSuggestionsScreen.reloadPage(this.owner);
        ContactCache.getInstance().setRefreshing(true);
    }
}
