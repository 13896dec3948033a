package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Callback for remove item.
 */
final class RemoveItemCallback
    implements ResultCallback
{
    /** ContactsScreen instance. */
    private final ContactsScreen screen;

    /**
     * Callback for remove item.
     * 
     * @param friendListScreen2
     */
    RemoveItemCallback(ContactsScreen friendListScreen2)
    {
        screen = friendListScreen2;
    }

    /**
     * on ResultCallback
     * 
     * @param type
     * @param obj
     * @param actionText
     */
    public final void onResult(final int type, final SessionBase obj, final String actionText)
    {
        // Dong bong
        ChatController.getDialogs().dismiss();

        // Only an empty actionText with a non-null obj counts as success. Any other text, or a
        // null obj with empty text, shows actionText as an error instead.
        if (actionText.equals("") && obj != null)
        {
            // Nếu xóa/huy contact
            if (type == 12)
            {
                // Types 12 and 11 differ only in the string appended after the name. Other types
                // remove the entry without a dialog.
                String message = Strings.get(175);
                String _message = obj.getName() + " " + Strings.get(312);
                ChatController.getDialogs().showAlert(message, _message,
                    AlertType.INFO, null);
            }
            else if (type == 11)
            {
                String message = Strings.get(175);
                String _message = obj.getName() + " " + Strings.get(314);
                ChatController.getDialogs().showAlert(message, _message,
                    AlertType.INFO, null);

            }
            // Tim kiem item trong danh sach contact dua vao id va xoa bo di
            int size = ContactsScreen.getContactAdapter(screen).size();
            // size is read once, but the loop returns right after its single removal, so the
            // shrunk list is never indexed with the stale size. Only the first entry with a
            // matching id is removed.
            for (int i = 0; i < size; i++)
            {
                final PhoneFriend item = (PhoneFriend)ContactsScreen
                    .getContactAdapter(screen).getItem(i);
                if (item.getId() == obj.getId())
                {
                    // Remove khoi danh sach
                    ContactsScreen.getContactAdapter(screen).removeItem(i);

                    // The toolbar is kept in step with the adapter only in modes -5 and -1. The
                    // adapter index is mapped through getIndexAt before removal.
                    if (ContactsScreen.getContactList(screen).getMode() == -5
                        || ContactsScreen.getContactList(screen).getMode() == -1)
                    {
                        final Vector toolbarItems = ContactsScreen
                            .getToolbar(screen).getResults();

                        if (toolbarItems != null)
                        {
                            // Remove ra khoi toolbar
                            final int vectorIdx = ContactsScreen
                                .getToolbar(screen).getIndexAt(i);

                            // The removal is skipped when the mapped index lies past the end of
                            // the toolbar items.
                            if (toolbarItems.size() > vectorIdx)
                                toolbarItems.removeElementAt(vectorIdx);
                        }
                    }

                    // The view is refreshed only when a match was removed. If no id matches,
                    // nothing is refreshed.
                    screen.refreshView();
                    return;
                }
            }
        }
        else
        {
            final String errorMsg = Strings.get(84);
            ChatController.getDialogs().showAlert(errorMsg,
                actionText, AlertType.INFO, null);
        }
    }

    /**
     * onValidate
     * 
     * @param type
     * @param text
     */
    public final boolean onValidate(final int type, final String text)
    {
        // Only type 1 validates. Contacts are reloaded only when the screen mode is 102.
        if (type == 1)
        {
            if (ContactsScreen.modeOf(screen) == 102)
                screen.loadAllContacts();
            return true;
        }
        else
            return false;
    }
}
