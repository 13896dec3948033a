/*
 * When the wait ends, sets the comment screen's request id to -1 and clears its busy flag;
 * progress calls are ignored.
 */
package unnamed;

final class CommentWaitListener implements ProgressListener 
{
	private final CommentScreen owner;

	CommentWaitListener(CommentScreen screen)
	{
		this.owner = screen;
	}

	
	public final void onProgress(int buttonId) {
		
	}

	
	public final void onFinish(int code) 
	{
		CommentScreen.clearRequestId(this.owner, -1);
		this.owner.busy = false;		
	}
}
