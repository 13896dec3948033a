/*
 * Runnable that marks the chat screen busy and then refreshes its view.
 */
package unnamed;

final class HideAndRefreshTask implements Runnable
{
  private final ChatScreen view;

  HideAndRefreshTask(ChatScreen view)
  {
    this.view = view;
  }

  public final void run()
  {
    this.view.setBusy(true);
    this.view.refreshView();
  }
}
