/*
 * On any command event, calls shareWithFriend on the screen it was built with.
 */
package unnamed;

final class ReturnToMenuHandler implements CommandListener2
{
	private final PhotoScreen screen;

	ReturnToMenuHandler(PhotoScreen photo)
	{
		this.screen = photo;
	}

	public final void handleEvent(Event event)
	{
		this.screen.shareWithFriend();
	}
}
