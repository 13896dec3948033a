/*
 * Restores the room list's scroll and selection. A non-negative saved offset is reapplied and a
 * negative one scrolls to the end. The selection falls back to 0 when it is out of range.
 */
package unnamed;

final class SyncTaskAlt implements Runnable {
		private final RoomListForm owner;
		SyncTaskAlt(RoomListForm owner) {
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

			// Saved state goes back to zero and loading ends, so the next run starts from offset
			// 0.
			RoomListForm.resetSavedOffset(owner, 0);
			RoomListForm.resetSelectedIndex(owner, 0);
			RoomListForm.setLoading(owner, false);
		}
	}
