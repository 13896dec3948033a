// Stand-in for the phone's com.nokia.mid.ui.PopupListListener (choice or dismissal of a PopupList).
package com.nokia.mid.ui;

public interface PopupListListener {

    /** The user chose item, the instance that was appended; the list is already hidden. */
    void itemSelected(PopupList list, PopupListItem item);

    /** The user closed the list without a choice; the list is already hidden. */
    void listDismissed(PopupList list);
}
