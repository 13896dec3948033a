/*
 * Runnable that refreshes the given comment screen whenever it is run.
 */
package unnamed;

final class CommentRefreshTask implements Runnable 
{
	private final CommentScreen task;
	
	CommentRefreshTask(CommentScreen screen) 
	{
		this.task = screen;
	}
	

	public final void run() {
		this.task.refresh();
	}
}
