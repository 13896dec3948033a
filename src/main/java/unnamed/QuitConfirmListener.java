package unnamed;

final class QuitConfirmListener implements ProgressListener {
	
	private final ChatMenuBar owner;

	QuitConfirmListener(ChatMenuBar owner) {
		this.owner = owner;
	}

	/**
	 * Any progress call posts a leave-room message for the current chat and then exits.
	 */
	public final void onProgress(int progress) {
		MessageDispatcher.getInstance().submit(
				MessageFactory.newLeaveRoom(AppData.getCurrentChatId(), null));
		
		ChatScreen.goBack(ChatMenuBar.getOwner(owner));
	}

	public final void onFinish(int progress) {}
}
