package unnamed;

/**
 * The wait dialog of a notification's profile load: cancelling it drops the request id, so a late
 * reply is ignored.
 */
final class ConfirmCallback implements ProgressListener {
    private final NotificationForm form;

    ConfirmCallback(NotificationForm form) {
        this.form = form;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.form.requestId = -1;
    }
}
