/*
 * Presence listener that dismisses the current dialog on every event and then acts for the owner's
 * screen. On attach it sends the success image with true. On detach or refresh it sends the
 * fallback image with false, unless the owner is marked as saving; in that case it deletes the
 * success file instead.
 */
package unnamed;

final class LoadListener implements PresenceListener {

    private final String successUrl;
    private final String fallbackUrl;
    private final FilePickHandler owner;

    LoadListener(FilePickHandler owner, String successUrl, String fallbackUrl) {
        this.owner = owner;
        this.successUrl = successUrl;
        this.fallbackUrl = fallbackUrl;
    }

    public final void onAttach(ProtocolClient client) {
        ChatController.getDialogs().dismiss();
        ProfileEditScreen.sendImage(FilePickHandler.getScreen(owner), successUrl, true);
    }

    public final void onDetach(ProtocolClient client) {
        ChatController.getDialogs().dismiss();
        if (!FilePickHandler.isSaving(owner)) {
            ProfileEditScreen.sendImage(FilePickHandler.getScreen(owner), fallbackUrl, false);
        } else {
            ChatHistory.deleteFile(successUrl);
        }
    }

    public final void onRefresh(ProtocolClient client) {
        ChatController.getDialogs().dismiss();
        if (!FilePickHandler.isSaving(owner)) {
            ProfileEditScreen.sendImage(FilePickHandler.getScreen(owner), fallbackUrl, false);
        } else {
            ChatHistory.deleteFile(successUrl);
        }
    }
}
