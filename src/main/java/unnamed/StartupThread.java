/*
 * Resumes the saved session and requests login, then after 2.5 seconds restarts to main with
 * command 1.
 */
package unnamed;

final class StartupThread extends Thread {
	StartupThread(StartupScreen screen) {
	}

	public final void run() {
		SessionManager.resumeSession();
		ChatController.getInstance().requestLogin();

		try {
			Thread.sleep(2500L);
		} catch (InterruptedException e) {
		}

		Bundle bundle;
		(bundle = new Bundle()).setCommandId(1);
		ChatController.getInstance().restartToMain(bundle);
	}
}
