package unnamed;

/**
 * Runnable that only repaints the owning room list form.
 */
final class UpdateTask4 implements Runnable {
	private final RoomListForm owner;
	UpdateTask4(RoomListForm owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.repaint();
	}
}
