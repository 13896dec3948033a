/*
 * Handles a popup list shown by a contacts screen. In screen mode 102 or 149, a chosen item whose
 * trimmed text equals the screen's add label opens a dialog tagged -123, and one equal to its
 * remove label reports -113 through showError.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class ContactsPopupListener
    implements PopupListListener
{
    private final ContactsScreen owner;

    ContactsPopupListener(ContactsScreen friendlistscreen2)
    {
        owner = friendlistscreen2;
    }

    public final void itemSelected(PopupList popuplist, PopupListItem popuplistitem)
    {
        String text = popuplistitem.getText().trim();
        if(ContactsScreen.modeOf(owner) == 102 || ContactsScreen.modeOf(owner) == 149)
        {
            if(ContactsScreen.getAddText(owner).equals(text))
                ContactsScreen.showDialogFor(owner, Strings.get(175), Strings.get(331), -123);
            if(ContactsScreen.getRemoveText(owner).equals(text))
                owner.showError(-113);
        }
        // Whatever was chosen, the popup is hidden and any contact list is cancelled, the same
        // cancel that a plain dismissal does.
        owner.popupMenu.setVisible(false);
        if(ContactsScreen.getContactList(owner) != null)
            ContactsScreen.getContactList(owner).onCancel();
    }

    public final void listDismissed(PopupList popuplist)
    {
        if(ContactsScreen.getContactList(owner) != null)
            ContactsScreen.getContactList(owner).onCancel();
    }
}
