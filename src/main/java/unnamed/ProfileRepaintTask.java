/*
 * Runnable that repaints the profile edit screen.
 */
package unnamed;

final class ProfileRepaintTask implements Runnable {
	private final ProfileEditScreen owner;
	ProfileRepaintTask(ProfileEditScreen owner) {
		this.owner = owner;
	}
	public final void run() {
		owner.repaint();
	}
}
