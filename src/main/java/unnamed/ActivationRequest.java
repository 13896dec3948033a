package unnamed;

import java.util.Hashtable;

/**
 * Phone activation. With a phone number alone it asks for an activation code (sent by SMS);
 * with the code it activates the phone and returns the account and its login token.
 */
public final class ActivationRequest extends ApiRequest {
	private String phone;
	private String code;
	private long userId;
	private long sequence;
	private String fullName = "";
	private long timer;
	private String token = "";
	private boolean busy;

	/** Step 1: ask for a code. */
	public ActivationRequest(String phone, ResponseHandler listener) {
		this.baseUrl = "http://register.chat.example/api/register/requestCode?";
		this.phone = phone;
		this.listener = listener;
	}

	/** Step 2: activate with the code. */
	public ActivationRequest(String phone, String code, ResponseHandler listener) {
		this.baseUrl = "http://register.chat.example/api/register/activate?";
		this.phone = phone;
		this.code = code;
		this.listener = listener;
	}

	public final long getUserId() {
		return userId;
	}

	/** Server time in milliseconds. */
	public final long getSequence() {
		return sequence;
	}

	public final String getFullName() {
		return fullName;
	}

	/** Time of the user's last message, in milliseconds. */
	public final long getTimer() {
		return timer;
	}

	/** The login token, kept for every later login. */
	public final String getToken() {
		return token;
	}

	/** True when the account already has friends. */
	public final boolean isBusy() {
		return busy;
	}

	protected final void parseResponse(ApiResponse response) {
		if (code == null) {
			return;
		}
		ApiResponse data = response.getObject("data");
		userId = data.getLong("uid");
		sequence = data.has("time") ? data.getLong("time") : 0L;
		fullName = data.has("full_name") ? data.getString("full_name") : "";
		timer = data.has("timer") ? data.getLong("timer") : 0L;
		token = data.getString("token");
		busy = data.has("busy") && data.getInt("busy") == 1;
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("phone", phone);
		if (code != null) {
			params.put("code", code);
		}
		return buildQuery(params);
	}
}
