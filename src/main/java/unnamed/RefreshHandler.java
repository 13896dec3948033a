package unnamed;

final class RefreshHandler implements ProgressListener {
	private final SaveCallback owner;

	RefreshHandler(SaveCallback owner) {
		this.owner = owner;
	}

	public final void onProgress(int progress) {
	}

	/**
	 * When the action finishes, the view of the screen that owns the save callback is reloaded.
	 */
	public final void onFinish(int result) {
		HostScreen.getView(SaveCallback.getOwner(this.owner)).reload();
	}
}
