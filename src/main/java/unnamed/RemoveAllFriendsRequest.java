/*
 * Builds an API request to the removeall endpoint whose query carries only the current session
 * key, and reports to the given ResponseHandler. parseResponse reads the code from the response's
 * data object when present, without keeping it.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class RemoveAllFriendsRequest extends ApiRequest {
    public RemoveAllFriendsRequest(ResponseHandler callback) {
        this.baseUrl = "https://friends.example/api/friend/removeall?";
        this.listener = callback;
        new Vector();
    }


    protected final void parseResponse(ApiResponse json) {
        ApiResponse data = json.getObject("data");
        if (data.has("code")) {
            data.getString("code");
        }

    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("session_key", Session.getInstance().getSessionKey());
        return this.buildQuery(params);
    }

}
