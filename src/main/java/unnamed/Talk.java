package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A record holding a second name, a size, flag, priority, order,
 * visibility and a timestamp, with binary encoding and decoding.
 */
public final class Talk extends SessionBase {
    private String name2;
	private long size;
    /**
     * Whether this entry is flagged.
     */
    private boolean flagged = false;

    /**
     * Whether this entry is visible. Clearing it resets the order to 0.
     */
    private boolean visible = true;

    /**
     * Priority value of this entry. Default is 0.
     */
    private int priority = 0;

    /**
     * Creates a new Talk with an empty name, zero size and
     * timestamp, no flag and priority 0.
     */
    public Talk() {
        this.name2 = "";
        this.size = 0;
        this.timestamp = 0;
        this.flagged				= false;
        priority = 0;
    }

    /**
     * Order value of this entry; a stored value of 2 is read back as 1.
     */
    private int order = 0;

    private long timestamp;

    /**
     * Sets the name, passed through {@link TextWrapper} when not empty, and
     * the timestamp.
     */
    public final void update(String text, long timestamp) {
        // Null or empty text is stored as given. Any other text is laid out by TextWrapper at the
        // current content width.
        if (text != null && !text.equals("")) {
            text = new TextWrapper(text, FormManager.contentWidth, true, 1,
                    IconRegistry.titleFont, 16777215).getText();
        }
        this.timestamp = timestamp;
        this.name2 = text;
    }

    /**
     * Returns the name set by {@link #update(String, long)}.
     */
    public final String getName4() {
        return this.name2;
    }

    /**
     * Sets the size of this entry.
     */
    public final void setSize(long Size) {
        this.size = Size;
    }

    /**
     * Returns the size of this entry.
     */
    public final long getSize() {
        return this.size;
    }

    /**
     * Sets the flagged state.
     */
    public final void setFlagged(boolean flag) {
        this.flagged = flag;
    }

    /**
     * Returns true if this entry is flagged.
     */
    public final boolean isFlagged() {
        return this.flagged;
    }

    /**
     * Sets the visibility of this entry.
     * When set to false, the order is reset to 0.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (this.visible == false) {
            order = 0;
        }
    }

    /**
     * Sets the priority of this entry.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns the priority of this entry.
     */
    public final int getPriority() {
        return this.priority;
    }

    /**
     * Serializes this entry to a byte array.
     * Writes in order: id, name, talk image link, name2,
     * size, flagged, priority, order, visible, timestamp.
     */
    public final byte[] toBytes() {
        byte encoded[] = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The write order must match the read order in fromBytes. The third field is the talk
            // image link looked up by id, not a field of this entry.
            dos.writeLong(this.id);
            dos.writeUTF(this.name == null ? "" : this.name);
            String talkImage = AppData.getTalkImage(this.id);
            dos.writeUTF(talkImage == null ? "" : talkImage);
            dos.writeUTF(this.name2 == null ? "" : this.name2);
            dos.writeLong(this.size);
            dos.writeBoolean(this.flagged);
            dos.writeInt(this.priority);
            dos.writeInt(this.order);
            dos.writeBoolean(this.visible);
            dos.writeLong(this.timestamp);
        } catch (Exception exception) {
        }
        // After a failed write, baos holds only the fields written before it, and the caller gets
        // no signal.
        encoded = baos.toByteArray();
        return encoded;
    }

    /**
     * Always returns an empty string.
     */
    public final String getStatusText() {
        return "";
    }

    /**
     * Reconstructs an entry from a byte array written by {@link #toBytes()}.
     * A non-empty talk image link is stored in the talk image cache. If
     * reading fails before the priority was read, returns null; a later
     * failure returns the partly read entry.
     */
    public static SessionBase fromBytes(byte[] encoded) {
        boolean complete = false;

        SessionBase ret = new Talk();
        if (encoded != null) {

            ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
            DataInputStream dis = new DataInputStream(bais);
            try {
                // A null array returns a fresh empty entry, not null.
                ret.setId(dis.readLong());
                ret.setName(dis.readUTF());
                
                String thmbLink = dis.readUTF();

                // An empty link is not cached. The name read next passes through update, so it is
                // laid out again by TextWrapper at decode time.
                if(!(thmbLink.equals(""))) {
                    AppData.talkImages.put(ret.getId(), thmbLink);

                }

                ((Talk) ret).update(dis.readUTF(), 0);
                ((Talk) ret).size =
                                            dis.readLong();
                ((Talk) ret).flagged =
				                                dis.readBoolean();
                ((Talk) ret).priority =
				                                dis.readInt();
                                
                // From here on, a read failure still returns the entry, with order 0, visible true
                // and timestamp 0 left in place.
                complete = true;
                
                int rint = dis.readInt();
                // A stored order of 2 never survives a round trip. A hidden entry is then read
                // back with order 0, because setVisible(false) resets it.
                if(rint == 2) {
                    rint = 1;
                }
                
                ((Talk) ret).order = rint;
                
                ((Talk) ret).setVisible(dis.readBoolean());
                ((Talk) ret).timestamp = dis.readLong();
                
            } catch (Exception EX) {
                if (complete) {
                    // ret keeps the fields read so far
                } else {
                    ret = null;
                }
            } catch (OutOfMemoryError Out) {
                // ignore
            }
        }
        // After an OutOfMemoryError the entry is returned however little was read, unlike the
        // Exception path.
        return ret;
    }

    /**
     * Always returns false.
     */
    public final boolean matchesName(String host) {
        return false;
    }

    /**
     * Always returns false.
     */
    public final boolean getActive() {
        return false;
    }

    /**
     * Does nothing.
     */
    public final void setActive(boolean val) {
    }

    /**
     * Always returns false.
     */
    public final boolean isFriend() {
        return false;
    }

    /**
     * Always returns 0.
     */
    public final long getLastMessageTime() {
        return 0;
    }

    /**
     * Always returns 0.
     */
    public final int getKind() {
        return 0;
    }

    /**
     * Returns the order value of this entry.
     */
    public final int getOrderValue() {
        return this.order;
    }

    /**
     * Sets the order value of this entry.
     *
     * @param order the order value
     */
    public final void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the timestamp.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the timestamp.
     */
    public final void setTimestamp(long l2) {
        timestamp = l2;
    }
}
