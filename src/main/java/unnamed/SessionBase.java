package unnamed;

public abstract class SessionBase {
    protected long id;
    protected String name;

    public SessionBase() {
        this.id = 0L;
        this.name = "";
    }
    
    public abstract int getPriority();

    public abstract int getKind();

    public final void setId(long value) {
        this.id = value;
    }

    public final long getId() {
        return this.id;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getName() {
        return this.name;
    }

    /** The user id of the entry (its id). */
    public long getUserId() {
        return this.id;
    }

    public void setUserId(long userId) {
        this.id = userId;
    }

    /** Sets the name shown for the entry (its name). */
    public void setDisplayName(String displayName) {
        this.name = displayName;
    }

    public abstract String getStatusText();

    public abstract byte[] toBytes();

    public abstract long getLastMessageTime();

    public abstract boolean matchesName(String name);

    public abstract boolean getActive();
    
    public abstract void setActive(boolean online);

    public abstract boolean isFriend();

    /** The user's gender, 0 male and 1 female; -1 when the entry does not know it. */
    public int getGender() {
        return -1;
    }

    /** The key lists are ordered by, newest first: the last message or last-seen time. */
    public long getSortKey() {
        return getLastMessageTime();
    }
}
