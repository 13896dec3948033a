/*
 * Once started, runs ImageCache.processQueue for its owner.
 */
package unnamed;

final class WorkerThread extends Thread {
	private final ImageCache owner;
	WorkerThread(ImageCache owner) {
		this.owner = owner;
	}
	public final void run() {
		ImageCache.processQueue(owner);
	}
}
