/*
 * Builds a paged contact-suggestion API call and turns its JSON reply into UserContact objects.
 * The constructor stores the request parameters, and buildPath encodes them with the current
 * session key into a query string. parseResponse walks the data.phones array and appends one
 * contact per non-null entry to the contacts Vector that getContacts returns.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final
class ContactSuggestRequest extends ApiRequest
{
    private long reqId;

    private Vector contacts;

    private boolean includeZf;

    private int limit;

    private int page;

    public final Vector getContacts()
    {
        return this.contacts;
    }

    public ContactSuggestRequest(long reqId, boolean includeZf, int page, int limit, ResponseHandler listener)
    {
        this.baseUrl = "http://api.example/api/contact?";
        this.listener = listener;
        this.page = page;
        this.reqId = reqId;
        this.includeZf = includeZf;
        this.contacts = new Vector();
        this.limit = limit;
    }

    /**
     * An entry missing uid, avt or dpn falls back to 0 or an empty string. The display name is
     * trimmed, and an avatar is recorded in AppData.resourceNames under the user id only when it
     * is not empty.
     */
    protected final void parseResponse(ApiResponse response)
    {
        ApiResponse data = response.getObject("data");
        JsonArray phones = data.getArray("phones");
        for (int i = 0; i < phones.size(); i++) {
            ApiResponse obj = phones.getObject(i);
            if (obj != null) {
                long uid = 0L;
                String avatar = "";
                if (obj.has("uid"))
                    uid = obj.getLong("uid");
                if (obj.has("avt"))
                    avatar = obj.getString("avt");
                String dpname = "";
                if (obj.has("dpn"))
                    dpname = obj.getString("dpn").trim();
                UserContact cont = new UserContact();
                cont.setUserId(uid);
                cont.setDisplayName(dpname);
                if (!avatar.equals(""))
                    AppData.resourceNames.put(cont.getUserId(), avatar);
                this.contacts.addElement(cont);
            }
        }
    }

    protected final String buildPath()
    {
        // incZf is sent as 1 or 0, the numbers as decimal strings, and avatarSize is fixed at 35.
        Hashtable params = new Hashtable();
        params.put("method", "Contact_suggest");
        params.put("reqId", String.valueOf(this.reqId));
        params.put("page", String.valueOf(this.page));
        params.put("incZf", this.includeZf ? "1" : "0");
        params.put("limit", String.valueOf(this.limit));
        params.put("session_key", Session.getInstance().getSessionKey());
        params.put("avatarSize", "35");
        return buildQuery(params);
    }
}
