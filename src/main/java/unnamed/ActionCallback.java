package unnamed;

final class ActionCallback implements ProgressListener
{
    private final FriendSuggestionsScreen owner;


    ActionCallback(FriendSuggestionsScreen owner)
    {
        this.owner = owner;
    }

    public final void onProgress(int progress)
    {
        // Rebuilds commands and reloads the page before the cache is reset and marked as
        // refreshing.
        this.owner.setupCommands();
           
        FriendSuggestionsScreen.reloadPage(this.owner);
		ContactCache.getInstance().resetRetry();

        ContactCache.getInstance().setRefreshing(true);
    }

    public final void onFinish(int progress)
    {
        MessageUtil.showMessage(Strings.get(200), Strings.get(203));

		// The removal runs on ApiRequestQueue after the message is shown; its reply goes to the screen.
		RemoveAllFriendsRequest reloadTask = new RemoveAllFriendsRequest(this.owner);

		ApiRequestQueue.getInstance().enqueue(reloadTask);
    }
}
