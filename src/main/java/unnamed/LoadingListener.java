package unnamed;

/**
 * Takes the emoticon chosen in the chat's emoticon picker: the picker closes, the chat's soft keys
 * come back, the input bar leaves its action mode, and the emoticon's code goes into the message
 * text at the caret.
 */
final class LoadingListener implements ScreenListener {

    private final ChatScreen screen;

    LoadingListener(ChatScreen screen) {
        this.screen = screen;
    }

    public final void onSelected(String code) {
        if (this.screen.loadingDialog != null) {
            this.screen.loadingDialog.release();
            this.screen.loadingDialog = null;
        }
        // The picker's release cleared the shared bar: the chat gets its commands back.
        ChatScreen.refreshMenu(this.screen, AppData.getCurrentChatId());
        TogglePanel inputBar = ChatScreen.getInputBar(this.screen);
        inputBar.deactivateBar();
        if (code != null && code.length() > 0) {
            inputBar.getPlayerView().insert(code);
        }
    }
}
