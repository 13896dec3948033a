package unnamed;

/**
 * Runnable that refreshes the chat view.
 */
final class ViewRefreshTask implements Runnable
{
  private final ChatScreen view;

  ViewRefreshTask(ChatScreen view)
  {
    this.view = view;
  }

  public final void run()
  {
    this.view.refreshView();
  }
}
