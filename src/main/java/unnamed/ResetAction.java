/*
 * On finish, dismisses the shared dialogs, sets the screen's pending request id to -1, then
 * releases its resources.
 */
package unnamed;

final class ResetAction
	implements ProgressListener
{

	public final void onProgress(int value)
	{
	}

	public final void onFinish(int value)
	{
		ChatController.getDialogs().dismiss();
		
		screen.pendingRequestId = -1;
		screen.releaseResources();
	}

	ResetAction(PhotoDetailScreen s)
	{
		
		screen = s;
	}

	private final PhotoDetailScreen screen;
}
