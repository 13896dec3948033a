/*
 * A placeholder SessionBase that holds only the id and name given to its constructor. Every other
 * query returns a fixed zero, false, empty or null answer and setActive has no effect, so the
 * entry never matches a name search, reads as inactive and produces no bytes.
 */
package unnamed;

/**
 * Empty Contact Entry.
 */
public final class EmptyContactEntry
    extends SessionBase
{
    /**
     * Empty Contact Entry.
     */
    public EmptyContactEntry()
    {
    }

    /**
     * Empty Contact Entry.
     * 
     * @param bid the id
     * @param cn the name
     */
    public EmptyContactEntry(final int bid, final String cn)
    {
        this.id = bid;
        name = cn;
    }

    public final int getPriority()
    {
        return 0;
    }

    public final boolean matchesName(String keyword)
    {
        return false;
    }

    public final boolean isFriend()
    {
        return false;
    }

    public final void setActive(boolean status)
    {
    }

    public final boolean getActive()
    {
        return false;
    }

    public final String getStatusText()
    {
        return "";
    }

    public final long getLastMessageTime()
    {
        return 0;
    }

    public final int getKind()
    {
        return 0;
    }

    public final byte[] toBytes()
    {
        return null;
    }
}
