/*
 * Runnable that, when run, calls refresh on the AboutForm passed to its constructor.
 */
package unnamed;

final class AboutRefreshTask implements Runnable {

    AboutRefreshTask(AboutForm owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.refresh();
    }

    private final AboutForm owner;
}
