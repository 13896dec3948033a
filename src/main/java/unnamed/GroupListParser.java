package unnamed;

import java.util.Vector;

/**
 * Rooms of one category (command 252):
 * {"error_code":0,"data":[{"id":int,"name","total_user":int,"avatar"}]}. Each room becomes a
 * {@link TimedEntry} whose id is the room's talk id.
 */
public final class GroupListParser extends ResponseDecoder {
	private Vector entries;

	public GroupListParser() {
		entries = new Vector();
	}

	public final Vector getEntries() {
		return entries;
	}

	/**
	 * Returns 0 on success or for an empty body, the server's error_code when non-zero, -300 on a
	 * JSON error and -310 on any other failure. A bad entry is skipped.
	 */
	public final int parseResponse(byte[] response, boolean compressed) {
		return parseJson(response);
	}

	protected final void readData(ApiResponse root) {
		JsonArray array = root.getArray("data");
		for (int i = 0; i < array.size(); i++) {
			try {
				ApiResponse obj = array.getObject(i);
				long id = TimedEntry.encodeTime(obj.getInt("id"));
				String name = obj.has("name") ? obj.getString("name") : "";
				int users = obj.has("total_user") ? obj.getInt("total_user") : 0;
				if (obj.has("avatar")) {
					AppData.talkImages.put(id, obj.getString("avatar"));
				}
				entries.addElement(new TimedEntry(id, name, String.valueOf(users)));
			} catch (Exception e) {
			}
		}
	}
}
