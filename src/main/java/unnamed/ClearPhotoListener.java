package unnamed;

/**
 * ClearPhotoListener
 * @brief resets the current request when finished
 */
final class ClearPhotoListener implements ProgressListener 
{
	/**
	 * reference to the screen
	 */
	private final CommentScreen panel;

	/**
	 * constructor
	 * @param panel
	 * 		screen to set
	 */
	ClearPhotoListener(CommentScreen panel) 
	{
		this.panel = panel;
	}

	/*
	 * notify on progress
	 * @see unnamed.ProgressListener#onProgress(int)
	 */
	public final void onProgress(int percent) {
	}

	/*
	 * notify on finish
	 * @see unnamed.ProgressListener#onFinish(int)
	 */
	public final void onFinish(int result) 
	{
		
		/*
		 * set no request occurs
		 */
		CommentScreen.clearRequestId(panel, -1);
		
		/*
		 * stop and clear the current request
		 */
		if (CommentScreen.getHttpRequest(panel) != null)
		{
			// The request id is set to -1 first; an active download is then stopped and its
			// reference cleared, whatever the result.
			CommentScreen.getHttpRequest(panel).stop();
			CommentScreen.clearHttpRequest(panel, (DownloadManager)null);
		}
	}
}
