package unnamed;

final class ShowDetailListener implements CommandListener2 {
	private final ContactCard owner;
	
	ShowDetailListener(ContactCard owner, FriendProfileScreen fow) {
		this.owner = owner;
	}
	/*
	 * (non-Javadoc)
	 * @see unnamed.CommandListener2#onEvent(unnamed.Event)
	 */
	public final void handleEvent(Event msg) {
		// Every event opens the album of the owner card's friend, whatever it holds.
		ContactCard.getOwnerScreen(owner).openAlbum();
	}

}
