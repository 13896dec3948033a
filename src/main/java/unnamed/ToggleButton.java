package unnamed;

/**
 * The hold-to-talk button of the chat input bar: pressing it starts a voice recording, dragging
 * tells the chat where the finger is (over the cancel area or not), releasing ends the recording.
 */
final class ToggleButton extends ActionButton2 {

    private final ChatScreen chat;

    ToggleButton(TogglePanel panel, String label, ChatScreen chat) {
        super(label);
        this.chat = chat;
    }

    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        this.chat.startRecording();
    }

    public final void pointerDragged(int x, int y) {
        this.chat.onRecordDrag(x, y);
    }

    public final void onPointerReleased(int x, int y) {
        this.setPressed(false);
        this.chat.onRecordRelease(x, y);
    }
}
