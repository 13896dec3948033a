package unnamed;

/**
 * One queued download of {@link DownloadManager}: base URL and path (query), the kind (100
 * avatar, 101 chat media, 102 file; it sets the worker's priority), the image size class, the
 * local file and the listener.
 */
final class DownloadTask {
	private final String base;
	private final String path;
	private final DownloadProgressListener listener;
	private final int type;
	private final int size;
	private final String localPath;
	private boolean forceStart;

	DownloadTask(DownloadManager manager, String base, String path, DownloadProgressListener listener,
			int type, int size, String localPath) {
		this.base = base;
		this.path = path;
		this.listener = listener;
		this.type = type;
		this.size = size;
		this.localPath = localPath;
	}

	public final String getBase() {
		return base;
	}

	public final String getPath() {
		return path;
	}

	public final DownloadProgressListener getListener() {
		return listener;
	}

	/** The kind: 100, 101 or 102. */
	public final int getType() {
		return type;
	}

	/** The image size class (75, 120, 240, 300, 480) or another number the listener gets back. */
	public final int getSize() {
		return size;
	}

	/** The file URL the download is saved to. */
	public final String getLocalPath() {
		return localPath;
	}

	/** True when a 302 reply counts as a failure. */
	public final boolean isForceStart() {
		return forceStart;
	}

	public final void setForceStart(boolean forceStart) {
		this.forceStart = forceStart;
	}
}
