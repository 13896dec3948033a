/*
 * Runnable that delivers a stored argument to the listener array held by a ListenerList, picking
 * the dispatch overload from the array's runtime type. The constructor copies the argument and
 * listeners from a non-empty list, and run may fetch them again. run does its work only while the
 * shared TaskQueue is running.
 */
package unnamed;

final class CallbackDispatcher
  implements Runnable
{
  private final ListenerList dispatcher;
  private Object[] args;
  private Object arg;

  public CallbackDispatcher(ListenerList list)
  {
    this.dispatcher = list;
    if (!ListenerList.isEmpty(list)) {
      this.arg = ListenerList.getArgument(list);
      this.args = ListenerList.getArgs(list);
    }
  }

  public final void run()
  {
    // Runs are accepted only while TaskQueue reports running; any other call throws
    // InvalidStateException.
    if (!TaskQueue.getInstance().isRunning()) {
      throw new InvalidStateException("This method should not be invoked by external code!");
    }

    if (ListenerList.isEmpty(this.dispatcher)) {
      this.arg = ListenerList.getArgument(this.dispatcher);
      this.args = ListenerList.getArgs(this.dispatcher);
    }
    if ((this.args instanceof CommandListener2[])) {
      ListenerList.dispatch(this.dispatcher, (CommandListener2[])this.args, (Event)this.arg);
      return;
    }
    if ((this.args instanceof ItemEventListener[])) {
      ListenerList.dispatch(this.dispatcher, (ItemEventListener[])this.args, (Widget)this.arg);
      return;
    }
    // For item and change listeners, arg is an int[] and its first two entries are passed as the
    // two ints.
    if ((this.args instanceof ItemListener[])) {
      ListenerList.dispatch(this.dispatcher, (ItemListener[])this.args, ((int[])this.arg)[0], ((int[])this.arg)[1]);
      return;
    }
    if ((this.args instanceof ChangeListener[])) {
      ListenerList.dispatch(this.dispatcher, (ChangeListener[])this.args, ((int[])this.arg)[0], ((int[])this.arg)[1]);
      return;
    }
    if ((this.args instanceof MessageListener[]))
    {
      // arg is Object[]{String, Style}. Only this branch resets the list afterwards, and
      // unmatched types do nothing.
      Object[] pair = (Object[])this.arg;
      ListenerList.dispatch(this.dispatcher, (MessageListener[])this.args, (String)pair[0], (Style)pair[1]);

      ListenerList.reset(this.dispatcher, (Object)null);
      ListenerList.reset(this.dispatcher, null);
    }
  }
}
