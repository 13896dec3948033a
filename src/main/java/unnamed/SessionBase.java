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

    public abstract String getStatusText();

    public abstract byte[] getAvatarBytes();

    public abstract long getLastMessageTime();

    public abstract boolean matchesName(String name);

    public abstract boolean isOnline();
    
    public abstract void setOnline(boolean online);

    public abstract boolean isFriend();
}
