package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Posts the body as multipart together with an MD5 checksum of the body, the session key and
 * signed parameters.
 */
public final class ContactSubmitRequest extends ApiRequest
{
	private byte[] requestBody;

	public ContactSubmitRequest(byte[] paramArrayOfByte, ResponseHandler paramResponseHandler)
	{
		this.listener = paramResponseHandler;
		this.requestBody = paramArrayOfByte;
	}

	public final void execute()
	{
		// errorCode starts at -603, and success is reported only if it is still -603 at the end.
		this.errorCode = -603;
		String str1 = "http://api.example/api/contact?";
		if (this.requestBody == null)
		{
			// A null body fails with -636 before any network call is made.
			this.errorCode = -636;
			notifyError();
			return;
		}
		// checksum of the body, digested in chunks
		Md5Digest localMd5Digest = new Md5Digest(null);
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(this.requestBody);
		byte[] arrayOfByte = new byte[2048];
		try
		{
			int j;
			while ((j = localByteArrayInputStream.read(arrayOfByte)) != -1)
			{
				localByteArrayOutputStream.write(arrayOfByte, 0, j);
				localByteArrayOutputStream.flush();
				// The digest is fed in pieces once more than 5120 bytes are buffered. MD5 is
				// incremental, so the result equals digesting the whole body at once.
				if (localByteArrayOutputStream.size() > 5120)
				{
					localMd5Digest.update(localByteArrayOutputStream.toByteArray());
					localByteArrayOutputStream.reset();
				}
			}
			if (localByteArrayOutputStream.size() > 0)
				localMd5Digest.update(localByteArrayOutputStream.toByteArray());
		}
		catch (Exception localException)
		{
		}
		finally
		{
			try
			{
				localByteArrayOutputStream.close();
			}
			catch (IOException localIOException)
			{
			}
			try
			{
				localByteArrayInputStream.close();
			}
			catch (IOException localIOException)
			{
			}
		}
		String str2 = Md5Digest.toHex(localMd5Digest.digest());
		String str3 = Session.getInstance().getSessionKey();
		Hashtable localHashtable = new Hashtable();
		try
		{
			// Java always supports UTF-8, so this catch never fires.
			localHashtable.put("method", "Contact_submitPhones".getBytes("UTF-8"));
			localHashtable.put("c", "1".getBytes("UTF-8"));
			localHashtable.put("session_key", str3.getBytes("UTF-8"));
			localHashtable.put("check_sum", str2.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException localUnsupportedEncodingException)
		{
		}
		// Called only after all four entries are in the table.
		signParams(localHashtable);
		this.http = new HttpRequester();
		try
		{
			// Never taken; postMultipart throws IOException without declaring it.
			if (false)
			{
				throw (IOException) null;
			}
			InputStream localInputStream = this.http.postMultipart(str1, localHashtable, this.requestBody);
			int i;
			// A non-200 status becomes errorCode. finally still closes the connection.
			if ((i = this.http.getResponseCode()) != 200)
			{
				this.errorCode = i;
				notifyError();
				return;
			}
			String str4 = readBody(localInputStream, this.http.getHeaderField("Content-Encoding") == null ? "" : this.http.getHeaderField("Content-Encoding"));
			ApiResponse localApiResponse;
			int k;
			if ((k = (localApiResponse = new ApiResponse(str4)).getInt("error_code")) != 0)
			{
				this.errorCode = k;
				handleErrorCode(k);
				notifyError();
				return;
			}
			parseResponse(localApiResponse);
		}
		catch (InvalidSessionException localInvalidSessionException)
		{
			// Session and auth failures are rethrown instead of being mapped to an error code.
			throw localInvalidSessionException;
		}
		catch (AuthException localAuthException)
		{
			throw localAuthException;
		}
		catch (IOException localIOException1)
		{
			this.errorCode = -607;
		}
		catch (ConnectionFailedException localConnectionFailedException)
		{
			this.errorCode = -606;
		}
		catch (ConnectionException localConnectionException)
		{
			this.errorCode = -610;
		}
		catch (Exception localException1)
		{
			this.errorCode = -604;
		}
		finally
		{
			if (this.http != null)
				this.http.closeConnection();
		}
		// Any change from -603, including the values set by parseResponse, ends in notifyError.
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

	protected final void parseResponse(ApiResponse paramApiResponse)
	{
		ApiResponse localApiResponse = paramApiResponse.getObject("data");
		int j;
		// A missing code counts as -1 and maps to -604, while -2 maps to 21. Any other code leaves
		// the request successful.
		if (localApiResponse.has("code"))
			j = localApiResponse.getInt("code");
		else
			j = -1;
		if (j == -1)
		{
			this.errorCode = -604;
			return;
		}
		if (j == -2)
			this.errorCode = 21;
	}

	protected final String buildPath()
	{
		return "";
	}
}
