/*
 * Turns progress codes into contact-screen actions: -113 calls removeContact and -123 calls
 * blockContact on the owning screen, while other codes and onFinish do nothing.
 */
package unnamed;

final class MenuCommandListener
    implements ProgressListener
{
    private final ContactsScreen owner;

    MenuCommandListener(ContactsScreen friendlistscreen2)
    {
        owner = friendlistscreen2;
    }

    public final void onProgress(int progress)
    {
        if(progress == -113)
            ContactsScreen.removeContact(owner);
        else
        if(progress == -123)
            ContactsScreen.blockContact(owner);
    }

    public final void onFinish(int i)
    {
    }
}
