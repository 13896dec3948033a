/*
 * Builds an API query with method updateDb and ver, and reads the reply's data object into a
 * version number and a URL. A missing key falls back to 0 or an empty string.
 */
package unnamed;

import java.util.Hashtable;

public final class DbUpdateRequest extends ApiRequest
{
	private int version;
	private String url;

	public DbUpdateRequest(final ResponseHandler listener)
	{
		this.baseUrl = "http://api.example/api?";
		this.listener = listener;
		this.version = 0;
		this.url = "";
	}

	public final int getVersion()
	{
		return this.version;
	}

	public final String getUrl()
	{
		return this.url;
	}

	protected final void parseResponse(final ApiResponse resp)
	{
		ApiResponse data = resp.getObject("data");
		this.version = data.has("version") ? data.getInt("version") : 0;
		this.url = data.has("url") ? data.getString("url") : "";
	}

	protected final String buildPath()
	{
		Hashtable params = new Hashtable();
		params.put("method", "updateDb");
		// The version sent is always the constant 0; it is not the version field read from an
		// earlier reply.
		params.put("ver", String.valueOf(0));
		return buildQuery(params);
	}
}
