/*
 * Runnable that loads the screen's first item only when it has at least one component. Any
 * exception from loading is swallowed.
 */
package unnamed;

final class PendingTaskRunner implements Runnable {
    private final ThumbnailListScreen owner;

    PendingTaskRunner(ThumbnailListScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.getComponentCount() > 0) {
            try {
                this.owner.loadItemAt(0);
            } catch (Exception ignored) {
            }
        }
    }
}
