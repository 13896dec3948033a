/*
 * Runnable that repaints the room list form.
 */
package unnamed;

final class RoomListRepaintTask implements Runnable {
	private final RoomListForm owner;
	RoomListRepaintTask(RoomListForm owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.repaint();
	}
}
