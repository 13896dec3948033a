package unnamed;

import java.util.Vector;

/**
 * Listeners of one kind and the firing of their events. On the UI thread (TaskQueue running)
 * listeners are called at once; from any other thread the listeners and the event are left
 * pending and a CallbackDispatcher delivers them on the UI thread.
 */
public final class ListenerList {
    private final Vector listeners = new Vector();
    private Object[] pending;
    private Object pendingEvent;

    public final void addListener(Object listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public final void removeListener(Object listener) {
        this.listeners.removeElement(listener);
    }

    public final boolean hasListeners() {
        return this.listeners.size() > 0;
    }

    public final Vector getListenerVector() {
        return this.listeners;
    }

    /**
     * Tells each CommandListener2 of the event until one consumes it.
     */
    public final void fireEvent(Event event) {
        if (this.listeners.size() == 0) {
            return;
        }
        CommandListener2[] array = new CommandListener2[this.listeners.size()];
        this.listeners.copyInto(array);
        deliver(array, event);
    }

    /**
     * Tells each ItemListener that the items changed: onItemSelected(first, second).
     */
    public final void fireItemsChanged(int first, int second) {
        if (this.listeners.size() == 0) {
            return;
        }
        ItemListener[] array = new ItemListener[this.listeners.size()];
        this.listeners.copyInto(array);
        deliver(array, new int[] {first, second});
    }

    /**
     * Tells each ChangeListener that the selection moved: onChanged(oldIndex, newIndex).
     */
    public final void fireSelectionChanged(int oldIndex, int newIndex) {
        if (this.listeners.size() == 0) {
            return;
        }
        ChangeListener[] array = new ChangeListener[this.listeners.size()];
        this.listeners.copyInto(array);
        deliver(array, new int[] {oldIndex, newIndex});
    }

    /**
     * Tells each ItemEventListener that the widget gained or lost focus (as it has it now).
     */
    public final void fireFocus(Widget widget) {
        if (this.listeners.size() == 0) {
            return;
        }
        ItemEventListener[] array = new ItemEventListener[this.listeners.size()];
        this.listeners.copyInto(array);
        deliver(array, widget);
    }

    public final void fireStyleChanged(String property, Style source) {
        if (this.listeners.size() == 0) {
            return;
        }
        MessageListener[] array = new MessageListener[this.listeners.size()];
        this.listeners.copyInto(array);
        deliver(array, new Object[] {property, source});
    }

    private void deliver(Object[] array, Object event) {
        this.pending = array;
        this.pendingEvent = event;
        CallbackDispatcher callback = new CallbackDispatcher(this);
        if (TaskQueue.getInstance().isRunning()) {
            callback.run();
        } else {
            TaskQueue.getInstance().post(callback);
        }
    }

    static boolean isEmpty(ListenerList list) {
        return list.pending == null;
    }

    static Object getArgument(ListenerList list) {
        return list.pendingEvent;
    }

    static Object[] getArgs(ListenerList list) {
        return list.pending;
    }

    static void reset(ListenerList list, Object event) {
        list.pendingEvent = event;
    }

    static void reset(ListenerList list, Object[] listeners) {
        list.pending = listeners;
    }

    static void dispatch(ListenerList list, CommandListener2[] array, Event event) {
        for (int i = 0; i < array.length; i++) {
            if (event.isConsumed()) {
                return;
            }
            array[i].handleEvent(event);
        }
    }

    static void dispatch(ListenerList list, ItemEventListener[] array, Widget widget) {
        for (int i = 0; i < array.length; i++) {
            if (widget.hasFocus()) {
                array[i].onItemAdded(widget);
            } else {
                array[i].onItemRemoved(widget);
            }
        }
    }

    static void dispatch(ListenerList list, ItemListener[] array, int first, int second) {
        for (int i = 0; i < array.length; i++) {
            array[i].onItemSelected(first, second);
        }
    }

    static void dispatch(ListenerList list, ChangeListener[] array, int oldIndex, int newIndex) {
        for (int i = 0; i < array.length; i++) {
            array[i].onChanged(oldIndex, newIndex);
        }
    }

    static void dispatch(ListenerList list, MessageListener[] array, String property, Style source) {
        for (int i = 0; i < array.length; i++) {
            array[i].styleChanged(property, source);
        }
    }
}
