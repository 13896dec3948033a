package unnamed;

/**
 * Follows the messages of the open chat's history: their upload and download progress and their
 * ends repaint the message list.
 */
final class RefreshListener implements AnimationListener {
    private final ChatScreen screen;

    RefreshListener(ChatScreen screen) {
        this.screen = screen;
    }

    public final void onTick(int id, long value, int progress) {
        ChatScreen.getChatForm(this.screen).repaint();
    }

    public final void onFinished() {
        ChatScreen.getChatForm(this.screen).refresh();
    }
}
