package unnamed;

final class WaitDialogListener implements ProgressListener {
    private final PhotoDetailScreen owner;

    WaitDialogListener(PhotoDetailScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int status) {
    }

    /**
     * Closing the wait dialog resets the pending id and selection to -1 and cancels any running
     * uploader.
     */
    public final void onFinish(int status) {
        ChatController.getDialogs().dismiss();
        this.owner.pendingRequestId = -1;
        this.owner.selectedIndex = -1;
        if (this.owner.uploader != null) {
            this.owner.uploader.cancel();
            this.owner.uploader = null;
        }

    }
}
