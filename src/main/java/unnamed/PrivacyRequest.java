/*
 * Requests every privacy setting for the current session and stores each one as an id-to-type pair
 * in a MidletApp. The query carries only the session key.
 */
package unnamed;

import java.util.Hashtable;

public final class PrivacyRequest extends ApiRequest {

    private MidletApp privacy;

    public PrivacyRequest(ResponseHandler handler) {
        baseUrl = "http://register-service.example/api/privacy/getAllPrivacy?";
        listener = handler;
        privacy = new MidletApp();
    }

    public final MidletApp getPrivacy() {
        return privacy;
    }

    protected final void parseResponse(ApiResponse response) {
        JsonArray data = response.getArray("data");
        int count = data.size();

        for (int i = 0; i < count; ++i) {
            try {
                ApiResponse entry = data.getObject(i);
                // -1 marks a missing field, so an entry whose value really is -1 is skipped too.
                int id = entry.has("id") ? entry.getInt("id") : -1;
                int type = entry.has("type") ? entry.getInt("type") : -1;
                if (id == -1 || type == -1) {
                    continue;
                }

                // A later entry with the same id is put after the earlier one.
                privacy.put(id, type);
            } catch (Exception e) {
            }
        }

    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("session_key", Session.getInstance().getSessionKey());
        return buildQuery(params);
    }
    
}
