/*
 * Fetches one page of the blocked-friends list from an HTTP API and turns each entry into a
 * PhoneFriend. buildPath sends the session key, a fixed avatar size, the current page and the page
 * size as query parameters. parseResponse appends the usable entries to the items vector, which
 * keeps growing across pages. nextPage moves to the next page only when the last response filled
 * the page, so callers repeat request, parse and nextPage until it returns false.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class BlockedFriendsRequest extends ApiRequest {

    /**
     * 1-based page number, sent as the "page" parameter.
     */
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    /**
     * Collects friends from every parsed page; nothing here ever clears it.
     */
    private Vector items;
    
    public final Vector getItems() {
        return items;
    }
    
    /**
     * With pageSize 201, a response of 201 entries moves page 1 to page 2 and returns true. A
     * response of 150 entries returns false and leaves the index as it is.
     */
    public final boolean nextPage() {
        if (totalCount == pageSize) {
            pageIndex += 1;
            return true;
        } else {
            return false;
        }
    }

    public BlockedFriendsRequest(ResponseHandler handler, int option) {
        items = new Vector();
        baseUrl = "http://friend-service.example/api/friend/getlistblock?";
        listener = handler;
        pageIndex = 1;
        pageSize = 201;
        totalCount = 0;
    }

    protected final void parseResponse(ApiResponse response) {
        JsonArray data = response.getArray("data");
        // Set before any filtering, so nextPage compares the raw entry count and not the number of
        // friends kept.
        totalCount = data.size();

        for (int i = 0; i < totalCount; ++i) {
            try {
                ApiResponse entry;
                if ((entry = data.getObject(i)) != null) {
                    PhoneFriend friend;
                    (friend = new PhoneFriend()).parseNumber(entry.has("phoneNumber") ? entry.getString("phoneNumber").trim() : "");
                    friend.setId(entry.has("userId") ? entry.getLong("userId") : 0L);
                    String displayName = entry.has("displayName") ? entry.getString("displayName").trim() : "";
                    friend.setName(displayName);
                    friend.setActive(entry.has("isFr") ? entry.getInt("isFr") == 1 : false);
                    String avatar;
                    // The avatar is cached by user id even when the entry is dropped below for
                    // lacking a name or an id.
                    if (!(avatar = entry.has("avatar") ? entry.getString("avatar").trim() : "").equals("")) {
                        AppData.talkImages.put(friend.getId(), avatar);
                    }
                    // Entries with no display name, or with user id 0, are left out of the list.
                    if (!displayName.equals("") && friend.getId() != 0L) {
                        items.addElement(friend);
                    }
                }
            } catch (Exception e) {
            }
        }

        (new StringBuffer()).append("ZaloFriendGetListBlockRequest PAGE=").append(pageIndex).append(" GET=").append(totalCount).append(" TOT=").append(items.size()).toString();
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
