package unnamed;

/**
 * Runnable that refreshes the given form when run.
 */
final class RefreshTask5 implements Runnable {

    RefreshTask5(AboutForm owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.refresh();
    }

    private final AboutForm owner;
}
