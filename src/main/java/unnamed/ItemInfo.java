/*
 * Mutable record for one item: a name fixed by the constructor, plus display name, avatar URL,
 * address, last-seen, timestamp and creation time, each changed through its own setter. String
 * fields start empty, lastSeen and timestamp start at -1 and createdAt at 0 until a setter
 * replaces them.
 */
package unnamed;

public final class ItemInfo {
    private String name = "";
    private String displayName = "";
    /**
     * Stays -1 until setLastSeen is called, the same as timestamp below.
     */
    private long lastSeen = -1L;
    private long timestamp = -1L;
    private String avatarUrl = "";
    private String address = "";
    private long createdAt = 0L;

    public ItemInfo(String name, int type) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final long getLastSeen() {
        return this.lastSeen;
    }

    public final void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }
}
