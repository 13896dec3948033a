package unnamed;

/**
 * The notice that the status was updated: once it closes, the new status is kept and shown.
 */
final class StatusUpdateSuccessListener implements ProgressListener {
    private final StatusUpdateListener listener;
    private final String text;

    StatusUpdateSuccessListener(StatusUpdateListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        AppData.userStatusMessage = this.text;
        AppData.saveInfo();
        StatusUpdateListener.getOwner(this.listener).refreshView();
    }
}
