package unnamed;

final class QuitConfirmListener implements ProgressListener {
	
	private final MenuScreen2 owner;

	QuitConfirmListener(MenuScreen2 owner) {
		this.owner = owner;
	}

	/**
	 * Any progress call posts a stop message with the current duration and then exits.
	 */
	public final void onProgress(int progress) {
		EventBus.getInstance().post(
				MessageFactory.createStopMessage(AppData.getCurrentDuration(), null));
		
		AppController.exit(MenuScreen2.getContext(owner));
	}

	public final void onFinish(int progress) {}
}
