package unnamed;

/**
 * Wraps screen.refreshView as a Runnable; it runs on whichever thread calls run.
 */
final class UpdateRunnable implements Runnable
{
	private final PhotoScreen screen;

	UpdateRunnable(PhotoScreen photo)
	{
		this.screen = photo;
	}

	public final void run()
	{
		screen.refreshView();
	}
}
