/*
 * Posts a byte body to the contact API as a multipart request, with parameters carrying the method
 * name, the session key and an MD5 hex checksum of the body, signed by signParams. The HTTP
 * status, the JSON error_code and data.code are checked in turn, and each can set errorCode.
 * errorCode starts as -603; any other final value ends in notifyError, and otherwise notifySuccess
 * is called. The connection is closed in every case that reaches the finally block.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import javax.microedition.io.HttpConnection;

public final class ContactSubmitRequest extends ApiRequest
{
	private byte[] requestBody;

	public ContactSubmitRequest(byte[] body, ResponseHandler listener)
	{
		this.listener = listener;
		this.requestBody = body;
	}

	public final void execute()
	{
		// -603 marks success, and the check after the try compares against it.
		this.errorCode = -603;
		String url = "http://api.example/api/contact?";
		if (this.requestBody == null)
		{
			this.errorCode = -636;
			notifyError();
			return;
		}
		// checksum of the body, digested in chunks
		Md5Digest md5 = new Md5Digest(null);
		ByteArrayOutputStream chunk = new ByteArrayOutputStream();
		ByteArrayInputStream bodyIn = new ByteArrayInputStream(this.requestBody);
		byte[] buffer = new byte[2048];
		try
		{
			int j;
			while ((j = bodyIn.read(buffer)) != -1)
			{
				chunk.write(buffer, 0, j);
				chunk.flush();
				// Reads of up to 2048 bytes build up until the chunk passes 5120 bytes. For
				// example, a 12000-byte body is digested as 6144 bytes and then 5856 bytes.
				if (chunk.size() > 5120)
				{
					md5.update(chunk.toByteArray());
					chunk.reset();
				}
			}
			if (chunk.size() > 0)
				md5.update(chunk.toByteArray());
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				chunk.close();
			}
			catch (IOException e)
			{
			}
			try
			{
				bodyIn.close();
			}
			catch (IOException e)
			{
			}
		}
		String checksum = Md5Digest.toHex(md5.digest());
		String sessionKey = Session.getInstance().getSessionKey();
		Hashtable params = new Hashtable();
		try
		{
			params.put("method", "Contact_submitPhones".getBytes("UTF-8"));
			params.put("c", "1".getBytes("UTF-8"));
			// A null session key throws NullPointerException here, which this catch does not
			// handle.
			params.put("session_key", sessionKey.getBytes("UTF-8"));
			params.put("check_sum", checksum.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
		}
		signParams(params);
		this.http = new HttpRequester();
		try
		{
			// Never taken; postMultipart throws IOException without declaring it.
			if (false)
			{
				throw (IOException) null;
			}
			InputStream in = this.http.postMultipart(url, params, this.requestBody);
			int responseCode;
			if ((responseCode = this.http.getResponseCode()) != HttpConnection.HTTP_OK)
			{
				this.errorCode = responseCode;
				notifyError();
				return;
			}
			// A missing Content-Encoding header is passed to readBody as an empty string.
			String response = readBody(in, this.http.getHeaderField("Content-Encoding") == null ? "" : this.http.getHeaderField("Content-Encoding"));
			ApiResponse json;
			int code;
			if ((code = (json = new ApiResponse(response)).getInt("error_code")) != 0)
			{
				this.errorCode = code;
				handleErrorCode(code);
				notifyError();
				return;
			}
			parseResponse(json);
		}
		catch (InvalidSessionException e)
		{
			// These two exceptions leave execute to the caller, after finally has closed the
			// connection.
			throw e;
		}
		catch (AuthException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			this.errorCode = -607;
		}
		catch (ConnectionFailedException e)
		{
			this.errorCode = -606;
		}
		catch (ConnectionException e)
		{
			this.errorCode = -610;
		}
		catch (Exception e)
		{
			this.errorCode = -604;
		}
		finally
		{
			if (this.http != null)
				this.http.closeConnection();
		}
		if (this.errorCode != -603)
		{
			notifyError();
			return;
		}
		notifySuccess();
	}

	public final byte[] getRequestBody()
	{
		return this.requestBody;
	}

	protected final void parseResponse(ApiResponse response)
	{
		// A missing data.code counts as -1 and becomes -604, and -2 becomes 21. Any other code
		// leaves -603, so execute reports success.
		ApiResponse data = response.getObject("data");
		int code;
		if (data.has("code"))
			code = data.getInt("code");
		else
			code = -1;
		if (code == -1)
		{
			this.errorCode = -604;
			return;
		}
		if (code == -2)
			this.errorCode = 21;
	}

	protected final String buildPath()
	{
		return "";
	}
}
