/*
 * Keeps outgoing chat messages keyed by message id and sends them one at a time. doneIds marks the
 * message in flight, and drain sends the head message only while that set is empty. Every queued
 * message gets this queue as its completion listener. onEvent clears the in-flight mark, removes,
 * saves and clears unread state for any message whose state is not -13, then drains again.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Singleton queue of outgoing chat messages; sends one message at a time.
 */
public final class MessageSendQueue implements EventHandler {
	
	private RequestQueue requests;
	private Hashtable doneIds;
	
	private static MessageSendQueue instance = null;
	
	private MessageSendQueue() {
		requests = new RequestQueue();
		doneIds = new Hashtable();
	}

	public static synchronized MessageSendQueue getInstance() {
		if (instance == null)
			instance = new MessageSendQueue();
		
		return instance;
	}
	
	public final void enqueue(final ChatMessage msg) {
		if (msg == null)
			return;
		
		Long msgId = new Long (msg.getMsgId());
		
		if (!requests.contains(msgId)) {
			int state = msg.getState();
			// Messages in state -15 or -11 are reset to -13, the state drain requires before it
			// sends the four restricted message types.
			if(state == -15 || state == -11) {
				msg.setState(-13);
			}
			requests.put(msgId, msg);
			msg.setCompletionListener(this);
		}
		
		drain();
	}
	
	private void drain() {
		// Types -203 and -206 are always sent, types -205, -204, -209 and -208 only in state -13,
		// and every other type is dropped unsent.
		while (doneIds.size() <= 0 && requests.size() > 0) {
			ChatMessage nxtMsg = (ChatMessage)requests.elementAt(0);
			int requestCmd = nxtMsg.getMessageType();
			int state = nxtMsg.getState();
			if((requestCmd == -203) || (requestCmd == -206)) {
				doneIds.put(new Long(nxtMsg.getMsgId()), "");
				nxtMsg.send();
			} else if(requestCmd == -205 || requestCmd == -204 || requestCmd == -209  || requestCmd == -208) {
				if(state == -13) {
					doneIds.put(new Long(nxtMsg.getMsgId()), "");
					nxtMsg.send();
				} else {
					requests.removeAt(0);
				}
			} else {
				requests.removeAt(0);
			}
		}
	}
	
	public final void onEvent(ChatMessage msg) {
		Long msgId = new Long (msg.getMsgId());
		
		if (doneIds.containsKey(msgId)) {
			doneIds.remove(msgId);
		}
		
		// A message still in state -13 stays at the head of the queue, so the following drain
		// sends it again.
		if (msg.getState() != -13){
			requests.remove(msgId);
			PacketSource.getInstance().save(msg.getMsgId(), msg.toBytes());
			ChatStore.getInstance().clearUnread(msg);
		}
		drain();
	}

	public final void clear() {
		requests.clear();
		doneIds.clear();
	}
	
	public final ChatMessage getRequest(long originId) {
		Long msgId = new Long (originId);
		
		if (requests.contains(msgId)) {
			return (ChatMessage)requests.get(msgId);
		}
		
		return null;
	}

}
