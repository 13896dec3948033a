/*
 * Reacts to the three presence callbacks for one chosen file, and each callback first dismisses
 * the shared dialog from ChatController. onAttach applies the local path to the controller's
 * screen with the flag true. onDetach and onRefresh behave alike: while online they apply the url
 * with false, and when offline they delete the local file at path.
 */
package unnamed;

final class ConfirmHandler implements PresenceListener {

    ConfirmHandler(FileSelectListener controller, String path,
            String url) {
        this.controller = controller;
        this.path = path;
        this.url = url;
    }

    public final void onAttach(ProtocolClient client) {
        ChatController.getDialogs().dismiss();
        MapScreen.applyImage(FileSelectListener.getScreen(controller),
                this.path, true);
    }

    public final void onDetach(ProtocolClient client) {
        ChatController.getDialogs().dismiss();
        if (!FileSelectListener.isOffline(controller))
            MapScreen.applyImage(
                    FileSelectListener.getScreen(controller), this.url, false);
        else {
            ChatHistory.deleteFile(this.path);
        }
    }

    public final void onRefresh(ProtocolClient client) {
        ChatController.getDialogs().dismiss();
        if (!FileSelectListener.isOffline(controller))
            MapScreen.applyImage(
                    FileSelectListener.getScreen(controller), this.url, false);
        else {
            ChatHistory.deleteFile(this.path);
        }
    }

    private final String path;

    private final String url;

    private final FileSelectListener controller;
}
