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
	public final void onEvent(Event msg) {
		// Every event reloads the owner card's screen, whatever it holds.
		ContactCard.getOwnerScreen(owner).reload();
	}

}
