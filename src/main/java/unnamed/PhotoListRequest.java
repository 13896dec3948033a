/*
 * API request that fetches a page of photos and turns each entry in the response's data array into
 * an ItemInfo. buildPath sends page, count, the session key and a thumbnail size of 75.
 * parseResponse appends each result to the photos vector, which getPhotos returns.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PhotoListRequest extends ApiRequest {

    private Vector photos;
    private int page;
    private int count;

    public PhotoListRequest(int page, int count, ResponseHandler h) {
        baseUrl = "http://social.chat.example/api/community/photo/getList?";
        listener = h;
        this.page = 1;
        count = 30;
        photos = new Vector();
    }

    public final Vector getPhotos() {
        return photos;
    }

    protected final void parseResponse(ApiResponse o) {
        JsonArray items = o.getArray("data");

        // Each entry is parsed inside its own try block, so one bad entry is skipped without
        // stopping the rest.
        for (int i = 0; i < items.size(); i++) {
            try {
                ApiResponse entry = items.getObject(i);
                // A missing field falls back to an empty string, to -1 for id and album_id, or to
                // 0 for user_id.
                String url = entry.has("url") ? entry.getString("url") : "";
                long id = entry.has("id") ? entry.getLong("id") : -1L;
                long albumId = entry.has("album_id") ? entry.getLong("album_id") : -1L;
                String thumbnail = entry.has("thumbnail") ? entry.getString("thumbnail") : "";
                String tvb = entry.has("tvb") ? entry.getString("tvb") : "";
                String dpn = entry.has("dpn") ? entry.getString("dpn") : "";
                if (entry.has("avt")) {
                    entry.getString("avt");
                }
                long userId = entry.has("user_id") ? entry.getLong("user_id") : 0L;
                // The fields are mapped as follows: thumbnail to display name, id to timestamp,
                // album_id to last seen, tvb to avatar URL, dpn to address and user_id to
                // created-at.
                ItemInfo info = new ItemInfo(url, -2);
                info.setDisplayName(thumbnail);
                info.setTimestamp(id);
                info.setLastSeen(albumId);
                info.setAvatarUrl(tvb);
                info.setAddress(dpn);
                info.setCreatedAt(userId);
                photos.addElement(info);
            } catch (Exception e) {
            }
        }
    }

    protected final String buildPath() {
        Hashtable data = new Hashtable();
        data.put("page", String.valueOf(page));
        data.put("count", String.valueOf(count));
        Session me = Session.getInstance();
        data.put("session_key", me.getSessionKey());
        data.put("thumbSize", "75");
        return buildQuery(data);
    }
}
