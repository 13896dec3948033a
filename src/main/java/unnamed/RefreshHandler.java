package unnamed;

final class RefreshHandler implements ProgressListener {
	private final SaveCallback owner;

	RefreshHandler(SaveCallback owner) {
		this.owner = owner;
	}

	public final void onProgress(int progress) {
	}

	/**
	 * When the alert is dismissed, the drawing form goes on without a saved picture.
	 */
	public final void onFinish(int result) {
		ImageSaveThread.getOwner(SaveCallback.getOwner(this.owner)).submitResult();
	}
}
