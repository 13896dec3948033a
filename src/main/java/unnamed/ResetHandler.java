/*
 * On finish, clears the room list's pending request id to -1 and resets the playing chat and join
 * time. Progress is ignored.
 */
package unnamed;

final class ResetHandler implements ProgressListener {
	private final RoomListForm owner;
	ResetHandler(RoomListForm owner) {
		this.owner = owner;
	}
	public final void onProgress(int i) {
		
	}

	public final void onFinish(int i) {
		RoomListForm.resetPendingRequestId(owner, -1);
		AppData.setPlayingChat(null);
		AppData.roomJoinTime = 0L;
	}
}
