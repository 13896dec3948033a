package unnamed;

/**
 * Class for packet data.
 */
final class PacketData
{
    /** Timestamp. */
    private long payload;
    /** Payload. */
    private byte[] kind;
    /** Length. */
    private int length;
    /** Packet timestamp. */
    private int timestamp;
    /** Packet id. */
    private int id;
    /** PacketHandler instance. */
    private PacketHandler handler;

    /**
     * Class for packet data.
     * 
     * @param packetFrame
     * @param pts
     * @param pdat
     * @param pid
     * @param rc
     * @param len
     */
    public PacketData(final PacketSource packetFrame, final long pts,
        final byte[] pdat, final int pid, final int rc, final int len)
    {
        // The field names do not match their contents. payload holds the pts timestamp returned by
        // getTimestamp, and kind holds the bytes returned by getPayload. rc goes into timestamp,
        // which nothing here reads, and packetFrame is not stored.
        this.payload = pts;
        this.kind = pdat;
        this.timestamp = rc;
        this.id = pid;
        this.length = len;
    }

    /**
     * Get the timestamp.
     * 
     * @return the timestamp
     */
    public final long getTimestamp()
    {
        return payload;
    }

    /**
     * Get the packet payload.
     * 
     * @return payload the packet payload
     */
    public final byte[] getPayload()
    {
        // Returns the stored array itself, so changes made by the caller show up here.
        return kind;
    }

    /**
     * Returns the length of this packet data.
     * 
     * @return the length of this packet data
     */
    public final int getLength()
    {
        return length;
    }

    /**
     * Get the packet ID.
     * 
     * @return the packet ID
     */
    public final int getId()
    {
        return id;
    }

    /**
     * Set the packet handler.
     * 
     * @param h the packet handler
     */
    public final void setHandler(final PacketHandler h)
    {
        // The handler stays null until this is called.
        handler = h;
    }

    /**
     * Get the packet handler.
     * 
     * @return the packet handler
     */
    public final PacketHandler getHandler()
    {
        return handler;
    }
}
