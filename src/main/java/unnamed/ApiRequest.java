package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.io.HttpConnection;

/**
 * Base class for all HTTP-based API requests.
 */
public abstract class ApiRequest implements Response {
	/** Error code from server, or internal code */
	protected int errorCode = -603;
	/** Connection timeout. */
	protected int timeout = 50;
	/** Id the caller gives the request, to match its reply. */
	private int requestId = 0;
	/** Cooldown counter. */
	private int cooldown = 0;
	/** Base API URL. */
	protected String baseUrl = "";
	/** Response listener for callbacks. */
	protected ResponseHandler listener = null;
	/** Underlying HTTP requester instance. */
	protected HttpRequester http;

	/**
	 * Parses the API response into model objects.
	 * 
	 * @param callResponse
	 *            API response wrapper.
	 */
	protected abstract void parseResponse(ApiResponse callResponse);

	/**
	 * Builds the URL path and parameters to call.
	 * 
	 * @return URL or path.
	 */
	protected abstract String buildPath();

	public void prepare() {
	}

	/**
	 * Get the API timeout.
	 * 
	 * @return timeout.
	 */
	public final int getTimeout() {
		return timeout;
	}

	/**
	 * Get the error code.
	 * 
	 * @return error code.
	 */
	public final int getErrorCode() {
		return errorCode;
	}

	/**
	 * Start cooldown before retry. The cooldown is always set to 2.
	 * 
	 * @param cooldownTime
	 *            not used.
	 */
	public final void startCooldown(int cooldownTime) {
		cooldown = 2;
	}

	/**
	 * Get the remaining cooldown.
	 * 
	 * @return the cooldown.
	 */
	public final int getCooldown() {
		return cooldown;
	}

	/**
	 * Decrements {@link ApiRequest#cooldown} while it is above zero.
	 */
	public final void tickCooldown() {
		if (cooldown > 0) {
			cooldown--;
		}
	}

	/**
	 * Set the request id for this API.
	 * 
	 * @param requestId
	 */
	public final void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * Get the request id for this API.
	 * 
	 * @return the request id for this API.
	 */
	public final int getRequestId() {
		return requestId;
	}

	/**
	 * Closes the HTTP connection if it is still open.
	 */
	public final void release() {
		if (http != null) {
			http.closeConnection();
		}
	}

	/**
	 * Call error callback if there is an error.
	 */
	protected final void notifyError() {
		if (listener != null) {
			listener.onRequestError(this);
		}
	}

	/**
	 * Call success callback if there is no error.
	 */
	protected final void notifySuccess() {
		if (listener != null) {
			listener.onSuccess(this);
		}
	}

	/**
	 * Always reports the new code as a failure through onRequestError.
	 */
	public final void setErrorCode(int code) {
		errorCode = code;
		if (listener != null) {
			listener.onRequestError(this);
		}
	}

	/**
	 * Execute the API request and delegate it to the listener.
	 */
	public void execute() {
		try {
			// -603 means no error so far; any other value at the end goes to notifyError.
			errorCode = -603;
			String buildPath = buildPath();
			http = new HttpRequester();
			try {
				// Never taken; lets the catch clauses below name these exceptions.
				if (false) {
					throw (InvalidSessionException) null;
				}
				if (false) {
					throw (AuthException) null;
				}
				if (false) {
					throw (IOException) null;
				}
				if (false) {
					throw (ConnectionFailedException) null;
				}
				if (false) {
					throw (ConnectionException) null;
				}
				InputStream is = http.openGet(new StringBuffer().append(baseUrl)
						.append(buildPath).toString());
				// A non-200 status becomes the error code and returns early; finally still closes
				// the connection.
				int responseCode = http.getResponseCode();
				if (responseCode != HttpConnection.HTTP_OK) {
					errorCode = responseCode;
					notifyError();
					return;
				}

				// A missing Content-Encoding header becomes "", so the body is read without
				// decompression.
				String response = readBody(is,
						(null == http.getHeaderField("Content-Encoding")) ? ""
								: http.getHeaderField("Content-Encoding"));
				ApiResponse callResponse = new ApiResponse(response);
				// checkError has already notified the listener, so the method returns without a
				// second callback.
				if (!checkError(callResponse))
					return;
				parseResponse(callResponse);
			} catch (InvalidSessionException e) {
				throw e;
			} catch (SecurityException e) {
				errorCode = -607;
			} catch (AuthException e) {
				throw e;
			} catch (IOException ioe) {
				errorCode = -607;
			} catch (ConnectionFailedException cfe) {
				errorCode = -606;
			} catch (ConnectionException ce) {
				errorCode = -610;
			} catch (Exception e) {
				errorCode = -604;
			} finally {
				if (http != null)
					http.closeConnection();
			}
			if (errorCode != -603) {
				notifyError();
			} else {
				notifySuccess();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Checks if response is error. If there is an error, set errorCode and call
	 * error callback. Does not call success callback.
	 * 
	 * @param response
	 *            the response from server
	 * @return true if there is no error
	 */
	protected boolean checkError(ApiResponse response) {
		// An error_code of 0 means success.
		int intErrorCode = response.getInt("error_code");
		if (intErrorCode != 0) {
			errorCode = intErrorCode;
			handleErrorCode(intErrorCode);
			notifyError();
			return false;
		}
		return true;
	}

	/**
	 * Handle some errors. Code 102 resets the session state and throws
	 * InvalidSessionException. This function will be called by checkError.
	 * 
	 * @param code
	 *            the error code
	 * @return false when the code is not handled
	 */
	protected final boolean handleErrorCode(int code) {
		try {
			// Code 102 sets the session state to 1 and throws before notifyError runs. The
			// exception then passes out of execute, so listeners are not called.
			if (code == 102) {
				errorCode = 102;
				Session.getInstance().setState(1);
				throw new InvalidSessionException();
			}
			// Every other code returns false and leaves errorCode as set.
			return false;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Build the query with Hashtable. It add "api_key" and "sig" to Hashtable, then
	 * build the real query.
	 * 
	 * @param ht
	 *            the ht that contains all parameter
	 * @return real query
	 */
	protected static String buildQuery(Hashtable ht) {
		// Adds api_key and sig to the caller's table. sig is computed after api_key, so the key is
		// signed, and all values must be Strings.
		ht.put("api_key", SessionSettings.getSessionId());
		ht.put("sig", computeSignature(ht));

		StringBuffer sb = new StringBuffer();

		Enumeration e = ht.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();

			String value = (String) ht.get(key);

			// Values are URL-encoded and keys are not; pairs follow Hashtable order, not the
			// sorted order used for the signature.
			sb.append(key).append("=")
					.append(UrlEncoder.encode(value)).append("&");
		}

		// Drops the trailing "&". The table is never empty here, since api_key and sig were just
		// added.
		sb = sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Compute the parameters signature.
	 * 
	 * @param ht
	 *            the ht that contains all parameter[K,V].
	 * @return signature
	 */
	private static String computeSignature(Hashtable ht) {
		try {
			// MD5 over "key=value" for each key in sorted order, with no separator, then the
			// server URL, as hex. {a:"1", b:"2"} hashes "a=1b=2" followed by the URL. Any
			// exception gives "".
			Md5Digest md5 = new Md5Digest(null);

			Enumeration e = ht.keys();
			StringList keys = new StringList();
			while (e.hasMoreElements()) {
				keys.add((String) e.nextElement());
			}
			keys.sort();

			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);

				String value = (String) ht.get(key);
				md5.update(new StringBuffer().append(key).append("=").toString()
						.getBytes("UTF-8"));
				md5.update(value.getBytes("UTF-8"));
			}

			md5.update(SessionSettings.getServerUrl().getBytes("UTF-8"));
			return Md5Digest.toHex(md5.digest());
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Sign the parameter. Compute the signature and add it to the Hashtable.
	 * 
	 * @param ht
	 *            the parameter Hashtable
	 */
	protected final void signParams(Hashtable ht) {
		try {
			// Values are stored as UTF-8 bytes because postMultipart casts each value to byte[]. A
			// sig already in the table is signed too, so sign each table only once.
			ht.put("api_key", SessionSettings.getSessionId().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}

		String sig = computeSignatureBytes(ht);
		try {
			ht.put("sig", sig.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
		}
	}

	/**
	 * Compute the signature with byte[] array.
	 * 
	 * @param ht
	 *            the ht that contains all parameter.
	 * @return signature
	 */
	private static String computeSignatureBytes(Hashtable ht) {
		// Same as computeSignature, but the byte[] values are hashed as they are.
		try {
			Md5Digest md5 = new Md5Digest(null);

			Enumeration e = ht.keys();
			StringList keys = new StringList();
			while (e.hasMoreElements()) {
				keys.add((String) e.nextElement());
			}
			keys.sort();

			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);

				byte[] value = (byte[]) ht.get(key);
				md5.update(new StringBuffer().append(key).append("=").toString()
						.getBytes("UTF-8"));
				md5.update(value);
			}

			md5.update(SessionSettings.getServerUrl().getBytes("UTF-8"));
			return Md5Digest.toHex(md5.digest());
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Read the body of the response, ungzip if needed.
	 * 
	 * @param is
	 *            the InputStream of the response
	 * @param header
	 *            the content encoding return from server.
	 * @return The response body in String.
	 */
	protected final String readBody(InputStream is, String header) {
		String body = null;
		try {
			// Only the exact value "gzip" is decompressed, and the body is decoded as UTF-8. Any
			// exception is passed on to the caller.
			if (header.equals("gzip")) {
				GzipInputStream gz = new GzipInputStream(is);

				// read all gzip content
				byte[] buffer = new byte[2048];
				int ibyte = 0;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((ibyte = gz.read(buffer)) != -1) {
					bos.write(buffer, 0, ibyte);
				}
				bos.flush();
				byte[] data = bos.toByteArray();
				bos.close();
				body = new String(data, "UTF-8");

			} else {
				byte[] aa = readAll(is);
				body = new String(aa, "UTF-8");
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return body;
	}

	/**
	 * Read all content of a InputStream into byte array.
	 * 
	 * @param inputStream
	 *            the InputStream to be read.
	 * @return byte[] stored data.
	 * @throws IOException
	 *             when error occur.
	 */
	private static byte[] readAll(InputStream inputStream) throws IOException {
		// read all input stream into byte array
		byte[] buffer = new byte[2048];
		// Reads until end of stream, at most 2048 bytes per read.
		int ibyte = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((ibyte = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, ibyte);
		}
		bos.flush();
		byte[] data = bos.toByteArray();
		bos.close();
		return data;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
