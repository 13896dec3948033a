package unnamed;

import java.util.Hashtable;

/**
 * Update check for this client version (1.7): a newer version to offer, a link to open and a
 * notice, all optional in the reply.
 */
public final class Request extends ApiRequest {
	private String url = "";
	private String version = "";
	private String title = "";
	private String supportedVersions = "";
	private int statusCode;
	private String path = "";
	private String fileName = "";
	private int count;
	private long roomId;
	private String message = "";

	public Request(ResponseHandler listener) {
		this.baseUrl = "http://api.example/api?";
		this.listener = listener;
	}

	/** The .jad or .jar of the newer version. */
	public final String getUrl() {
		return url;
	}

	/** The newer version, as a decimal number. */
	public final String getVersion() {
		return version;
	}

	/** Text of the update offer. */
	public final String getTitle() {
		return title;
	}

	/** Client versions the update is for, each followed by a comma. */
	public final String getSupportedVersions() {
		return supportedVersions;
	}

	/** Positive when the link should be offered. */
	public final int getStatusCode() {
		return statusCode;
	}

	/** The link to offer. */
	public final String getPath() {
		return path;
	}

	/** The prompt for the link. */
	public final String getFileName() {
		return fileName;
	}

	/** Positive when the notice should be acted on. */
	public final int getCount() {
		return count;
	}

	/** Id the notice is about. */
	public final long getRoomId() {
		return roomId;
	}

	/** Text of the notice. */
	public final String getMessage() {
		return message;
	}

	protected final void parseResponse(ApiResponse response) {
		ApiResponse data = response.getObject("data");
		url = data.has("url") ? data.getString("url") : "";
		version = data.has("version") ? data.getString("version") : "";
		title = data.has("title") ? data.getString("title") : "";
		supportedVersions = data.has("platforms") ? data.getString("platforms") : "";
		statusCode = data.has("status") ? data.getInt("status") : 0;
		path = data.has("link") ? data.getString("link") : "";
		fileName = data.has("text") ? data.getString("text") : "";
		count = data.has("count") ? data.getInt("count") : 0;
		roomId = data.has("id") ? data.getLong("id") : 0L;
		message = data.has("msg") ? data.getString("msg") : "";
	}

	protected final String buildPath() {
		Hashtable params = new Hashtable();
		params.put("method", "checkUpdate");
		params.put("ver", "1.7");
		return buildQuery(params);
	}
}
