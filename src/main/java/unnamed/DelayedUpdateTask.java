package unnamed;

final class DelayedUpdateTask implements Runnable {
	private final FriendListScreen3 screen;

	DelayedUpdateTask(FriendListScreen3 screen) {
		this.screen = screen;
	}

	public final void run() {
		// Selection is restored before scrolling, so the saved top index decides the final
		// viewport.
		FriendListScreen3.getFriendList(this.screen).setSelectedIndex(this.screen.selectedIndex);
        FriendListScreen3.getFriendList(this.screen).scrollTo(this.screen.topIndex);
	}
}
