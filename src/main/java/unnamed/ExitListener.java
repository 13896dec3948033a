package unnamed;

/**
 * Ends the MIDlet at the first progress callback; onFinish does nothing.
 */
final class ExitListener implements ProgressListener {

	ExitListener(ActivationScreen midlet) {
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ProgressListener#onProgress(int)
	 */
	public final void onProgress(int percent) {
		/*
		 * exit midlet - now
		 */
		AppData.midlet.notifyDestroyed();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ProgressListener#onFinish(int)
	 */
	public final void onFinish(int result) {
	}

}
