/*
 * A single shared queue plays messages of type -205 one at a time. enqueue stores each message by
 * id in a RequestQueue and registers the queue as that message's completion listener. processNext
 * starts playback of the head entry, and onFinished removes that entry and moves on to the next.
 * The completed table holds the ids whose playback has started, so a head that is still playing is
 * not started a second time.
 */
package unnamed;

import java.util.Hashtable;

public final class DownloadQueue implements CompletionListener {

    private RequestQueue pending;
    private Hashtable completed;
    private static DownloadQueue instance = null;

    private DownloadQueue() {
        pending = new RequestQueue();
        completed = new Hashtable();
    }

    public static synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    public final void enqueue(ChatMessage message) {
        // Only messages of type -205 are queued; null or any other type returns without touching
        // the queue.
        if (message == null || message != null && message.getMessageType() != -205 || message == null) {
            return;
        }
        Long id = new Long(message.getMsgId());
        // A duplicate id is not added again, but processNext still runs and does nothing if the
        // head is already playing.
        if (!pending.contains(id)) {
            pending.add(id, message);
            message.setChatHandler(this);
        }
        processNext();
    }

    private void processNext() {
        if (!pending.isEmpty()) {
            ChatMessage msg = (ChatMessage) pending.peek(0);
            int type = msg.getMessageType();
            switch (type) {
                case -205:
                    // The head is already playing, so it is left alone until onFinished removes
                    // it.
                    if (completed.containsKey(new Long(msg.getMsgId()))) {
                        break;
                    }
                    completed.put(new Long(msg.getMsgId()), "");
                    msg.startPlayback();
                    break;

                default:
                    pending.removeAt(0);
                    break;
            }
        }
    }

    public final void onFinished(ChatMessage msg) {
        Long id = new Long(msg.getMsgId());

        if (completed.containsKey(id)) {
            completed.remove(id);
        }
        pending.remove(id);
        try {
            // Pauses 50 ms before starting the next message; an interruption is ignored.
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }
        processNext();
    }

    /** The queued voice message with this id, or null. */
    public final ChatMessage findById(long id) {
        return (ChatMessage) pending.get(new Long(id));
    }

    public final void clear() {
        pending.clear();
        completed.clear();
    }
}
