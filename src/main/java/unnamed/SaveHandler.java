package unnamed;

final class SaveHandler implements CommandListener2 {
	private final FriendSuggestionsScreen owner;
	SaveHandler(FriendSuggestionsScreen owner) {
		this.owner = owner;
	}
	/**
	 * The header link to the search: pushes a type-13 bundle of the mode and friend entries, keeps
	 * the friends cached, then opens the search form.
	 */
	public final void handleEvent(Event event) {
		 Bundle bundle = new Bundle();
		 bundle.setType(13);
		 bundle.setMode(FriendSuggestionsScreen.getMode(owner));
		 bundle.setEntries(FriendSuggestionsScreen.getFriendList(owner).entries);
		 MessageSender.push(bundle);
		 ContactCache.getInstance().setSelectedIds(owner.friends);
		 ChatController.getInstance().showFriendSearch(bundle);
	}
}
