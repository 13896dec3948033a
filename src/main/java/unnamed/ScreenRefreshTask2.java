package unnamed;

/**
 * Queued by onStart to refresh the friend list screen's view.
 */
final class ScreenRefreshTask2 implements Runnable
{
  private final FriendListScreen3 owner;

  ScreenRefreshTask2(FriendListScreen3 owner)
  {
    this.owner = owner;
  }
  public final void run()
  {
    owner.refresh();
  }
}
