package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One page of a photo's comments, as ContentItem(name, avatar, time, text) entries.
 */
public final class CommentsResponse extends ApiRequest {
	private long photoId;
	private int page;
	private int pageSize;
	private Vector comments;

	public CommentsResponse(long photoId, int page, int pageSize, ResponseHandler listener) {
		this.baseUrl = "http://photo.chat.example/api/photo?";
		this.photoId = photoId;
		this.page = page;
		this.pageSize = pageSize;
		this.listener = listener;
	}

	/** The comments of the page, oldest first; null before a success. */
	public final Vector getComments() {
		return comments;
	}

	/** A bad entry is skipped; a poster known to the contact list shows under that name. */
	protected final void parseResponse(ApiResponse response) {
		JsonArray data = response.getArray("data");
		Vector list = new Vector();
		for (int i = 0; i < data.size(); i++) {
			try {
				ApiResponse entry = data.getObject(i);
				long uid = entry.has("oid") ? entry.getLong("oid") : 0L;
				String name = uid != 0L ? ContactCache.getInstance().getContactName(uid) : "";
				if (name.equals("")) {
					name = entry.has("fdn") ? entry.getString("fdn") : "";
				}
				String avatar = entry.has("avt") ? entry.getString("avt") : "";
				String time = entry.has("time") ? entry.getString("time") : "";
				String text = entry.has("con") ? entry.getString("con") : "";
				list.addElement(new ContentItem(name, avatar, time, text));
			} catch (Exception e) {
			}
		}
		comments = list;
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("method", "PhotoComment.getList");
		params.put("photoId", String.valueOf(photoId));
		params.put("page", String.valueOf(page));
		params.put("records", String.valueOf(pageSize));
		params.put("session_key", Session.getInstance().getSessionKey());
		params.put("avatarSize", "35");
		return buildQuery(params);
	}
}
