package unnamed;

final class MenuCommandListener
    implements ProgressListener
{
    private final FriendListScreen2 owner;

    MenuCommandListener(FriendListScreen2 friendlistscreen2)
    {
        owner = friendlistscreen2;
    }

    /**
     * Code -113 removes and -123 blocks the owner's contact; other codes are ignored.
     */
    public final void onProgress(int progress)
    {
        if(progress == -113)
            FriendListScreen2.removeContact(owner);
        else
        if(progress == -123)
            FriendListScreen2.blockContact(owner);
    }

    /**
     * Finish notifications are ignored.
     */
    public final void onFinish(int i)
    {
    }
}
