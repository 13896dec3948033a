/*
 * Reapplies the screen's saved selectedIndex and topIndex to its friend list, selecting first and
 * then scrolling.
 */
package unnamed;

final class DelayedUpdateTask implements Runnable {
	private final FriendSuggestionsScreen screen;

	DelayedUpdateTask(FriendSuggestionsScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		FriendSuggestionsScreen.getFriendList(this.screen).setSelectedIndex(this.screen.selectedIndex);
        FriendSuggestionsScreen.getFriendList(this.screen).scrollTo(this.screen.topIndex);
	}
}
