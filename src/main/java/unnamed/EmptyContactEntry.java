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
        // The id and the name are the only state an entry holds. Every accessor below returns a
        // fixed value regardless of them.
        this.id = bid;
        name = cn;
    }

    public final int getCount()
    {
        return 0;
    }

    /**
     * Never matches, whatever the keyword.
     */
    public final boolean matches(String keyword)
    {
        return false;
    }

    public final boolean isEmpty()
    {
        return false;
    }

    public final void setFlag(boolean status)
    {
    }

    public final boolean isActive()
    {
        return false;
    }

    public final String getName3()
    {
        return "";
    }

    public final long getTime()
    {
        return 0;
    }

    public final int getStatus()
    {
        return 0;
    }

    /**
     * Always null, so callers must cope with a null data array.
     */
    public final byte[] getData()
    {
        return null;
    }
}
