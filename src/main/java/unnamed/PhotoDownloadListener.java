package unnamed;

import javax.microedition.lcdui.AlertType;

final class PhotoDownloadListener implements DownloadProgressListener {
    private final PhotoDetailScreen owner;

    PhotoDownloadListener(PhotoDetailScreen owner) {
        this.owner = owner;
    }

    /**
     * An empty or null message is ignored. A non-empty one closes the dialog, drops the downloader
     * and opens content for the message.
     */
    public final void onMessage(String id, int type, String message) {
        if (message != null && !message.equals("")) {
            ChatController.getDialogs().dismiss();
            this.owner.downloader = null;
            PhotoDetailScreen.openContentFor(this.owner, message);
        }
    }

    public final void onProgress(long current, long total) {
        // ignore
    }

    /**
     * The dialog always closes. Only errors -101, -102 and -103 show an alert.
     */
    public final void onResult(String id, int command, int error) {
        ChatController.getDialogs().dismiss();
        if (error == -102 || error == -103 || error == -101) {
            String errorMessage = new StringBuffer().append(Strings.get(36))
                    .append(StringUtil.formatErrorCode(error)).toString();
            ChatController.getDialogs().showAlert(Strings.get(175), errorMessage, AlertType.ERROR, null);
        }
    }
}
