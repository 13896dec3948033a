/*
 * Maps media player events for a ChatMessage onto its playback status and keeps its listener
 * informed. Status 6 sets -100; status 4 and every other status set -101, and status 4 also tells
 * the chat handler that playback finished. onTime updates the remaining-time text.
 */
package unnamed;

final class SyncListener implements MediaPlayerListener {

    private final ChatMessage controller;

    SyncListener(ChatMessage message) {
        controller = message;
    }

    public final void onStatus(int status) {
        if (status == 6) {
            ChatMessage.setStatus(controller, -100);
        } else if (status == 4) {
            ChatMessage.setStatus(controller, -101);
            if (ChatMessage.getChatHandler(controller) != null) {
                ChatMessage.getChatHandler(controller).onFinished(controller);
            }
        } else {
            ChatMessage.setStatus(controller, -101);
        }

        if (controller.listener != null) {
            controller.listener.onTick(3, controller.msgId, 0);
            controller.listener.onFinished();
        }
    }

    public final void onDone() {
        ChatMessage.setStatus(controller, -101);
        if (controller.listener != null) {
            controller.listener.onTick(2, controller.msgId, 0);
            controller.listener.onFinished();
        }
    }

    public final void onTime(long position) {
        // The position is subtracted from the stored duration and divided by 1,000,000 before
        // formatting. For example, a duration of 5,000,000 and a position of 2,000,000 give 3.
        ChatMessage.setDurationText(controller, TimeFormat.formatDuration((ChatMessage.getDuration(controller) - position) / 1000000L, false));
        if (controller.listener != null) {
            controller.listener.onTick(2, controller.msgId, 0);
        }
    }
}
