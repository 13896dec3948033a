package unnamed;

/**
 * Reply to one uploaded file part (commands 161-163):
 * {"error_code":0,"data":{"id","part","complete","dup","url","thumb"}}.
 */
public final class ItemParser extends ResponseDecoder {
	private long id;
	private int part;
	private boolean complete;
	private boolean duplicate;
	private String url = "";
	private String thumb = "";

	/**
	 * @param kind the upload kind of the command (30 chat file, 10 avatar, 20 photo); the reply
	 *             is read the same way for all
	 */
	public ItemParser(byte kind) {
	}

	/**
	 * Returns 0 on success or for an empty body, the server's error_code when non-zero, -300 on a
	 * JSON error and -310 on any other failure.
	 */
	public final int parse(byte[] body, boolean compressed) {
		return parseJson(body);
	}

	protected final void readData(ApiResponse root) {
		ApiResponse data = root.getObject("data");
		id = data.has("id") ? data.getLong("id") : 0L;
		part = data.has("part") ? data.getInt("part") : 0;
		complete = data.has("complete") && data.getInt("complete") == 1;
		duplicate = data.has("dup") && data.getInt("dup") == 1;
		url = data.has("url") ? data.getString("url") : "";
		thumb = data.has("thumb") ? data.getString("thumb") : "";
	}

	/** The client's upload id. */
	public final long getId() {
		return id;
	}

	public final int getPart() {
		return part;
	}

	/** True on the reply to the part that completed the file. */
	public final boolean isComplete() {
		return complete;
	}

	/** True when the server already holds this file. */
	public final boolean isDuplicate() {
		return duplicate;
	}

	/** URL of the uploaded file, set once complete. */
	public final String getUrl() {
		return url;
	}

	/** URL of its thumbnail, or "". */
	public final String getData() {
		return thumb;
	}
}
