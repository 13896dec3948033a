package unnamed;

final class WaitDialogListener implements ProgressListener {
    private final PhotoDetailScreen owner;

    WaitDialogListener(PhotoDetailScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int status) {
    }

    /**
     * Closing the wait dialog resets the pending id and selection to -1 and stops any running
     * download.
     */
    public final void onFinish(int status) {
        ChatController.getDialogs().dismiss();
        this.owner.pendingRequestId = -1;
        this.owner.selectedIndex = -1;
        if (this.owner.downloader != null) {
            this.owner.downloader.stop();
            this.owner.downloader = null;
        }

    }
}
