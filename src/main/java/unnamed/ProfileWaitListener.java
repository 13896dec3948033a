package unnamed;

final class ProfileWaitListener implements ProgressListener {
	private final ProfileEditScreen owner;
	ProfileWaitListener(ProfileEditScreen owner) {
		this.owner = owner;
	}
	public final void onProgress(int i) {
		
	}

	/**
	 * On finish, closes the wait dialog, puts the soft keys back and sets the pending id to -1.
	 */
	public final void onFinish(int i) {
		ProfileEditScreen.resetCommands(owner);
		ProfileEditScreen.setPendingId(owner, -1);
	}
}
