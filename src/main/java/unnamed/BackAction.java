/*
 * Ignores progress updates and, on finish, releases the wrapped photo detail screen's resources.
 */
package unnamed;

final class BackAction implements ProgressListener
{

	public final void onProgress(int value)
	{
	}

	public final void onFinish(int value)
	{
		screen.releaseResources();
	}

	BackAction(PhotoDetailScreen s)
	{
		
		screen = s;
	}

	private final PhotoDetailScreen screen;
}
