package unnamed;

/**
 * Runnable that refreshes the chat view after a voice recording was cancelled.
 */
final class RecordingCancelTask implements Runnable
{
  private final ChatScreen view;

  RecordingCancelTask(ChatScreen view)
  {
    this.view = view;
  }

  public final void run()
  {
    this.view.refreshView();
  }
}
