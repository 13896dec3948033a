package unnamed;

/**
 * hides the progress of the activation screen when finished
 * 
 * @brief hides the progress of the activation screen when finished
 */
final class ShowMenuListener implements ProgressListener 
{
	
	/**
	 * reference to activation screen
	 */
	private final ActivationScreen owner;

	/**
	 * constructor
	 * @param owner
	 * 		parent screen
	 */
	ShowMenuListener(ActivationScreen owner) 
	{
		this.owner = owner;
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
		// Hides the progress on finish whatever the result; progress updates are ignored.
		ActivationScreen.hideProgress(owner);
	}
}
