package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Takes the picture chosen in the phone's file picker (ChatController.sendAttachment): a JPEG or
 * PNG is recorded as a photo message to the friend and uploaded like a camera photo. Whatever the
 * outcome, the chat saved on the back stack is opened again, after the notice of a failure is closed.
 */
final class GalleryPickListener implements PresenceListener, ProgressListener {

    private final ChatController controller;
    private final SessionBase friend;

    GalleryPickListener(ChatController controller, SessionBase friend) {
        this.controller = controller;
        this.friend = friend;
    }

    public final void onAttach(ProtocolClient client) {
        if (client instanceof FileSelectScreen) {
            String path = "file:///" + ((FileSelectScreen) client).getFileUrl();
            String ext = ChatHistory.replaceExtension(path, "").toLowerCase();
            if (ext.equals(".jpg") || ext.equals(".png") || ext.equals(".jpeg")) {
                ChatStore.recordMessage(AppData.nextMessageSequence(), AppData.userFullName, AppData.currentUserId,
                        this.friend.getId(), TimeFormat.toLocalSeconds(System.currentTimeMillis() / 1000L),
                        -204, true, path);
            } else {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(122), AlertType.ERROR, this);
                return;
            }
        }
        this.controller.routeBackStack();
    }

    /** The picker failed. */
    public final void onRefresh(ProtocolClient client) {
        ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(128), AlertType.ERROR, this);
    }

    /** Nothing was chosen. */
    public final void onDetach(ProtocolClient client) {
        this.controller.routeBackStack();
    }

    public final void onProgress(int value) {
    }

    /** The notice was closed. */
    public final void onFinish(int value) {
        this.controller.routeBackStack();
    }
}
