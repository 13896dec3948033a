package unnamed;

/**
 * Calls CommentScreen.refresh when the posted task runs.
 */
final class RefreshTask3 implements Runnable 
{
	private final CommentScreen task;
	
	RefreshTask3(CommentScreen screen) 
	{
		this.task = screen;
	}
	

	public final void run() {
		this.task.refresh();
	}
}
