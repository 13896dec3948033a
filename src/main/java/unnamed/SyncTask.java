/*
 * Restores the room list after loading. A saved offset of zero or more is reapplied and a negative
 * one scrolls to the end. The saved selection is kept while the list is larger than it, otherwise
 * the first item is selected.
 */
package unnamed;

final class SyncTask implements Runnable {
	private final RoomListForm owner;
	SyncTask(RoomListForm owner) {
		this.owner = owner;
	}
	public final void run() {
		if (RoomListForm.getSavedOffset(owner) >= 0) {
			RoomListForm.getRoomList(owner).setScrollOffset(RoomListForm.getSavedOffset(owner));
		} else {
			RoomListForm.getRoomList(owner).setScrollToEnd(true);
		}
		if (RoomListForm.getRoomList(owner).getItems().size() > RoomListForm
				.getSelectedIndex(owner)) {
			RoomListForm.getRoomList(owner).setSelectedIndex(
					RoomListForm.getSelectedIndex(owner));
		} else {
			RoomListForm.getRoomList(owner).setSelectedIndex(0);
		}
		// Zeroing means a later run without a new save restores offset 0 and selection 0 rather
		// than scrolling to the end.
		RoomListForm.resetSavedOffset(owner, 0);
		RoomListForm.resetSelectedIndex(owner, 0);
		RoomListForm.setLoading(owner, false);
	}
}
