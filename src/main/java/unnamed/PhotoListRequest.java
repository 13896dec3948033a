package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PhotoListRequest extends ApiRequest {

    private Vector photos;
    private int page;
    private int count;

    public PhotoListRequest(int albumId, int page, ResponseHandler h) {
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

        for (int i = 0; i < items.size(); i++) {
            try {
                ApiResponse arr = items.getObject(i);
                String thumb = arr.has("url") ? arr.getString("url") : "";
                long timestamp = arr.has("id") ? arr.getLong("id") : -1L;
                long seen = arr.has("album_id") ? arr.getLong("album_id") : -1L;
                String displayName = arr.has("thumbnail") ? arr.getString("thumbnail") : "";
                String avatarUrl = arr.has("tvb") ? arr.getString("tvb") : "";
                String address = arr.has("dpn") ? arr.getString("dpn") : "";
                if (arr.has("avt")) {
                    arr.getString("avt");
                }
                long createdAt = arr.has("user_id") ? arr.getLong("user_id") : 0L;
                ItemInfo info = new ItemInfo(thumb, -2);
                info.setDisplayName(displayName);
                info.setTimestamp(timestamp);
                info.setLastSeen(seen);
                info.setAvatarUrl(avatarUrl);
                info.setAddress(address);
                info.setCreatedAt(createdAt);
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
