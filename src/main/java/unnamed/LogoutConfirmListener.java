package unnamed;

/**
 * Callback khi logout
 */
final class LogoutConfirmListener
    implements ProgressListener
{
    /** ContactsScreen instance. */
    private final ContactsScreen screen;

    /**
     * Callback khi logout
     * 
     * @param friendListScreen2
     */
    LogoutConfirmListener(ContactsScreen friendListScreen2)
    {
        screen = friendListScreen2;
    }

    /**
     * on Progress
     * 
     * @param percent
     */
    public final void onProgress(final int percent)
    {
        // Logout runs on every progress call. The contact list is refreshed only once, in
        // onFinish.
        SessionManager.logout();
    }

    /**
     * on Finish
     * 
     * @param percent
     */
    public final void onFinish(int percent)
    {
        ContactsScreen.getContactList(screen).refresh();
    }
}
