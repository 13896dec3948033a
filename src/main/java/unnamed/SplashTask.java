package unnamed;

final class SplashTask implements Runnable {
	private final ProfileEditScreen owner;
	SplashTask(ProfileEditScreen owner) {
		this.owner = owner;
	}
	/**
	 * An interrupt only shortens the 400 ms wait.
	 */
	public final void run() {
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) { }
		// The flag is set before the guide opens, so the guide shows once; later runs only put the
		// soft keys back.
		if (!AppData.isConnected) {
			AppData.isConnected = true;
			owner.fetchData();
		} else {
			owner.setupCommands();
		}
	}
}
