/*
 * Handles clearing of a FriendSuggestionsScreen's friend list through ProgressListener callbacks.
 * onFinish shows a confirmation dialog whose answer goes to an ActionCallback bound to the screen.
 * onProgress rebuilds the screen's commands, reloads its page and makes ContactCache start a fresh
 * refresh.
 */
package unnamed;

/**
 * Handler for FriendList Clear.
 */
final class FriendListClearHandler
    implements ProgressListener
{
    /** FriendSuggestionsScreen instance. */
    private final FriendSuggestionsScreen owner;

    /**
     * FriendListClearHandler for FriendSuggestionsScreen.
     * 
     * @param friendListScreen3
     */
    FriendListClearHandler(FriendSuggestionsScreen friendListScreen3)
    {
        owner = friendListScreen3;
    }

    /**
     * on Progress
     * 
     * @param percent
     */
    public final void onProgress(int percent)
    {
        owner.setupCommands();

        FriendSuggestionsScreen.reloadPage(owner);

        ContactCache.getInstance().resetRetry();
        ContactCache.getInstance().setRefreshing(true);
    }

    /**
     * on Finish
     * 
     * @param percent
     */
    public final void onFinish(int percent)
    {
        final FriendSuggestionsScreen obj = owner;

        // The prompt asks the user to confirm deleting the friend list; the ActionCallback, not
        // this listener, acts on the chosen button.
        ChatController.getDialogs().showOptions(Strings.get(52),
            "B\u1ea1n ch\u1eafc ch\u1eafn mu\u1ed1n x\u00f3a danh s\u00e1ch b\u1ea1n b\u00e8?",
            "Kh\u00f4ng", "Ch\u1eafc ch\u1eafn", 0,
            new ActionCallback(obj));

    }
}
