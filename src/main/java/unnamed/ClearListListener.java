package unnamed;

import java.util.Vector;

/**
 * resets the comment list when finished
 * 
 * @brief resets the comment list when finished
 */
final class ClearListListener implements ProgressListener 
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
	ClearListListener(CommentScreen panel) {
		// Only onFinish acts: whatever the result, the list is replaced by a new empty Vector.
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
	public final void onFinish(int result) {

		/*
		 * set an empty comment list
		 */
		panel.setComments(new Vector());
	}

}
