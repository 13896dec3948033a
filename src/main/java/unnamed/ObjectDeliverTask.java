/*
 * Runnable that, when run, hands the stored object to the task queue's log through deliver.
 */
package unnamed;

final class ObjectDeliverTask implements Runnable
{
  private final TaskQueue queue;
  private final Object target;

  ObjectDeliverTask(TaskQueue queue, Object target)
  {
    this.queue = queue;
    this.target = target;
  }

  public final void run()
  {
    TaskQueue.getLog(queue).deliver(target);
  }
}
