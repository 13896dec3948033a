// Stand-in for the phone's com.nokia.mid.ui.PopupListItem (one entry of a PopupList).
package com.nokia.mid.ui;

/**
 * A text entry of a PopupList. Equality is identity: the listener gets the very instance appended.
 */
public class PopupListItem {
    private final String text;

    public PopupListItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
