/*
 * On each timer tick, queues a LoadTask holding this listener and the tick's timestamp on the
 * shared task queue.
 */
package unnamed;

final class ActTimestampListener implements TimeListener {

  private final ChatScreen owner;


  ActTimestampListener(ChatScreen owner) {
    this.owner = owner;
  }

  public void onTick(long timestamp) {
    TaskQueue.getInstance().enqueue(new LoadTask(this, timestamp));
  }

  static ChatScreen getOwner(ActTimestampListener listener) {
    return listener.owner;
  }

}
