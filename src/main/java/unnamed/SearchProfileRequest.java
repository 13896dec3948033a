/*
 * API request that searches for a profile by text. buildPath sends the text as idornum, together
 * with the session key and an avatar size of 35. parseResponse turns the response's data object
 * into one UserContact with id, phone and name, appends it to results, and records a non-empty
 * avatar URL in AppData.talkImages. checkError handles a non-zero error_code. A parse that leaves
 * results empty sets error code -605.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class SearchProfileRequest extends ApiRequest{
    private String query;
    private Vector results;

    public final Vector getResults() {
        return this.results;
    }

    public SearchProfileRequest(String searchText, ResponseHandler requestCallback) {
        this.results = new Vector();
        this.baseUrl = "http://tapi.chat.example/api/contact/searchProfile?";
        this.listener = requestCallback;
        this.query = searchText;
    }

    protected final void parseResponse(ApiResponse response) {
        ApiResponse dataObject = response.getObject("data");
        if (dataObject != null) {
            // Fields missing from the data object keep these defaults: empty strings and 0.
            String displayName = "";
            long uniqueId = 0L;
            String avatarUrl = "";
            int genderValue = 0;
            String phoneNumber = "";
            
            if (dataObject.has("dpn")) {
                displayName = dataObject.getString("dpn").trim();
            }

            if (dataObject.has("uid")) {
                uniqueId = dataObject.getLong("uid");
            }

            if (dataObject.has("avt")) {
                avatarUrl = dataObject.getString("avt");
            }

            if (dataObject.has("ged")) {
                genderValue = dataObject.getInt("ged");
            }

            if (dataObject.has("phone")) {
                phoneNumber = dataObject.getString("phone");
            }

            UserContact contact = new UserContact();
            contact.setId(uniqueId);
            contact.setPhone(phoneNumber);
            contact.setName(displayName);

            // The avatar URL is stored under the uid, which is 0 when no uid was sent.
            if (!avatarUrl.equals("")) {
                AppData.talkImages.put(uniqueId, avatarUrl);
            }

            this.results.addElement(contact);
        }

        // With no data object, nothing is added, so this marks the search as finding nothing.
        if (results.isEmpty()) {
            this.errorCode = -605;
        }
    }

    protected final String buildPath() {
        Hashtable params = new Hashtable();
        params.put("idornum", this.query);
        params.put("session_key", Session.getInstance().getSessionKey());
        params.put("avatarSize", "35");
        return this.buildQuery(params);
    }

    /**
     * Any non-zero code is passed to handleErrorCode, stored in errorCode and reported through
     * notifyError, and the method returns false. A code of 0 returns true.
     */
    protected final boolean checkError(ApiResponse response) {
        int errorCode = response.getInt("error_code");
        if (errorCode != 0) {
            this.handleErrorCode(errorCode);
            if (errorCode == 1010) {
                this.errorCode = 1010;
            } else if (errorCode == 1011) {
                this.errorCode = 1011;
            } else {
                this.errorCode = errorCode;
            }
            this.notifyError();
            return false;
        }
        return true;
    }
}
