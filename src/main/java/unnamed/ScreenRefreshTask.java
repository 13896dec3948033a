/*
 * Refreshes the given form and then repaints it.
 */
package unnamed;

final class ScreenRefreshTask implements Runnable {
    private final BaseForm screen;

    ScreenRefreshTask(BaseForm screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.refresh();
        screen.repaint();
    }
}
