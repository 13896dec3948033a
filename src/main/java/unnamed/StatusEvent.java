package unnamed;

import java.util.Hashtable;

/**
 * Login with the activated phone number and its token. A success stores the session key and
 * the socket host lists the reply names.
 */
public final class StatusEvent extends ApiRequest {
	private String phone;
	private String token;
	private long userId;
	private String sessionKey = "";
	private String fullName = "";
	private long serverTime;

	public StatusEvent(String phone, String token, ResponseHandler listener) {
		this.baseUrl = "http://register.chat.example/api/register/login?";
		this.phone = phone;
		this.token = token;
		this.listener = listener;
	}

	public final long getUserId() {
		return userId;
	}

	public final String getSessionKey() {
		return sessionKey;
	}

	public final String getFullName() {
		return fullName;
	}

	/** Server time in seconds, as TimeFormat offsets the phone clock by it. */
	public final long getServerTime() {
		return serverTime;
	}

	protected final void parseResponse(ApiResponse response) {
		ApiResponse data = response.getObject("data");
		userId = data.getLong("uid");
		sessionKey = data.getString("session_key");
		fullName = data.has("full_name") ? data.getString("full_name") : "";
		serverTime = data.has("time") ? data.getLong("time") : 0L;
		Session.getInstance().setKey(sessionKey);
		if (data.has("chat")) {
			JsonArray hosts = data.getArray("chat");
			SocketWorker.clearHosts();
			for (int i = 0; i < hosts.size(); i++) {
				String h = hosts.getString(i);
				int colon = h.lastIndexOf(':');
				SocketWorker.addHost(h.substring(0, colon), h.substring(colon + 1));
			}
		}
		if (data.has("upload")) {
			JsonArray hosts = data.getArray("upload");
			UploadClient.clearServers();
			for (int i = 0; i < hosts.size(); i++) {
				String h = hosts.getString(i);
				int colon = h.lastIndexOf(':');
				UploadClient.addServer(h.substring(0, colon), h.substring(colon + 1));
			}
		}
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("phone", phone);
		params.put("token", token);
		return buildQuery(params);
	}
}
