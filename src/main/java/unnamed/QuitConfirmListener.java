package unnamed;

final class QuitConfirmListener implements ProgressListener {
	
	private final MenuScreen2 owner;

	QuitConfirmListener(MenuScreen2 owner) {
		this.owner = owner;
	}

	/**
	 * Any progress call posts a leave-room message for the current chat and then exits.
	 */
	public final void onProgress(int progress) {
		MessageDispatcher.getInstance().submit(
				MessageFactory.newLeaveRoom(AppData.getCurrentDuration(), null));
		
		ChatScreen.goBack(MenuScreen2.getOwner(owner));
	}

	public final void onFinish(int progress) {}
}
