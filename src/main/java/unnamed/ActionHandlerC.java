package unnamed;

/**
 * Progress listener that exits the CameraForm when an operation finishes.
 */
final class ActionHandlerC implements ProgressListener {
	private final CameraForm form;

	ActionHandlerC(CameraForm form) {
		this.form = form;
	}

	public final void onProgress(int value) {
	}

	/**
	 * Progress ticks are ignored; any finish value exits the form.
	 */
	public final void onFinish(int value) {
		CameraForm.exitFromForm(this.form);
	}
}
