package unnamed;

/**
 * A room category of the room list (command 251).
 */
public final class RecordItem {
	private final int id;
	private final String name;

	/**
	 * @param id          category id
	 * @param description category text (not shown)
	 * @param totalRoom   number of rooms (not shown)
	 * @param createTime  creation time (not shown)
	 * @param name        category name
	 */
	public RecordItem(int id, String description, int totalRoom, long createTime, String name) {
		this.id = id;
		this.name = name;
	}

	/** The category id. */
	public final int getCode() {
		return id;
	}

	/** The category name. */
	public final String getMessage() {
		return name;
	}
}
