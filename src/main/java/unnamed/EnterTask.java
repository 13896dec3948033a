package unnamed;

/**
 * Posted when the More tab is entered: shows the profile values as they are now.
 */
final class EnterTask implements Runnable {
    private final PhotoScreen screen;

    EnterTask(PhotoScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.refreshView();
    }
}
