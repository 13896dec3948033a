package unnamed;

final class SaveHandler implements ActionHandler {
	private final FriendListScreen3 owner;
	SaveHandler(FriendListScreen3 owner) {
		this.owner = owner;
	}
	/**
	 * Builds a type-13 bundle from the mode and friend entries. It is prepared before friends are
	 * cached and before it is sent.
	 */
	public final void onSave(ActionEvent event) {
		 Bundle bundle = new Bundle();
		 bundle.setType(13);
		 bundle.setMode(FriendListScreen3.getMode(owner));
		 bundle.setEntries(FriendListScreen3.getFriendList(owner).entries);
		 MessageSender.prepare(bundle);
		 ContactCache.getInstance().store(owner.friends);
		 ChatController.getInstance().send(bundle);
	}
}
