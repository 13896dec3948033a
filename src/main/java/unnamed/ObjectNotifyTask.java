/*
 * Runnable that, when run, flushes the task queue's log; the stored target is unused.
 */
package unnamed;

final class ObjectNotifyTask implements Runnable
{
  private final TaskQueue queue;
  private final Object target;

  ObjectNotifyTask(TaskQueue queue, Object target)
  {
    this.queue = queue;
    this.target = target;
  }

  public final void run()
  {
    TaskQueue.getLog(queue).flush();
  }
}
