package unnamed;

import java.util.Hashtable;

/**
 * Tells the server which friends the phone holds from its cache, "[id,id,...]".
 */
public final class RefreshTask extends ApiRequest {
	private String ids;

	public RefreshTask(String ids, ContactCache listener) {
		this.baseUrl = "http://friend-service.example/api/friend/refresh?";
		this.ids = ids;
		this.listener = listener;
	}

	protected final void parseResponse(ApiResponse response) {
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("ids", ids);
		params.put("session_key", Session.getInstance().getSessionKey());
		return buildQuery(params);
	}
}
