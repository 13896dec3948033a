/*
 * Passes download events for one ChatMessage back into that message's state. On completion it
 * stores the file path and sets state -17; on failure it maps the downloader's error to an
 * errorCode and a state. Both end paths zero the progress, drop the downloader through
 * clearDownloader, and then notify the message's listener and its completion listener, in that
 * order.
 */
package unnamed;

final class DownloadListener implements DownloadProgressListener {

    private final ChatMessage controller;

    DownloadListener(ChatMessage message) {
        controller = message;
    }
    
    public final void onMessage(String source, int code, String path) {
        (new StringBuffer()).append("=================== Download Complete:  +").append(source).append("+").toString();
        controller.setFilePath(path);
        controller.setState(-17);
        controller.progress = 0;
        ChatMessage.clearDownloader(controller, null);
        if (controller.listener != null) {
            controller.listener.onTick(2, controller.msgId, 0);
            controller.listener.onFinished();
        }

        if (ChatMessage.getCompletionListener(controller) != null) {
            ChatMessage.getCompletionListener(controller).onEvent(controller);
        }

    }

    public final void onProgress(long done, long total) {
        // A negative total produces no percent and no update.
        if (total < 0) {
            return;
        }
        // Integer division: 50 of 200 bytes gives 25. The listener is told only when the percent
        // changes, so repeated callbacks at the same value cause no tick.
        int percent = (int) (done * 100L / total);
        if (controller.listener != null && controller.progress != percent) {
            controller.progress = percent;
            controller.listener.onTick(3, controller.msgId, 0);
        }
    }

    /**
     * Error -104 sets errorCode -201 and state -16. Error -106 sets state -12 and leaves errorCode
     * as it was. Any other error sets errorCode -200 and state -16.
     */
    public final void onResult(String source, int code, int error) {
        if (error == -104) {
            controller.errorCode = -201;
            controller.setState(-16);
        } else if (error == -106) {
            controller.setState(-12);
        } else {
            controller.errorCode = -200;
            controller.setState(-16);
        }

        controller.progress = 0;
        ChatMessage.clearDownloader(controller, null);
        if (controller.listener != null) {
            controller.listener.onTick(2, controller.msgId, 0);
            controller.listener.onFinished();
        }

        if (ChatMessage.getCompletionListener(controller) != null) {
            ChatMessage.getCompletionListener(controller).onEvent(controller);
        }

    }
    
}
