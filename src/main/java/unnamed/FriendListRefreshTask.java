/*
 * Runnable wrapper that calls refreshView on its contacts screen when run, so the refresh can be
 * queued.
 */
package unnamed;

final class FriendListRefreshTask
    implements Runnable
{
    private final ContactsScreen target;
    FriendListRefreshTask(ContactsScreen friendlistscreen2)
    {
        target = friendlistscreen2;
    }

    public final void run()
    {
        target.refreshView();
    }
}
