package unnamed;

/**
 * Download of a newer word database to the temp path (ChatController.onSuccess for
 * DbUpdateRequest): once it is complete, copyDatabaseFile checks it and puts it in place of the
 * current one; a failed download leaves the current one and asks again later.
 */
final class UpdateDownloadListener implements DownloadProgressListener {

    /** The controller's flags are static; the argument is not kept. */
    UpdateDownloadListener(ChatController controller) {
    }

    public final void onMessage(String source, int code, String path) {
        ChatController.copyDatabaseFile(path);
        AppData.saveTimers();
    }

    public final void onResult(String source, int code, int error) {
        ChatController.dbUnavailable = true;
    }

    public final void onProgress(long current, long total) {
    }
}
