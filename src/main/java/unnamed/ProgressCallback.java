package unnamed;

/**
 * Listens to the wait dialog of a photo report. Cancelling it drops the report's id on the screen,
 * so the late reply is ignored.
 */
final class ProgressCallback implements ProgressListener {
    private final ReportConfirmListener listener;

    ProgressCallback(ReportConfirmListener listener) {
        this.listener = listener;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        ChatController.getDialogs().dismiss();
        PhotoDetailScreen.setReportId(ReportConfirmListener.getOwner(this.listener), -1);
    }
}
