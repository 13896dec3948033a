/*
 * Reacts to a file chosen in a FileSelectScreen when an image is being set on a ProfileEditScreen.
 * A file whose extension is .jpg, .jpeg or .png is scaled first through a ScaleRequest, with a
 * progress dialog shown, when AppData.hasImageService is set; otherwise it is sent straight to the
 * screen. Any other file raises an error alert. Helper listeners reach the saving flag and the
 * screen through the static accessors.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class FilePickHandler implements PresenceListener {

    private final ProfileEditScreen screen;
    private boolean saving;

    FilePickHandler(ProfileEditScreen screen) {
        super();
        this.screen = screen;
        saving = false;
    }

    @Override
    public final void onAttach(ProtocolClient client) {
        // Only a FileSelectScreen client is handled; any other client is ignored.
        if (client instanceof FileSelectScreen) {
            FileSelectScreen fileSelect = (FileSelectScreen) client;
            String imagePath = "file:///" + fileSelect.getFileUrl();
            String ext = ChatHistory.replaceExtension(imagePath, "").toLowerCase();
            if (ext.equals(".jpg") || ext.equals(".png") || ext.equals(".jpeg")) {
                if (AppData.hasImageService) {
                    // The scaled copy goes to a temp-prefixed name under AppData.albumDir, and the
                    // LoadListener gets both this path and the original file URL.
                    String scalePath = AppData.albumDir + "temp" + ChatHistory.baseName(fileSelect.getFileUrl(), true);
                    ScaleRequest request = new ScaleRequest(fileSelect.getFileUrl(), scalePath, 2, AppData.screenWidth, 100, new LoadListener(this, scalePath, imagePath));
                    String title = Strings.get(202);
                    String progress = Strings.get(200);
                    ChatController.getDialogs().showInput(title, progress, 0, new ConfirmListener(this, request));
                    request.start();
                } else {
                    ProfileEditScreen.sendImage(screen, imagePath, false);
                }
            } else {
                String errorTitle = Strings.get(84);
                String errorMsg = Strings.get(122);
                ChatController.getDialogs().showAlert(errorTitle, errorMsg, AlertType.ERROR, new NoOpListener(this));
            }
        }
    }

    @Override
    public final void onRefresh(ProtocolClient client) {
        String errorTitle = Strings.get(84);
        String errorMsg = Strings.get(128);
        ChatController.getDialogs().showAlert(errorTitle, errorMsg, AlertType.ERROR, null);
    }

    @Override
    public final void onDetach(ProtocolClient client) {
    }

    static ProfileEditScreen getScreen(FilePickHandler handler) {
        return handler.screen;
    }

    static boolean isSaving(FilePickHandler handler) {
        return handler.saving;
    }

    /**
     * Returns the value it stored, so callers can set and test the flag in one expression.
     */
    static boolean setSaving(FilePickHandler handler, boolean value) {
        handler.saving = value;
        return value;
    }
}
