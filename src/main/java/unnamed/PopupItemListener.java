/*
 * Handles a choice from the friend screen's popup menu by comparing the chosen text with the
 * screen's labels. The add item is forwarded to the screen as an event. The add and remove labels
 * open alerts with their own ids, and the menu label asks for confirmation before deleting a
 * chat's messages. Each path ends by hiding the popup and clearing the friend list selection.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class PopupItemListener implements PopupListListener {

    private final PopupList popup;
    private final FriendScreen owner;

    PopupItemListener(FriendScreen screen, PopupList list) {
        owner = screen;
        popup = list;
    }

    public final void itemSelected(PopupList list, PopupListItem item) {
        // Trimmed, so labels must match the item text without surrounding spaces.
        String label = item.getText().trim();
        if (FriendScreen.getAddItem(owner).getLabel().equals(label)) {
            owner.handleEvent(new Event(FriendScreen.getAddItem(owner)));
        }

        Object selected = FriendScreen.getFriendList(owner) != null
                ? FriendScreen.getFriendList(owner).getSelectedItem() : null;
        if (FriendScreen.getFriendList(owner) != null) {
            FriendScreen.getFriendList(owner).clearSelection();
        }

        if (FriendScreen.getAddLabel(owner).equals(label)) {
            owner.showAlert(Strings.get(175), Strings.get(331), -202);
        }

        if (FriendScreen.getRemoveLabel(owner).equals(label)) {
            owner.showAlert(Strings.get(175), Strings.get(332), -203);
        }

        if (FriendScreen.getMenuLabel(owner).equals(label)) {
            // This needs the item that was selected before the selection was cleared above.
            SessionBase session = (SessionBase) selected;
            String question;
            // Three cases: an id with a timed offset gets a fixed room question, id -2 gets text
            // 297, and any other id gets text 220.
            if (TimedEntry.hasOffset(session.getId())) {
                question = "Bạn có muốn xóa tất cả tin nhắn của phòng này?";
            } else if (session.getId() == -2L) {
                question = Strings.get(297);
            } else {
                question = Strings.get(220);
            }

            // ConfirmDeleteListener receives this listener and reaches the screen through
            // getOwner.
            ChatController.getDialogs().showConfirm(Strings.get(175), question, -1, new ConfirmDeleteListener(this));
        }

        popup.setVisible(false);
        if (FriendScreen.getFriendList(owner) != null) {
            FriendScreen.getFriendList(owner).clearSelection();
        }

    }

    public final void listDismissed(PopupList list) {
        if (FriendScreen.getFriendList(owner) != null) {
            FriendScreen.getFriendList(owner).clearSelection();
        }
    }

    /**
     * Static accessor that lets helper classes reach the owning screen.
     */
    static FriendScreen getOwner(PopupItemListener listener) {
        return listener.owner;
    }
}
