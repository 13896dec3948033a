package unnamed;

import java.util.Vector;

/**
 * Notification list (commands 181, 182):
 * {"error_code":0,"data":[{"msg":"html with zm:// links","type":int,"text":"plain"}]}.
 */
public final class ReplyPayload extends ResponseDecoder {
	private Vector items;

	/**
	 * @param kind the list kind of the command (30 or 40); the reply is read the same way for both
	 */
	public ReplyPayload(byte kind) {
		this.items = null;
	}

	/** The notices as FeedItemParser entries; null until a reply was read without error. */
	public final Vector getItems() {
		return items;
	}

	/**
	 * Returns 0 on success or for an empty body, the server's error_code when non-zero, -300 on a
	 * JSON error and -310 on any other failure. A bad entry is skipped.
	 */
	public final int parse(byte[] body, boolean compressed) {
		return parseJson(body);
	}

	protected final void readData(ApiResponse root) {
		JsonArray data = root.getArray("data");
		items = new Vector();
		for (int i = 0; i < data.size(); i++) {
			try {
				ApiResponse entry = data.getObject(i);
				String html = entry.has("msg") ? entry.getString("msg") : "";
				int type = entry.has("type") ? entry.getInt("type") : 0;
				String text = entry.has("text") ? entry.getString("text") : "";
				items.addElement(new FeedItemParser(html, type, text));
			} catch (Exception e) {
			}
		}
	}
}
