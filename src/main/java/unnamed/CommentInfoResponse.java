package unnamed;

import java.util.Hashtable;

/**
 * A photo's details for the comment screen: album, URLs, time, likes and comment count.
 */
public final class CommentInfoResponse extends ApiRequest {
	private long userId;
	private long photoId;
	private int thumbSize;
	private long albumId;
	private String url = "";
	private String thumbUrl = "";
	private String time = "";
	private int likeCount;
	private boolean liked;
	private int commentCount;

	/**
	 * @param userId    the viewer, whose like is reported
	 * @param photoId   the photo
	 * @param thumbSize thumbnail size in pixels
	 */
	public CommentInfoResponse(long userId, long photoId, int thumbSize, ResponseHandler listener) {
		this.baseUrl = "http://photo.chat.example/api/photo?";
		this.userId = userId;
		this.photoId = photoId;
		this.thumbSize = thumbSize;
		this.listener = listener;
	}

	public final long getAlbumId() {
		return albumId;
	}

	public final String getUrl() {
		return url;
	}

	public final String getThumbUrl() {
		return thumbUrl;
	}

	/** When the photo was posted, as text to show. */
	public final String getTime() {
		return time;
	}

	public final int getLikeCount() {
		return likeCount;
	}

	/** True when the viewer likes the photo. */
	public final boolean isLiked() {
		return liked;
	}

	public final int getCommentCount() {
		return commentCount;
	}

	protected final void parseResponse(ApiResponse response) {
		ApiResponse data = response.getObject("data");
		albumId = data.has("albumId") ? data.getLong("albumId") : -1L;
		url = data.has("url") ? data.getString("url") : "";
		thumbUrl = data.has("thumb") ? data.getString("thumb") : "";
		time = data.has("time") ? data.getString("time") : "";
		likeCount = data.has("likes") ? data.getInt("likes") : 0;
		liked = data.has("liked") && data.getInt("liked") == 1;
		commentCount = data.has("comments") ? data.getInt("comments") : 0;
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("method", "Photo.getInfo");
		params.put("userId", String.valueOf(userId));
		params.put("photoId", String.valueOf(photoId));
		params.put("thumbSize", String.valueOf(thumbSize));
		params.put("session_key", Session.getInstance().getSessionKey());
		return buildQuery(params);
	}
}
