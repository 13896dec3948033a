/*
 * Keeps a Vector of items and a selected index, and reports changes to two listener groups.
 * ItemListeners are told through fireItemsChanged when items are added or removed. ChangeListeners
 * are told through fireSelectionChanged when the selection is set. Removing an item moves the
 * selection back one place before the item event fires.
 */
package unnamed;

import java.util.Vector;

public final
class SelectableList implements ListModel
{
    private Vector items;

    private ListenerList itemListeners;

    private ListenerList changeListeners;

    private int selectedIndex;

    public SelectableList()
    {
        this.itemListeners = new ListenerList();
        this.changeListeners = new ListenerList();

        this.selectedIndex = 0;

        this.items = new Vector();
    }

    /**
     * Uses the caller's Vector directly, so later changes made to it show up here without any
     * event.
     */
    public SelectableList(Vector items)
    {
        this.itemListeners = new ListenerList();
        this.changeListeners = new ListenerList();

        this.selectedIndex = 0;

        this.items = items;
    }

    /**
     * Returns null for any index outside 0 to size-1 rather than throwing.
     */
    public final Object getItem(int index)
    {
        Object obj = null;
        if ((index < this.items.size()) && (index >= 0))
            obj = this.items.elementAt(index);
        return obj;
    }

    public final int size() {
        return this.items.size();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Reports flag 1 with the new size as the index, so adding to an empty list sends index 1.
     */
    public final void add(Object item)
    {
        this.items.addElement(item);
        fireItemsMoved(1, this.items.size());
    }

    public final void removeItem(int index) {
        if ((index < this.items.size()) && (index >= 0)) {
            this.items.removeElementAt(index);

            if (index != 0) {
                setSelectedIndex(index - 1);
            }
            fireItemsMoved(0, index);
        }
    }

    /**
     * Fires with the old and new values even when they are equal. The index is not checked against
     * size.
     */
    public final void setSelectedIndex(int newIndex)
    {
        int temp = this.selectedIndex;
        this.selectedIndex = newIndex;
        this.changeListeners.fireSelectionChanged(temp, this.selectedIndex);
    }

    public final void onIndexChanged(int index)
    {
    }

    public final void onIndexRemoved(int index) {
    }

    public final void addSelectionListener(ItemListener l)
    {
        this.itemListeners.addListener(l);
    }

    public final void removeSelectionListener(ItemListener l) {
        this.itemListeners.removeListener(l);
    }

    private void fireItemsMoved(int flag, int selectedIndex)
    {
        this.itemListeners.fireItemsChanged(selectedIndex, flag);
    }

    public final void addChangeListener(ChangeListener l) {
        this.changeListeners.addListener(l);
    }

    public final void removeChangeListener(ChangeListener l)
    {
        this.changeListeners.removeListener(l);
    }

    public final void notSupported() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
