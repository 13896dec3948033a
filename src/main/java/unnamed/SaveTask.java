package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The friend list, fetched page by page. The items of every page collect in one list.
 */
public final class SaveTask extends ApiRequest {
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private Vector items;

	/** Paging starts at page 1 with pageSize records per page. */
	public SaveTask(ContactCache listener, int pageSize) {
		this.baseUrl = "http://friend-service.example/api/friend/getlist?";
		this.listener = listener;
		this.pageIndex = 1;
		this.pageSize = pageSize;
		this.items = new Vector();
	}

	/** The friends as PhoneFriend entries. */
	public final Vector getItems() {
		return items;
	}

	/** Moves to the next page when the last one was full; false when the list is complete. */
	public final boolean nextPage() {
		if (pageCount == pageSize) {
			pageIndex++;
			return true;
		}
		return false;
	}

	/** Detaches the listener, so a reply still under way is dropped. */
	public final void cancel() {
		listener = null;
	}

	protected final void parseResponse(ApiResponse response) {
		JsonArray data = response.getArray("data");
		pageCount = data.size();
		FriendListParser.addFriends(data, items);
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("session_key", Session.getInstance().getSessionKey());
		params.put("avatarSize", "35");
		params.put("page", String.valueOf(pageIndex));
		params.put("records", String.valueOf(pageSize));
		return buildQuery(params);
	}
}
