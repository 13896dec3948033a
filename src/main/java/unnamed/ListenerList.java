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

    /**
     * Tells each ItemListener that the items changed: onItemSelected(first, second).
     */
    public final void fireItemsChanged(int first, int second) {
        deliver(new ItemListener[this.listeners.size()], new int[] {first, second});
    }

    /**
     * Tells each ChangeListener that the selection moved: onChanged(oldIndex, newIndex).
     */
    public final void fireSelectionChanged(int oldIndex, int newIndex) {
        deliver(new ChangeListener[this.listeners.size()], new int[] {oldIndex, newIndex});
    }

    public final void fireStyleChanged(String property, Style source) {
        deliver(new MessageListener[this.listeners.size()], new Object[] {property, source});
    }

    /**
     * Copies the listeners into array, whose type picks the dispatch overload, and delivers the
     * event to them; nothing when there are none.
     */
    private void deliver(Object[] array, Object event) {
        if (array.length == 0) {
            return;
        }
        this.listeners.copyInto(array);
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
