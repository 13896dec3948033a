package unnamed;

final class ResetListener3 implements ProgressListener {
	private final StartForm owner;
	ResetListener3(StartForm owner) {
		this.owner = owner;
	}
	public final void onProgress(int i) {
		
	}

	/**
	 * On finish, clears the request and sets its id to -1.
	 */
	public final void onFinish(int i) {
		StartForm.clearRequest(owner);
		StartForm.setRequestId(owner, -1);
	}
}
