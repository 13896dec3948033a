/*
 * Fetches one user's profile from the user API. buildPath asks for User.getProfile with the user
 * id, the current session key and an avatar size of 35. parseResponse turns the reply's data
 * object into a UserInfo that getProfile returns.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Profile of one user: {uid, dpn, avt, stt, ged, dob2, urn, phone, lastonline}.
 */
public final class ProfileRequest extends ApiRequest {
	private long userId;
	private UserInfo profile;

	public ProfileRequest(long userId, ResponseHandler listener) {
		this.baseUrl = "http://api.chat.example/api/user?";
		this.userId = userId;
		this.listener = listener;
	}

	/** The user asked for. */
	public final long getUserId() {
		return userId;
	}

	/** The profile read from the reply, null before a success. */
	public final UserInfo getProfile() {
		return profile;
	}

	protected final void parseResponse(ApiResponse response) {
		ApiResponse data = response.getObject("data");
		UserInfo info = new UserInfo();
		// When the reply has no uid, the requested id is used, so userId 42 gives uid "42".
		info.setUid(String.valueOf(data.has("uid") ? data.getLong("uid") : userId));
		if (data.has("dpn")) {
			info.setDisplayName(data.getString("dpn"));
		}
		if (data.has("avt")) {
			info.setAvatar(data.getString("avt"));
		}
		if (data.has("stt")) {
			info.setStatus(data.getString("stt"));
		}
		if (data.has("ged")) {
			// ged arrives as a number and is stored as its decimal text.
			info.setGed(String.valueOf(data.getInt("ged")));
		}
		if (data.has("dob2")) {
			info.setDob2(data.getString("dob2"));
		}
		if (data.has("urn")) {
			info.setUrn(data.getString("urn"));
		}
		if (data.has("phone")) {
			info.setPhone(data.getString("phone"));
		}
		if (data.has("lastonline")) {
			info.setLastOnline(data.getLong("lastonline"));
		}
		// Assigned only after every field is read, so a parse that throws leaves getProfile as it
		// was.
		profile = info;
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("method", "User.getProfile");
		params.put("userId", String.valueOf(userId));
		params.put("session_key", Session.getInstance().getSessionKey());
		params.put("avatarSize", "35");
		return buildQuery(params);
	}
}
