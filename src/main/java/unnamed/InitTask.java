package unnamed;

/**
 * Posted when the avatar-crop screen shows: paints it once it is on screen.
 */
final class InitTask implements Runnable {
    private final MapScreen screen;

    InitTask(MapScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.repaint();
    }
}
