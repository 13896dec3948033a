package unnamed;

/**
 * The alert for an avatar upload that failed: once it closes, the picture can be saved again and
 * the soft keys come back.
 */
final class RebuildMenuListener implements ProgressListener {
    private final MapScreen screen;

    RebuildMenuListener(MapScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.screen.loading = false;
        this.screen.rebuildMenu();
    }
}
