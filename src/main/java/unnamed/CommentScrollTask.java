package unnamed;

/**
 * CommentScrollTask
 * @brief scrolls the comment screen to the last item
 */
final class CommentScrollTask implements Runnable 
{
	
	/**
	 * reference to the screen
	 */
	private final CommentScreen panel;

	/**
	 * Caller
	 * @param panel
	 * 		current canvas
	 */
	CommentScrollTask(CommentScreen panel) 
	{
		this.panel = panel;
	}

	/*
	 * do refresh
	 * @see java.lang.Runnable#run()
	 */
	public final void run() 
	{
		// Scrolls the held screen to its last item on every run.
		panel.scrollToLastComment();
	}
}
