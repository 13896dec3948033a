package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * A picture picked from the gallery on the avatar-crop screen. A picture file is scaled first when
 * the phone can (into a "temp" copy in the album folder) and then shown for cropping; any other
 * file raises an error alert.
 */
final class FileSelectListener implements PresenceListener {
    private final MapScreen screen;
    /** Set when the wait dialog of the scaling was cancelled. */
    private boolean busy;

    FileSelectListener(MapScreen screen) {
        this.screen = screen;
        this.busy = false;
    }

    public final void onAttach(ProtocolClient client) {
        if (client instanceof FileSelectScreen) {
            FileSelectScreen fileSelect = (FileSelectScreen) client;
            String imagePath = "file:///" + fileSelect.getFileUrl();
            String ext = ChatHistory.replaceExtension(imagePath, "").toLowerCase();
            if (ext.equals(".jpg") || ext.equals(".png") || ext.equals(".jpeg")) {
                if (AppData.hasImageService) {
                    String scalePath = AppData.albumDir + "temp" + ChatHistory.baseName(fileSelect.getFileUrl(), true);
                    ScaleRequest request = new ScaleRequest(fileSelect.getFileUrl(), scalePath, 2, AppData.screenWidth, 100, new ConfirmHandler(this, scalePath, imagePath));
                    ChatController.getDialogs().showInput(Strings.get(202), Strings.get(200), 0, new ScaleCancelListener(this, request));
                    request.start();
                } else {
                    MapScreen.applyImage(this.screen, imagePath, false);
                }
            } else {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(122), AlertType.ERROR, new NullProgressListener(this));
            }
        }
    }

    public final void onRefresh(ProtocolClient client) {
        ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(128), AlertType.ERROR, null);
    }

    public final void onDetach(ProtocolClient client) {
    }

    static MapScreen getScreen(FileSelectListener listener) {
        return listener.screen;
    }

    static boolean isOffline(FileSelectListener listener) {
        return listener.busy;
    }

    static boolean setBusy(FileSelectListener listener, boolean value) {
        listener.busy = value;
        return value;
    }
}
