/*
 * Lays out the target main screen with all-zero arguments and false.
 */
package unnamed;

final class LayoutResetTask implements Runnable {
    private final MainScreen target;

    LayoutResetTask(MainScreen target) {
        this.target = target;
    }

    public final void run() {
        target.layout(0, 0, 0, 0, false);
    }
}
