package unnamed;

/**
 * A chat room of a category (command 252). Rooms share the id space of chats with users: a
 * room's talk id is its room id plus {@link #OFFSET}.
 */
public final class TimedEntry extends SessionBase {
	/** Added to a room id to make its talk id; user ids stay below it. */
	private static final long OFFSET = 1000000000000L;

	private final String detail;

	/**
	 * @param id     the room's talk id
	 * @param name   room name
	 * @param detail text shown after the name, the number of users
	 */
	public TimedEntry(long id, String name, String detail) {
		this.id = id;
		this.name = name;
		this.detail = detail;
	}

	/** The talk id of a room id. */
	public static long encodeTime(long roomId) {
		return roomId + OFFSET;
	}

	/** The room id of a talk id. */
	public static long decodeTime(long talkId) {
		return talkId - OFFSET;
	}

	/** True for the talk id of a room. */
	public static boolean hasOffset(long talkId) {
		return talkId >= OFFSET;
	}

	public final String getDetail() {
		return detail;
	}

	// A listed room carries no chat state.

	public final int getPriority() {
		return 0;
	}

	public final int getKind() {
		return 0;
	}

	public final String getStatusText() {
		return "";
	}

	public final byte[] toBytes() {
		return null;
	}

	public final long getLastMessageTime() {
		return 0L;
	}

	public final boolean matchesName(String name) {
		return false;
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
