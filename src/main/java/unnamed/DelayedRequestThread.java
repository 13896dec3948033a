/*
 * After waiting 2.5 seconds, passes a bundle with command 16 and sequence 0 to
 * showActivationDefault.
 */
package unnamed;

final class DelayedRequestThread extends Thread {
	DelayedRequestThread(StartupScreen screen) {
	}

	public final void run() {
		try {
			Thread.sleep(2500L);
		} catch (InterruptedException e) {
		}

		Bundle bundle;
		(bundle = new Bundle()).setCommandId(16);
		bundle.setSeqId(0);
		ChatController.getInstance().showActivationDefault(bundle);
	}
}
