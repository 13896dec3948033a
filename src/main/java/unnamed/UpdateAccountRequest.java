/*
 * API request that sends a full name, gender and birth date with the session key to the
 * account-update endpoint. parseResponse reads nothing from the reply.
 */
package unnamed;

import java.util.Hashtable;

public final class UpdateAccountRequest extends ApiRequest {

    private String name;
    private int gender;
    private String birthDate;

    public UpdateAccountRequest(String name, int gender, String birthDate, ResponseHandler listener) {
        this.baseUrl = "http://register.chat.example/api/update.UpdateAccount?";
        this.name = name;
        this.gender = gender;
        this.birthDate = birthDate;
        this.listener = listener;
    }

    protected final void parseResponse(ApiResponse callback) {
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        // Gender is sent as decimal text.
        params.put("gender", String.valueOf(this.gender));
        params.put("date_of_birth", this.birthDate);
        // Only the name is URL-encoded; the birth date goes exactly as given.
        params.put("full_name", UrlEncoder.encode(this.name));
        params.put("session_key", Session.getInstance().getSessionKey());
        return this.buildQuery(params);
    }
}
