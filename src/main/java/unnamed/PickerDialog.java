package unnamed;

/**
 * Starts the draw-and-guess game from a chat (ChatScreen.showPicker): show() hands the start to
 * the listener on the display thread, once the tap that opened it has been handled. The listener
 * then opens the word picker (ChatController.startWordPick).
 */
final class PickerDialog {

    private final PickerListener listener;

    PickerDialog(PickerListener listener) {
        this.listener = listener;
    }

    final void show() {
        TaskQueue.getInstance().post(this.listener);
    }
}
