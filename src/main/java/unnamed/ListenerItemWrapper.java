package unnamed;

/**
 * The text field of the chat input bar.
 */
final class ListenerItemWrapper extends SearchField {

    ListenerItemWrapper(TogglePanel panel, ChatScreen chat) {
        super();
    }
}
