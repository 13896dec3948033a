/*
 * Holds a user found nearby: the id and display name go to the session fields through setId and
 * setName, while address, gender and last-seen time are kept here. The address serves as the
 * status text and the last-seen time as the last message time.
 */
package unnamed;

/**
 * A user found near the phone's cell (E18 reply entry).
 */
public final class NearbyUser extends SessionBase {
	private String address = "";
	private int gender;
	/**
	 * Stays -1 until setLastSeen is called.
	 */
	private long lastSeen = -1L;

	public final void setUserId(long userId) {
		setId(userId);
	}

	public final void setDisplayName(String displayName) {
		setName(displayName);
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	/** 0 male, 1 female. */
	public final void setGender(int gender) {
		this.gender = gender;
	}

	public final int getGender() {
		return gender;
	}

	/** Last time seen, -1 when unknown. */
	public final void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public final int getPriority() {
		return 0;
	}

	public final int getKind() {
		return 0;
	}

	public final String getStatusText() {
		return address;
	}

	public final byte[] toBytes() {
		return null;
	}

	public final long getLastMessageTime() {
		return lastSeen;
	}

	public final boolean matchesName(String text) {
		// Case-insensitive substring test, so "NN" matches "Anna"; an empty text matches every
		// name.
		return name.toLowerCase().indexOf(text.toLowerCase()) >= 0;
	}

	public final boolean getActive() {
		return false;
	}

	public final void setActive(boolean online) {
	}

	public final boolean isFriend() {
		return false;
	}
}
