package unnamed;

final class ScreenRefreshTask implements Runnable {
    private final CommandEvent screen;

    ScreenRefreshTask(CommandEvent screen) {
        this.screen = screen;
    }

    /**
     * Refresh runs first so that the repaint shows refreshed content.
     */
    public final void run() {
        screen.refreshView();
        screen.repaintView();
    }
}
