/*
 * On a command event, replaces the screen's helper with a new InputForm, gives it a
 * StatusUpdateListener for the same screen, and shows it.
 */
package unnamed;

final class FeedbackDialogHandler implements CommandListener2
{
	private final PhotoScreen screen;

	FeedbackDialogHandler(final PhotoScreen screen)
	{
		this.screen = screen;
	}

	public final void handleEvent(final Event event)
	{
		// Each event builds a fresh form, so any earlier helper is dropped rather than reused.
		this.screen.helper = new InputForm("C\u1ea3m ngh\u0129",
		                         "C\u1eadp nh\u1eadt", "");
		this.screen.helper.setListener(new StatusUpdateListener(this.screen));
		this.screen.helper.showBounds();
	}
}
