/*
 * After 2.5 seconds, pushes a command-1 request and calls showActivation2 with a second bundle
 * carrying MANUAL_ACTIVATION and sequence 122.
 */
package unnamed;

final class ManualActivationTask implements Runnable {
	ManualActivationTask(StartupScreen screen) {
	}

	public final void run() {
		try {
			Thread.sleep(2500L);
		} catch (InterruptedException e) {
		}

		Bundle request = new Bundle();
		Bundle params;
		(params = new Bundle()).putString("MANUAL_ACTIVATION", "true");
		request.setCommandId(1);
		params.setSeqId(122);
		MessageSender.push(request);
		ChatController.getInstance().showActivation2(params);
	}
}
