package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Reads the size of a picture file on a background thread before it is uploaded. The listener
 * gets onResult(path, size in bytes) or onError(-101) when the file cannot be read.
 */
public final class PhotoRequest implements Runnable {
	private final String path;
	private Callback listener;

	public PhotoRequest(String path) {
		this.path = path;
	}

	public final void setListener(Callback listener) {
		this.listener = listener;
	}

	public final void start() {
		new Thread(this).start();
	}

	public final void run() {
		long size = -1L;
		FileConnection file = null;
		try {
			file = (FileConnection) Connector.open(path.startsWith("file:///") ? path
					: "file:///" + path, Connector.READ);
			if (file.exists()) {
				size = file.fileSize();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {
			}
		}
		if (listener != null) {
			if (size >= 0L) {
				listener.onResult(path, String.valueOf(size));
			} else {
				listener.onError(-101);
			}
		}
	}
}
