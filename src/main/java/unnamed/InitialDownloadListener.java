package unnamed;

/**
 * Download of the word database when there was none (ChatController.onSuccess for
 * DbUpdateRequest); it goes straight to the database path. The game may use it once it reads as
 * word data; otherwise, or when the download fails, the database is asked for again later.
 */
final class InitialDownloadListener implements DownloadProgressListener {

    /** The controller's flags are static; the argument is not kept. */
    InitialDownloadListener(ChatController controller) {
    }

    public final void onMessage(String source, int code, String path) {
        boolean usable;
        try {
            FileUtils.pickRandomItems(path);
            usable = true;
        } catch (Exception e) {
            usable = false;
        }
        AppData.hasDrawDb = usable;
        ChatController.dbUnavailable = !usable;
        AppData.saveTimers();
    }

    public final void onResult(String source, int code, int error) {
        AppData.hasDrawDb = false;
        ChatController.dbUnavailable = true;
    }

    public final void onProgress(long current, long total) {
    }
}
