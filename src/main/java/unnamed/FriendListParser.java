package unnamed;

import java.util.Vector;

/**
 * Friend sync reply (command 143): {"error_code":0,"data":[FRIEND,...]} with FRIEND =
 * {"phoneNumber","userId":long,"displayName","isFr":int,"avatar"}, the entry also read by the
 * paged friend lists.
 */
public final class FriendListParser extends ResponseDecoder {
	private Vector items = new Vector();

	/** The friends as PhoneFriend entries. */
	public final Vector getItems() {
		return items;
	}

	/**
	 * Returns 0 on success or for an empty body, the server's error_code when non-zero, -300 on a
	 * JSON error and -310 on any other failure.
	 */
	public final int parseResponse(byte[] response, boolean compressed) {
		return parseJson(response);
	}

	protected final void readData(ApiResponse root) {
		addFriends(root.getArray("data"), items);
	}

	/**
	 * Adds the FRIEND entries of data to items. A non-empty avatar is cached by user id; entries
	 * with an empty name or a zero user id are dropped, and a malformed one is skipped.
	 */
	static void addFriends(JsonArray data, Vector items) {
		for (int i = 0; i < data.size(); ++i) {
			try {
				ApiResponse entry = data.getObject(i);
				PhoneFriend friend = new PhoneFriend();
				friend.parseNumber(entry.has("phoneNumber") ? entry.getString("phoneNumber").trim() : "");
				friend.setId(entry.has("userId") ? entry.getLong("userId") : 0L);
				String displayName = entry.has("displayName") ? entry.getString("displayName").trim() : "";
				friend.setName(displayName);
				friend.setActive(entry.has("isFr") && entry.getInt("isFr") == 1);
				String avatar = entry.has("avatar") ? entry.getString("avatar").trim() : "";
				if (!avatar.equals("")) {
					AppData.talkImages.put(friend.getId(), avatar);
				}
				if (!displayName.equals("") && friend.getId() != 0L) {
					items.addElement(friend);
				}
			} catch (Exception e) {
			}
		}
	}
}
