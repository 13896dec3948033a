package unnamed;

/**
 * Closes the "no free space" alert shown when a picture was to be attached: the attachment is
 * tried again.
 */
final class RetryListener implements ProgressListener {
    private final ChatScreen screen;

    RetryListener(ChatScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        ChatScreen.openAttachment(this.screen);
    }
}
