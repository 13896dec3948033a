package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Sends one file over the upload socket ({@link UploadClient}) in parts of 4 KiB, each answered
 * through a {@link PartUploadListener}. The callback gets onResult(url, thumbnail url) once the
 * server reports the file complete, or onError(code) once: -101 unreadable file, -102 too big,
 * -103 no upload socket for 60 s, -107 cancelled, or the codes of PartUploadListener.
 */
public final class Uploader implements Runnable {
	private static final int PART_SIZE = 4096;
	private static final int MAX_SIZE = 1048576;
	/** Shared by all uploads: the socket wakes them when buffer space is freed. */
	private static final Object lock = new Object();
	/** Time of the last reply to any part. */
	private static long lastReply = 0L;
	private static long lastUploadId = 0L;

	/** 161 chat file, 162 avatar, 163 album photo. */
	private final int command;
	private final String path;
	/** The kind's own members of the part META. */
	private final String extraMeta;
	private final Callback callback;
	private final long uploadId;
	private Vector parts = new Vector();
	/** Per part: 0 to send, 1 sent. */
	private int[] partStates = new int[0];
	private int fileSize;
	private int finishedParts = 0;
	/** Sequence ids of the parts waiting for a reply. */
	private Vector requests = new Vector();
	private boolean running = false;
	private boolean stopped = false;
	private boolean failed = false;
	private boolean done = false;
	/** Registered with the upload socket until it connects or drops. */
	private boolean waitingForSocket = false;

	/** A chat file (type 1 image, 2 voice, 3 doodle, 4 other, 5 draw) for a user or room. */
	public Uploader(byte type, String path, long toId, Callback callback) {
		this(161, path, ",\"type\":" + type + ",\"to\":"
				+ (TimedEntry.hasOffset(toId) ? TimedEntry.decodeTime(toId) : toId), callback);
	}

	/**
	 * The avatar: the crop box x1, y1, x2, y2 in the picture turned clockwise by rotation degrees
	 * (0, 90, 180, 270 or 360), as the crop screen showed it.
	 */
	public Uploader(short x1, short y1, short x2, short y2, short rotation, String path,
			Callback callback) {
		this(162, path, ",\"x1\":" + x1 + ",\"y1\":" + y1 + ",\"x2\":" + x2 + ",\"y2\":" + y2
				+ ",\"rotation\":" + rotation, callback);
	}

	/** An album photo with its description. */
	public Uploader(String path, String description, Callback callback) {
		this(163, path, ",\"desc\":" + JsonTextReader.quote(description), callback);
	}

	private Uploader(int command, String path, String extraMeta, Callback callback) {
		this.command = command;
		this.path = path.startsWith("file:///") ? path : "file:///" + path;
		this.extraMeta = extraMeta;
		this.callback = callback;
		this.uploadId = nextUploadId();
	}

	private static synchronized long nextUploadId() {
		lastUploadId = Math.max(lastUploadId + 1, System.currentTimeMillis());
		return lastUploadId;
	}

	public final void start() {
		running = true;
		new Thread(this).start();
	}

	/** Stops the upload; the callback gets -107. */
	public final void cancel() {
		if (stopped || failed || done) {
			return;
		}
		stopped = true;
		running = false;
		cancelRequests();
		wakeUp();
		callback.onError(-107);
	}

	/** Ends the upload with an error code, once. */
	public final void fail(int code) {
		if (stopped || failed || done) {
			return;
		}
		failed = true;
		running = false;
		cancelRequests();
		wakeUp();
		callback.onError(code);
	}

	/** The server reported the file complete. */
	final void complete(String url, String thumbUrl) {
		if (stopped || failed || done) {
			return;
		}
		done = true;
		running = false;
		wakeUp();
		callback.onResult(url, thumbUrl);
	}

	public final void run() {
		UploadClient.getInstance().start();
		if (!readParts()) {
			return;
		}
		resetTimeout();
		long lastProgress = System.currentTimeMillis();
		while (running) {
			if (sendPending()) {
				lastProgress = System.currentTimeMillis();
			}
			synchronized (lock) {
				try {
					lock.wait(1000L);
				} catch (InterruptedException e) {
				}
			}
			long now = System.currentTimeMillis();
			if (hasUnsent() && now - Math.max(lastProgress, lastReply) > 60000L) {
				fail(-103);
			}
		}
	}

	/** Reads the file into parts; false after failing the upload. */
	private boolean readParts() {
		FileConnection file = null;
		InputStream in = null;
		try {
			file = (FileConnection) Connector.open(path, Connector.READ);
			if (!file.exists()) {
				fail(-101);
				return false;
			}
			long size = file.fileSize();
			if (size > MAX_SIZE) {
				fail(-102);
				return false;
			}
			fileSize = (int) size;
			in = file.openInputStream();
			int left = fileSize;
			while (left > 0) {
				byte[] part = new byte[Math.min(PART_SIZE, left)];
				int got = 0;
				while (got < part.length) {
					int n = in.read(part, got, part.length - got);
					if (n < 0) {
						throw new java.io.IOException("Short file");
					}
					got += n;
				}
				parts.addElement(part);
				left -= part.length;
			}
		} catch (Exception e) {
			fail(-101);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {
			}
		}
		if (parts.isEmpty()) {
			fail(-101);
			return false;
		}
		partStates = new int[parts.size()];
		return true;
	}

	private synchronized boolean hasUnsent() {
		for (int i = 0; i < partStates.length; i++) {
			if (partStates[i] == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends the parts still marked 0 until the socket is closed or full. True when a part went
	 * out.
	 */
	private boolean sendPending() {
		boolean sent = false;
		for (int i = 0; i < partStates.length && running; i++) {
			synchronized (this) {
				if (partStates[i] != 0) {
					continue;
				}
				partStates[i] = 1;
			}
			PartUploadListener l = new PartUploadListener(this, i, uploadId);
			MessageFactory msg = MessageFactory.createPart(command, meta(i),
					(byte[]) parts.elementAt(i), l);
			int seqId = msg.getRequestId();
			requests.addElement(new Integer(seqId));
			ResponseDispatcher.getInstance().enqueueUpload(seqId, msg.getPacket(), l);
			try {
				UploadClient.getInstance().send(msg);
				sent = true;
			} catch (Exception e) {
				// Not connected yet, or 32 KiB already in flight: try again when woken.
				ResponseDispatcher.getInstance().cancelUpload(seqId);
				removeRequest(seqId);
				setPartState(i, 0);
				if (e instanceof ConnectionClosedException && !waitingForSocket) {
					waitingForSocket = true;
					UploadClient.getInstance().addListener(this);
				}
				break;
			}
		}
		return sent;
	}

	private String meta(int part) {
		return "{\"id\":" + uploadId + ",\"part\":" + part + ",\"parts\":" + parts.size()
				+ ",\"size\":" + fileSize + ",\"name\":"
				+ JsonTextReader.quote(path.substring(path.lastIndexOf('/') + 1)) + extraMeta + "}";
	}

	private void cancelRequests() {
		synchronized (requests) {
			for (int i = 0; i < requests.size(); i++) {
				ResponseDispatcher.getInstance().cancelUpload(((Integer) requests.elementAt(i)).intValue());
			}
			requests.removeAllElements();
		}
	}

	/** A part's reply arrived: it no longer waits. */
	final void removeRequest(int seqId) {
		synchronized (requests) {
			requests.removeElement(new Integer(seqId));
		}
	}

	/** Marks a part 0 (to send again) or 1 (sent). */
	final synchronized void setPartState(int part, int state) {
		partStates[part] = state;
	}

	/** The upload socket is logged in: send. */
	final void onConnected() {
		waitingForSocket = false;
		wakeUp();
	}

	/** The upload socket dropped; parts in flight fail on their own (-350). */
	final void onDisconnected() {
		waitingForSocket = false;
	}

	/** Wakes every upload waiting for the socket. */
	public static void wakeUp() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/** Records that a part's reply arrived. */
	static void resetTimeout() {
		lastReply = System.currentTimeMillis();
	}

	/** Sends the parts marked to send. */
	static void sendNext(Uploader u) {
		wakeUp();
	}

	/** The upload keeps its own table of waiting requests. */
	static Uploader getRequestManager(Uploader u) {
		return u;
	}

	/** The upload keeps its own part states. */
	static Uploader getPartSender(Uploader u) {
		return u;
	}

	static Vector getParts(Uploader u) {
		return u.parts;
	}

	static int getFinishedParts(Uploader u) {
		return u.finishedParts;
	}

	static void incrementFinishedParts(Uploader u) {
		u.finishedParts++;
	}

	static boolean isRunning(Uploader u) {
		return u.running;
	}

	static boolean isStopped(Uploader u) {
		return u.stopped;
	}

	static boolean isFailed(Uploader u) {
		return u.failed;
	}

	/** 1 running, 2 done, 3 failed, 4 stopped, 0 not started. */
	static int getState(Uploader u) {
		return u.running ? 1 : u.done ? 2 : u.failed ? 3 : u.stopped ? 4 : 0;
	}

	/** Ends the upload without a callback. */
	static void setDone(Uploader u, boolean done) {
		u.done = done;
		if (done) {
			u.running = false;
			wakeUp();
		}
	}
}
