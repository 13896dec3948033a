/*
 * A list model holding a Vector of items, a selected index and a per-index int state map.
 * selectionListeners receive item-change notices from fireSelection, and changeListeners receive
 * old and new selected indexes. As the listener of a ChatHistory adapter, each onTick forwards its
 * id as a change notice at position 0, and onFinished repeats the current selection to the change
 * listeners. setItems, setAdapter and refresh all empty the state map.
 */
package unnamed;

import java.util.Vector;

public final class SelectionModel implements AnimationListener, ListModel {
    private Vector items;
    private ListenerList selectionListeners;
    private ListenerList changeListeners;
    private int selectedIndex;
    private ChatHistory adapter;
    private IntHashMap checkedStates;

    public SelectionModel() {
        this.selectionListeners = new ListenerList();
        this.changeListeners = new ListenerList();
        this.selectedIndex = 0;
        this.checkedStates = new IntHashMap();
        this.items = new Vector();
        this.checkedStates.clear();
    }

    public final void setItems(Vector items) {
        // The caller's Vector itself is kept, so later changes to it show in the model; listeners
        // are then told with id 2 at position 0.
        this.items = items;
        this.checkedStates.clear();
        this.fireSelection(2, 0);
    }

    public final void refresh() {
        this.checkedStates.clear();
    }

    /**
     * The old adapter's listener is cleared first, so only the current adapter calls back into
     * this model.
     */
    public final void setAdapter(ChatHistory adapter) {
        if (this.adapter != null) {
            this.adapter.clearListener();
        }
        this.adapter = adapter;
        this.checkedStates.clear();
        if (this.adapter != null) {
            this.adapter.setListener(this);
        }
    }

    @Override
    public final Object getItem(int index) {
        // Any index outside 0..size-1 gives null instead of an exception.
        return index < this.items.size() && index >= 0 ? this.items.elementAt(index) : null;
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public final void setSelectedIndex(int index) {
        // No range check is made, and change listeners are told even when the index is unchanged.
        int oldIndex = this.selectedIndex;
        this.selectedIndex = index;
        this.changeListeners.fireSelectionChanged(oldIndex, this.selectedIndex);
    }

    @Override
    public final void addSelectionListener(ItemListener listener) {
        this.selectionListeners.addListener(listener);
    }

    @Override
    public final void removeSelectionListener(ItemListener listener) {
        this.selectionListeners.removeListener(listener);
    }

    @Override
    public final void addChangeListener(ChangeListener listener) {
        this.changeListeners.addListener(listener);
    }

    @Override
    public final void removeChangeListener(ChangeListener listener) {
        this.changeListeners.removeListener(listener);
    }

    @Override
    public final void removeItem(int index) {
        if (index < this.items.size() && index >= 0) {
            this.items.removeElementAt(index);
            // Removing index 3 sets the selection to 2 whatever it was before, while removing
            // index 0 leaves the selection alone; the state of that index is dropped and listeners
            // get id 0 at that position.
            if (index != 0) {
                this.setSelectedIndex(index - 1);
            }
            if (this.checkedStates != null && this.checkedStates.containsKey(index)) {
                this.checkedStates.remove(index);
            }
            this.fireSelection(0, index);
        }
    }

    @Override
    public final void onTick(int id, long value, int progress) {
        this.fireSelection(id, 0);
    }

    @Override
    public final void onFinished() {
        this.changeListeners.fireSelectionChanged(this.selectedIndex, this.selectedIndex);
    }

    private void fireSelection(int id, int position) {
        // The argument order is swapped here: the position goes first and the id second.
        this.selectionListeners.fireItemsChanged(position, id);
    }

    public final void setChecked(int index, boolean checked) {
        int state = this.checkedStates.get(index);
        if (state != Integer.MIN_VALUE) {
            this.checkedStates.put(index, 0);
        }
    }

    public final boolean isChecked(int index) {
        // A stored 1 reads as checked, and so does a lookup that gives Integer.MIN_VALUE; every
        // other value reads as unchecked.
        int state = this.checkedStates.get(index);
        if (state != Integer.MIN_VALUE) {
            return state == 1;
        }
        return true;
    }

    public final void check(int index) {
        int state = this.checkedStates.get(index);
        if (state == Integer.MIN_VALUE) {
            this.checkedStates.put(index, 0);
        }
    }

    public final void uncheck(int index) {
        int state = this.checkedStates.get(index);
        if (state != Integer.MIN_VALUE) {
            this.checkedStates.put(index, 1);
        }
    }
}
