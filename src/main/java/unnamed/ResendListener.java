package unnamed;

/**
 * Closes the "no free space" alert of a failed download in a chat: the message is queued again.
 */
final class ResendListener implements ProgressListener {
    private final ChatMessage message;

    ResendListener(ChatScreen screen, ChatMessage message) {
        this.message = message;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        MediaQueue.getInstance().enqueue(this.message);
    }
}
