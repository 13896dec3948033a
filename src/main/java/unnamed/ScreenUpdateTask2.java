package unnamed;

/**
 * Runnable that only repaints the owning start form.
 */
final class ScreenUpdateTask2 implements Runnable {
	private final StartForm owner;
	ScreenUpdateTask2(StartForm owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.repaint();
	}
}
