package unnamed;

import java.util.Hashtable;

/**
 * Asks the server to send the activation code of a phone number again.
 */
public final class ResetRequest extends ApiRequest {
	private String phone;

	public ResetRequest(String phone, ResponseHandler listener) {
		this.baseUrl = "http://register.chat.example/api/register/resendCode?";
		this.phone = phone;
		this.listener = listener;
	}

	protected final void parseResponse(ApiResponse response) {
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("phone", phone);
		return buildQuery(params);
	}
}
