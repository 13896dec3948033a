package unnamed;

/**
 * The wait dialog of the notification request: cancelling it drops the request id, so a late
 * reply is ignored.
 */
final class SendRequestListener implements ProgressListener {
    private final PhotoScreen screen;

    SendRequestListener(PhotoScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.screen.requestId = -1;
    }
}
