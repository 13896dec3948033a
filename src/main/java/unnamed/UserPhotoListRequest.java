/*
 * Fetches a page of a user's latest photos and collects them as ItemInfo entries. buildPath
 * assembles the query parameters, including the current session key. checkError turns a nonzero
 * error_code into the request's error state and notifies. parseResponse walks data.photo.list and
 * appends one item per readable entry to the Vector returned by getPhotos.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class UserPhotoListRequest extends ApiRequest {
    /**
     * Nothing in this class clears the Vector, so each parseResponse call appends to what earlier
     * calls left.
     */
    private Vector photos = new Vector();
    private int page;
    private int recordsPerPage;
    private long userId;

    public UserPhotoListRequest(long userId, int requestedPage, int requestedRecords, ResponseHandler handler) {
        this.baseUrl = "http://photo.chat.example/api/photo?";
        this.listener = handler;
        this.page = 1;
        this.recordsPerPage = 30;
        this.userId = userId;
    }

    public final synchronized Vector getPhotos() {
        return this.photos;
    }

    protected final void parseResponse(ApiResponse response) {
        ApiResponse photoData = response.getObject("data");
        photoData = photoData.getObject("photo");
        JsonArray list = photoData.getArray("list");
        int count = list.size();
        int index = 0;
        while (index < count) {
            try {
                // A malformed entry throws inside the try and is skipped, while the index still
                // advances so later entries are kept. Missing keys fall back to "" or -1.
                ApiResponse entry = list.getObject(index);
                String url = entry.has("url") ? entry.getString("url") : "";
                long id = entry.has("id") ? entry.getLong("id") : -1L;
                long albumId = entry.has("album_id") ? entry.getLong("album_id") : -1L;
                String thumbnail = entry.has("thumbnail") ? entry.getString("thumbnail") : "";
                String tvb = entry.has("tvb") ? entry.getString("tvb") : "";
                // ItemInfo fields carry photo data: thumbnail goes to displayName, id to
                // timestamp, album_id to lastSeen and tvb to avatarUrl.
                ItemInfo item = new ItemInfo(url, -2);
                item.setDisplayName(thumbnail);
                item.setTimestamp(id);
                item.setLastSeen(albumId);
                item.setAvatarUrl(tvb);
                this.photos.addElement(item);
            } catch (Exception e) {
            }

            ++index;
        }
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("method", "PhotoMobile_getListLatest");
        params.put("userId", String.valueOf(this.userId));
        params.put("page", String.valueOf(this.page));
        params.put("records", String.valueOf(this.recordsPerPage));
        params.put("session_key", Session.getInstance().getSessionKey());
        params.put("thumbSize", "75");
        return buildQuery(params);
    }

    protected final boolean checkError(ApiResponse response) {
        int code = response.getInt("error_code");
        if (code != 0) {
            this.errorCode = code;
            handleErrorCode(code);
            // If errorCode is 500 after handleErrorCode runs, it is stored as -500 before
            // notifyError.
            if(this.errorCode == 500) { 
            	this.errorCode = -500;
            }
            this.notifyError();
            return false;
        } else {
            return true;
        }
    }
}
