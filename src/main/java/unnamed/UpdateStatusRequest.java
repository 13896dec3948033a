/*
 * Builds an API request that sets the user's status; buildPath passes the method name, the given
 * status and the current session key to buildQuery.
 */
package unnamed;

import java.util.Hashtable;

public final class UpdateStatusRequest extends ApiRequest {
    private String status;

    public UpdateStatusRequest(String status, ResponseHandler handler) {
        this.baseUrl = "http://api.chat.example/api/user?";
        this.status = status;
        this.listener = handler;
    }

    /**
     * The response is ignored, so nothing is read back from it.
     */
    protected final void parseResponse(ApiResponse response) {
    }

    protected final String buildPath() {
        Hashtable params;
        (params = new Hashtable()).put("method", "User.updateStatus");
        params.put("status", this.status);
        // The session key is read when the path is built, not when the request is constructed.
        params.put("session_key", Session.getInstance().getSessionKey());
        return this.buildQuery(params);
    }
}
