package unnamed;

/**
 * A job for the ContactCache worker: a type (207-220, load or save of one table) and the id it
 * is about.
 */
public final class ChatTask {
	private final long id;
	private final int type;

	public ChatTask(ContactCache cache, long id, int type) {
		this.id = id;
		this.type = type;
	}

	public final long getId() {
		return id;
	}

	public final int getType() {
		return type;
	}
}
