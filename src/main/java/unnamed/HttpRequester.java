/*
 * Wraps one J2ME HTTP connection for one request: openGet or postMultipart opens it and returns
 * the response stream, the status and header accessors read from it, and closeConnection releases
 * the streams and the connection. The connection and streams are kept in fields, so one instance
 * serves one request at a time. Both open methods record in the shared SettingsHolder whether the
 * response stream opened, 201 on failure and 200 on success. A failed stream open becomes
 * ConnectionFailedException, and other failures are rethrown unchanged without being declared.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

public final class HttpRequester {

	/**
	 * Set by either open method; until then it is null and the accessors return -1 or null.
	 */
	private HttpConnection connection = null;

	private SocketConnection socket = null;

	private OutputStream outputStream = null;

	private InputStream inputStream = null;

	private int status = -1;

	private Hashtable properties = new Hashtable();

	/**
	 * Returns -1 both before any open and when reading the status fails, so the two cases look the
	 * same.
	 */
	public final int getResponseCode() {
		if (this.connection != null) {
			try {
				return this.connection.getResponseCode();
			} catch (IOException e) {
				return -1;
			}
		}
		return -1;
	}

	public final String getHeaderField(String name) {
		if (this.connection != null) {
			try {
				return this.connection.getHeaderField(name);
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Closes output, input and then the connection, ignoring each failure so the later ones still
	 * close; the fields are not cleared afterwards.
	 */
	public final void closeConnection() {
		if (this.outputStream != null) {
			try {
				this.outputStream.close();
			} catch (IOException e) {
			}
		}
		if (this.inputStream != null) {
			try {
				this.inputStream.close();
			} catch (IOException e) {
			}
		}
		if (this.connection != null) {
			try {
				this.connection.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Open a GET connection to fetch data.
	 * 
	 * @param url
	 * @return InputStream
	 */
	public final InputStream openGet(String url) {
		try {
			System.currentTimeMillis();
			this.connection = (HttpConnection) Connector.open(url);
			System.currentTimeMillis();
			this.connection.setRequestProperty("HTTP-Version", "HTTP/1.1");
			this.connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=ZiNgMeMoBiLe");
			this.connection.setRequestProperty("Accept-Encoding", "gzip");
			this.connection.setRequestProperty("MIME-version", "1.0");
			this.connection.setRequestProperty("User-Agent", "ZingMe J2ME 1.0");
			this.connection.setRequestMethod(HttpConnection.GET);
			// Only a failure to open the response stream becomes ConnectionFailedException;
			// failures in Connector.open or in setting properties are rethrown as they are.
			try {
				this.inputStream = this.connection.openInputStream();
			} catch (IOException e) {
				SettingsHolder.getInstance().setMaxLength(201);
				throw new ConnectionFailedException();
			}
			SettingsHolder.getInstance().setMaxLength(200);
			return this.inputStream;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Sends the form fields and the optional file as a multipart POST request.
	 */
	public final InputStream postMultipart(String url, Hashtable formData, byte[] fileData) {
		try {
			// Opened read-write, with timeout exceptions requested, because the form body is
			// written before the response is read.
			this.connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
			this.connection.setRequestProperty("User-Agent", "ZingMe J2ME 1.0");
			this.connection.setRequestProperty("HTTP-Version", "HTTP/1.0");
			this.connection.setRequestProperty("Connection", "keep-alive");
			this.connection.setRequestProperty("Keep-Alive", "300");
			this.connection.setRequestProperty("Pragma", "no-cache");
			this.connection.setRequestProperty("Cache-Control", "no-cache");
			this.connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=ZiNgMeMoBiLe");
			this.connection.setRequestProperty("MIME-version", "1.0");
			this.connection.setRequestProperty("Accept-Encoding", "gzip");
			this.connection.setRequestMethod(HttpConnection.POST);
			this.outputStream = this.connection.openOutputStream();
			// Each field becomes one part that starts with the ZiNgMeMoBiLe boundary; values must
			// be byte arrays, and a null value writes an empty part.
			Enumeration keys = formData.keys();
			while (keys.hasMoreElements()) {
				String name = (String) keys.nextElement();
				this.outputStream.write("--ZiNgMeMoBiLe\r\n".getBytes("UTF-8"));
				this.outputStream.write("Content-Disposition: form-data; name=\""
						.getBytes("UTF-8"));
				this.outputStream.write(name.getBytes("UTF-8"));
				this.outputStream.write("\"\r\n\r\n".getBytes("UTF-8"));
				byte[] value = (byte[]) formData.get(name);
				writeData(this.outputStream, value);
				this.outputStream.write("\r\n".getBytes("UTF-8"));
			}
			// The file goes last, in a part named file with a fixed filename and the octet-stream
			// type.
			if (fileData != null) {
				StringBuffer header = new StringBuffer("");
				header.append("--ZiNgMeMoBiLe\r\n");
				header.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
				header.append("filename");
				header.append("\"\r\nContent-Type: ");
				header.append("application/octet-stream");
				header.append("\r\n\r\n");
				byte[] headerBytes = header.toString().getBytes("UTF-8");
				this.outputStream.write(headerBytes);
				writeData(this.outputStream, fileData);
				this.outputStream.write("\r\n".getBytes());
			}
			// The boundary with trailing dashes ends the body, and the flush sends it before the
			// response stream is opened.
			this.outputStream.write("--ZiNgMeMoBiLe--\r\n".getBytes("UTF-8"));
			this.outputStream.flush();
			try {
				this.inputStream = this.connection.openInputStream();
			} catch (IOException e) {
				SettingsHolder.getInstance().setMaxLength(201);
				throw new ConnectionFailedException();
			}
			SettingsHolder.getInstance().setMaxLength(200);
			return this.inputStream;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Writes the data at once when small, else in chunks of 2048 bytes.
	 */
	private static void writeData(OutputStream stream, byte[] data) throws IOException {
		// Null writes nothing. Example: 5000 bytes go out as 2048, 2048 and 904.
		if (data == null) {
			return;
		}
		if (data.length < 2048) {
			stream.write(data);
			return;
		}
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream dataStream = new DataInputStream(byteStream);
		int chunkSize;
		for (int remaining = data.length; remaining > 0; remaining -= chunkSize) {
			byte[] chunk = new byte[chunkSize = Math.min(remaining, 2048)];
			// Writes only as many bytes as the read returned.
			stream.write(chunk, 0, dataStream.read(chunk, 0, chunkSize));
		}
		try {
			dataStream.close();
		} catch (IOException e) {
		}
		try {
			byteStream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave a method that does not declare it, and
		// the return type lets callers write throw.
		throw (T) thrown;
	}
}
