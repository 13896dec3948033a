/*
 * Requests login, waits 3.5 seconds, then restarts to main without a bundle except on first run.
 */
package unnamed;

final class StartupWatchdog extends Thread {
	StartupWatchdog(StartupScreen screen) {
	}

	public final void run() {
		ChatController.getInstance().requestLogin();

		try {
			Thread.sleep(3500L);
		} catch (InterruptedException e) {
		}

		if (!AppData.isFirstRun) {
			ChatController.getInstance().restartToMain((Bundle) null);
		}

	}
}
