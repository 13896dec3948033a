package unnamed;

import java.util.Vector;

/**
 * The items of a list screen (friends, chats, rooms, comments...) as the model of its HintedList.
 * Each row is "pending" until its picture has been asked for, so a list view starts the download
 * of a row's picture once (isPending, setPending).
 */
public final class CommentModel implements ListModel {
    private Vector items = new Vector();
    /** Indexes of the rows whose picture was already asked for. */
    private final Vector requested = new Vector();
    private final ListenerList itemListeners = new ListenerList();
    private final ListenerList changeListeners = new ListenerList();
    private int selectedIndex;

    /** Shows these items (the model keeps the Vector); every row is pending again. */
    public final void setItems(Vector items) {
        this.items = items != null ? items : new Vector();
        this.requested.removeAllElements();
        this.itemListeners.fireItemsChanged(0, this.items.size());
    }

    /** The friend list to show (setItems). */
    public final void applyFriendList(Vector items) {
        this.setItems(items);
    }

    public final void addItem(Object item) {
        this.items.addElement(item);
        this.itemListeners.fireItemsChanged(1, this.items.size());
    }

    public final Object getItem(int index) {
        return index >= 0 && index < this.items.size() ? this.items.elementAt(index) : null;
    }

    public final int size() {
        return this.items.size();
    }

    public final void removeItem(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.removeElementAt(index);
            this.requested.removeAllElements();
            this.itemListeners.fireItemsChanged(0, index);
        }
    }

    /** Whether the picture of row index has not been asked for yet. */
    public final boolean isPending(int index) {
        return !this.requested.contains(new Integer(index));
    }

    public final void setPending(int index, boolean pending) {
        Integer key = new Integer(index);
        if (pending) {
            this.requested.removeElement(key);
        } else if (!this.requested.contains(key)) {
            this.requested.addElement(key);
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        int old = this.selectedIndex;
        this.selectedIndex = index;
        this.changeListeners.fireSelectionChanged(old, index);
    }

    public final void addSelectionListener(ItemListener listener) {
        this.itemListeners.addListener(listener);
    }

    public final void removeSelectionListener(ItemListener listener) {
        this.itemListeners.removeListener(listener);
    }

    public final void addChangeListener(ChangeListener listener) {
        this.changeListeners.addListener(listener);
    }

    public final void removeChangeListener(ChangeListener listener) {
        this.changeListeners.removeListener(listener);
    }
}
