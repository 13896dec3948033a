package unnamed;

import java.util.Hashtable;

/**
 * Queue of received photo, voice and drawing messages whose file is still to be downloaded
 * (state -12, or -16 after a failed try). One download runs at a time; the message's completion
 * event starts the next one.
 */
public final class MediaQueue implements EventHandler {

	private RequestQueue queue = new RequestQueue();

	/** The message whose download is running, keyed by its id. */
	private Hashtable pending = new Hashtable();

	private static MediaQueue instance = null;

	private MediaQueue() {
	}

	public static synchronized MediaQueue getInstance() {
		if (instance == null) {
			instance = new MediaQueue();
		}
		return instance;
	}

	/** Queues the message for download; a message already queued is not added again. */
	public final void enqueue(ChatMessage msg) {
		if (msg == null)
			return;

		Long key = new Long(msg.getMsgId());
		if (!queue.contains(key)) {
			queue.put(key, msg);
			msg.setCompletionListener(this);
		}
		processQueue();
	}

	/** Starts the download at the head of the queue unless one is running. */
	private void processQueue() {
		while (pending.size() <= 0 && queue.size() > 0) {
			ChatMessage run = (ChatMessage) queue.getAt(0);
			int kind = run.getMessageType();
			int state = run.getState();
			// Only file messages that are not downloaded yet; anything else leaves the queue.
			if ((kind == -205 || kind == -204 || kind == -209 || kind == -208) && (state == -12 || state == -16)) {
				pending.put(new Long(run.getMsgId()), "");
				run.downloadFile();
			} else {
				queue.removeAt(0);
			}
		}
	}

	/** Empties the queue and forgets the running download (at logout). */
	public final void clear() {
		queue.clear();
		pending.clear();
	}

	/** The message's download ended, whatever the result. */
	public final void onEvent(ChatMessage msg) {
		Long msgId = new Long(msg.getMsgId());
		pending.remove(msgId);
		queue.remove(msgId);
		processQueue();
	}
}
