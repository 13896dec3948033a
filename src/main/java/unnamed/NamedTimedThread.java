/*
 * Once started, runs ImageCache.fetch for the owner with the name and time fixed at construction.
 */
package unnamed;

final class NamedTimedThread extends Thread {
	private final String name;
	private final long time;
	private final ImageCache owner;
	NamedTimedThread(ImageCache owner, String name, long time) {
		this.owner = owner;
		this.name = name;
		this.time = time;
	}
	public final void run() {
		ImageCache.fetch(owner, name, time);
	}
}
