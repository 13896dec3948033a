package unnamed;

final class SplashTask implements Runnable {
	private final StartForm owner;
	SplashTask(StartForm owner) {
		this.owner = owner;
	}
	/**
	 * An interrupt only shortens the 400 ms wait.
	 */
	public final void run() {
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) { }
		// The flag is set before onFirstStart, so first-start runs once; later runs restart.
		if (!AppData.isConnected) {
			AppData.isConnected = true;
			owner.onFirstStart();
		} else {
			owner.onRestart();
		}
	}
}
