/*
 * API request that updates one privacy setting by sending the session key with privacy_id and
 * privacy_type as query parameters. The response body is not read, and the two values remain
 * available through getters.
 */
package unnamed;

import java.util.Hashtable;

public final class PrivacyUpdateRequest extends ApiRequest {

    private int privacyType;
    private int privacyId;

    public PrivacyUpdateRequest(int privacyId, int privacyType,
            ResponseHandler h) {
        this.privacyType = -1;
        this.privacyId = -1;
        baseUrl = "http://register.chat.example/api/privacy/updatePrivacy?";
        this.listener = h;
        this.privacyType = privacyType;
        this.privacyId = privacyId;
    }

    protected final void parseResponse(ApiResponse o) {
    }

    public final int getPrivacyType() {
        return privacyType;
    }

    public final int getPrivacyId() {
        return privacyId;
    }

    protected final String buildPath() {
        Hashtable data = new Hashtable();
        Session me = Session.getInstance();
        data.put("session_key", me.getSessionKey());
        // Both ids are sent as decimal strings, so privacyId 3 becomes the text 3.
        data.put("privacy_id", String.valueOf(privacyId));
        data.put("privacy_type", String.valueOf(privacyType));
        return buildQuery(data);
    }
}
