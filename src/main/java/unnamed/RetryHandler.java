/*
 * On any command event, asks PhotoScreen to show its popup for this screen.
 */
package unnamed;

final class RetryHandler implements CommandListener2
{
	private final PhotoScreen screen;

	RetryHandler(final PhotoScreen screen)
	{
		this.screen = screen;
	}

	public final void handleEvent(final Event event)
	{
		PhotoScreen.showPopup(this.screen);
	}
}
