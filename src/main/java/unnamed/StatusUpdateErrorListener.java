package unnamed;

/**
 * The alert for a status update that failed: closing it changes nothing.
 */
final class StatusUpdateErrorListener implements ProgressListener {

    StatusUpdateErrorListener(StatusUpdateListener listener) {
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
    }
}
