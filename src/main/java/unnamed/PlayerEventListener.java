/*
 * Progress listener for a PhotoScreen. Every progress event logs the session out, and onFinish
 * reloads the friend list only when the screen code is 105 and a list exists.
 */
package unnamed;

final class PlayerEventListener implements ProgressListener
{
	private final PhotoScreen screen;

	PlayerEventListener(final PhotoScreen screen)
	{
		this.screen = screen;
	}

	public final void onProgress(final int event)
	{
		SessionManager.logout();
	}

	public final void onFinish(final int event)
	{
		if (PhotoScreen.getScreen(this.screen) == 105 &&
		    PhotoScreen.getFriendList(this.screen) != null)
		{
			PhotoScreen.getFriendList(this.screen).reloadFriends();
		}
	}
}
