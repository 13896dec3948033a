/*
 * API request that votes for or unvotes a photo. The constructor sets the base URL, the response
 * listener and a timeout of 50. buildPath turns the photo owner, photo and album ids and the
 * session key into the query string. The response body is not parsed.
 */
package unnamed;

import java.util.Hashtable;

public final class PhotoVoteRequest extends ApiRequest {
    private long photoOwnerId;
    private long photoId;
    private long albumId;
    private boolean vote;

    public PhotoVoteRequest(long photoOwnerId, long photoId, long albumId, boolean vote, ResponseHandler listener) {
        this.baseUrl = "https://photo.api.example/api/vote?";

        this.photoOwnerId = photoOwnerId;
        this.photoId = photoId;
        this.albumId = albumId;
        this.vote = vote;
        this.listener = listener;
        this.timeout = 50;

    }

    protected final void parseResponse(ApiResponse jsonObject) {}


    protected final String buildPath() {
        Hashtable params = new Hashtable();
        // true selects Photo.doVote and false selects Photo.doUnVote.
        if (vote) {
            params.put("method", "Photo.doVote");
        } else {
            params.put("method", "Photo.doUnVote");
        }
        params.put("photoOwnerId", String.valueOf(photoOwnerId));
        params.put("photoId", String.valueOf(photoId));
        params.put("albumId", String.valueOf(albumId));
        // The session key is read when the path is built, not when the request is constructed.
        params.put("session_key", Session.getInstance().getSessionKey());
        return buildQuery(params);
    }
}
