package unnamed;

/**
 * Cache file entry
 * @brief Cache entry
 */
final class CacheEntry 
{
	/**
	 * owner of packet
	 */
	private ResponseListener owner;

	/**
	 * timstamp that last updated
	 */
	private long timestamp;

	/**
	 * data packet
	 */
	private Packet data;
	
	/**
	 * constructor
	 * @param owner
	 * 		the owner of packet
	 * @param timestamp
	 * 		timestamp that packet last updated
	 * @param data
	 * 		the packet
	 */
	public CacheEntry(ResponseDispatcher request, ResponseListener owner, long timestamp, Packet data)
	{
		// Owner, timestamp and packet are fixed here; there are no setters, so a new packet needs
		// a new entry.
		this.owner = owner;
		this.timestamp = timestamp;
		this.data = data;
	}

	/**
	 * get owner
	 * @return
	 * 		current owner
	 */
	public final ResponseListener getOwner() {
		return owner;
	}

	/**
	 * get last modified timestamp
	 * @return
	 * 		timestamp
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * get cached packet
	 * @return
	 * 		the packet
	 */
	public final Packet getData() {
		return data;
	}
}
