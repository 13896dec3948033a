package unnamed;

/**
 * The alert for a crop that failed: once it closes, the picture can be saved again.
 */
final class MessageDismissListener implements ProgressListener {
    private final MapScreen screen;

    MessageDismissListener(MapScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.screen.loading = false;
    }
}
