/*
 * Runnable queued from the suggestions screen's onStart; it calls that screen's refresh.
 */
package unnamed;

final class SuggestionsRefreshTask implements Runnable
{
  private final FriendSuggestionsScreen owner;

  SuggestionsRefreshTask(FriendSuggestionsScreen owner)
  {
    this.owner = owner;
  }
  public final void run()
  {
    owner.refresh();
  }
}
