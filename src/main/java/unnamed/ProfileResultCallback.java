package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * The contact cache's answer to a block, unblock, add or remove asked for on a profile: the wait
 * dialog closes, an error text is shown, and on success the buttons and soft keys follow the new
 * contact state.
 */
final class ProfileResultCallback implements ResultCallback {
    private final FriendProfileScreen screen;

    ProfileResultCallback(FriendProfileScreen screen) {
        this.screen = screen;
    }

    /**
     * An empty text with an entry is a success; 12 (block) and 11 (remove) name the user in a
     * notice, as on the contacts tab. Any other outcome shows the text as an error.
     */
    public final void onResult(int type, SessionBase entry, String text) {
        ChatController.getDialogs().dismiss();
        if (text.equals("") && entry != null) {
            if (type == 12) {
                ChatController.getDialogs().showAlert(Strings.get(175), entry.getName() + " " + Strings.get(312), AlertType.INFO, null);
            } else if (type == 11) {
                ChatController.getDialogs().showAlert(Strings.get(175), entry.getName() + " " + Strings.get(314), AlertType.INFO, null);
            }
        } else {
            ChatController.getDialogs().showAlert(Strings.get(84), text, AlertType.INFO, null);
        }
        this.screen.updateButtons();
        this.screen.refreshCommands();
        this.screen.relayout();
    }

    public final boolean onValidate(int type, String text) {
        return false;
    }
}
