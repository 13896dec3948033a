package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Runs on the display thread once ImageSaveThread has written the drawing: the form sends what
 * was saved (WordGameForm.submitResult). When the save ran out of memory, S(205) is shown first
 * and the form goes on once it is dismissed (RefreshHandler).
 */
final class SaveCallback implements Runnable {

    private final ImageSaveThread owner;

    SaveCallback(ImageSaveThread owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.outOfMemory) {
            ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(205), AlertType.ERROR, new RefreshHandler(this));
        } else {
            ImageSaveThread.getOwner(this.owner).submitResult();
        }
    }

    static ImageSaveThread getOwner(SaveCallback callback) {
        return callback.owner;
    }
}
