/*
 * Asks the photo API to delete one photo: the constructor keeps the photo id, album id and
 * handler, and buildPath turns them into a Photo.delete query with the session key.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Deletes one of the user's photos.
 */
public final class PhotoDeleteRequest extends ApiRequest {
	private long photoId;
	private long albumId;

	public PhotoDeleteRequest(long photoId, long albumId, ResponseHandler listener) {
		this.baseUrl = "http://photo.chat.example/api/photo?";
		this.photoId = photoId;
		this.albumId = albumId;
		this.listener = listener;
	}

	protected final void parseResponse(ApiResponse response) {
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("method", "Photo.delete");
		params.put("photoId", String.valueOf(photoId));
		params.put("albumId", String.valueOf(albumId));
		// The session key is read when the path is built, not when the request is created.
		params.put("session_key", Session.getInstance().getSessionKey());
		return buildQuery(params);
	}
}
