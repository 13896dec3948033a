package unnamed;

/**
 * Opens the word picker for a game with the chat's friend. The chat is saved in a bundle (as the
 * other hand-offs from the chat save it), which ChatController puts on the back stack when the
 * drawing form opens.
 */
final class PickerListener implements Runnable {

    private final ChatScreen screen;

    PickerListener(ChatScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        Bundle bundle = new Bundle();
        bundle.setType(3);
        bundle.setItems(ChatScreen.getChatForm(this.screen).items);
        bundle.put("FRIEND", AppData.getCurrentChat());
        bundle.put("CHAT_COUNT", new Integer(0));
        bundle.setRoomType(ChatScreen.getRoomType(this.screen));
        ChatController.getInstance().startWordPick(bundle, AppData.getCurrentChat());
    }
}
