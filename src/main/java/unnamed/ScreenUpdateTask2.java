package unnamed;

/**
 * Runnable that only repaints the owning start form.
 */
final class ScreenUpdateTask2 implements Runnable {
	private final ProfileEditScreen owner;
	ScreenUpdateTask2(ProfileEditScreen owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.repaint();
	}
}
