package unnamed;

/**
 * submits the phone on the activation screen
 * 
 * @brief submits the phone on the activation screen
 */
final class ExitMenuListener implements ProgressListener 
{
	
	/**
	 * reference to the screen
	 */
	private final ActivationScreen owner;

	/**
	 * constructor
	 * @param owner
	 * 		screen to set
	 */
	ExitMenuListener(ActivationScreen owner) 
	{
		this.owner = owner;
	}

	/*
	 * notify on progress
	 * @see unnamed.ProgressListener#onProgress(int)
	 */
	public final void onProgress(int percent) 
	{
		// Submits the phone on every progress callback, so repeated progress submits again; finish
		// is ignored.
		ActivationScreen.submitPhone(owner);
	}

	/*
	 * notify on finish
	 * @see unnamed.ProgressListener#onFinish(int)
	 */
	public final void onFinish(int result) {
	}
}
