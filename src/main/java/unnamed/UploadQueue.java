package unnamed;

import java.util.Hashtable;

/**
 * UploadQueue is a singleton class that manage upload files
 * @brief singleton class to queue upload files
 */
public final class UploadQueue implements EventHandler{

	/*
	 * Queue message send
	 */
	private RequestQueue queue = new RequestQueue();
	
	/*
	 * Queue message
	 */
	private Hashtable pending = new Hashtable();
	
	/**
	 * instance of singleton
	 */
	private static UploadQueue instance = null;
	
	/**
	 * Private Constructor
	 */
	private UploadQueue(){}
	
	/**
	 * get instance of the singleton
	 * @brief get instance of class
	 * @return
	 * 		return instance of class
	 */
	public synchronized static UploadQueue getInstance(){
		// Created lazily under the class lock, so concurrent first calls still share one instance.
		if (instance == null){
			instance = new UploadQueue();
		}
			
		return instance;
	}
	
	/**
	 * add message to queue
	 * @brief add message to queue for sending and processing
	 * @param msg
	 * 		the ChatMessage to add
	 */
	public final void add(ChatMessage msg){
		
		// A null message is ignored and does not start the send loop.
		if (msg == null)
			return;
		
		Long key = new Long(msg.getMsgId());	
		
		// A message whose id is already queued is neither re-added nor reset, but the loop below
		// still runs.
		if (queue.contains(key) == false){
			
			int state = msg.getState();
			
			/*
			 * reset these states so the message can be sent again
			 */
			if (state == -28 || state == -27){
				// -28 and -27 become -29, the only state processQueue sends; other states are
				// queued as they are and dropped when they reach the head.
				msg.setState(-29);				
			}
			
			queue.put(key, msg);
			
			// Completion events for this message arrive in onEvent, which removes it and drives
			// the next send.
			msg.setCompletionListener(this);
		}
		
		
		/*
		 * start loop
		 */
		processQueue();
	}
	
	/**
	 * loop through queue and send messages
	 * @brief loop through queue and send messages
	 */
	private void processQueue(){
		ChatMessage run;
		
		/*
		 * if there is no one send, begin sending
		 */
		while (pending.size() <= 0 && queue.size() > 0){
			
			/*
			 * pick message
			 */
			run = (ChatMessage) queue.getAt(0);
			
			// At most one upload runs at a time: once sendFile starts, the pending entry ends the
			// loop, and the head stays queued until onEvent.
			int kind = run.getMessageType();
			int state = run.getState();
			
			/*
			 * file transfer messages only
			 */
			if (kind == -205 || kind == -204 
			|| kind == -209 || kind == -208 ){
				/*
				 * only messages in the sendable state
				 */
				if (state != -29){
					// A file message that is not in state -29 is dropped, so it cannot block the
					// head.
					queue.removeAt(0);
					continue;
				}
				
				/*
				 * add to current pending hashtable
				 */
				pending.put(new Long(run.getMsgId()), ""); 
					
				/*
				 * begin sending
				 */
				run.sendFile();				
			}else{
				// Messages that are not file transfers are dropped without sending.
				queue.removeAt(0);
			}			
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see unnamed.EventHandler#onEvent(unnamed.ChatMessage)
	 */
	public final void onEvent(ChatMessage msg){
		
		Long msgId = new Long(msg.getMsgId());
		int state =  msg.getState();
		
		
		/*
		 * remove from pending queue
		 */
		if (pending.containsKey(msgId) == true){
			// Emptying pending is what lets processQueue start the next upload.
			pending.remove(msgId);
		}
			
		/*
		 * remove from queue unless it is still in the sendable state
		 */
		if (state != -29){
			// A message still at -29 stays queued, so processQueue sends it again.
			queue.remove(msgId);
		}		
		
		
		/*
		 * continue processing queue
		 */
		processQueue();
	}
	
	/**
	 * clear all current queue and pending
	 * @brief clear all current queue and pending
	 */
	public final void clear(){
		// Only the two tables are emptied; queued messages keep their state and listener.
		queue.clear();
		pending.clear();
	}
	
	/**
	 * get ChatMessage instance in current queue using message ID
	 * @brief get ChatMessage instance in current queue using message ID
	 * @param msgID
	 * 		the message ID
	 * @return 
	 * 		return ChatMessage
	 */
	public final ChatMessage getById(long msgID){
		Long wait = new Long(msgID);
		
		// The message being sent is still in the queue and is found here; ids no longer queued
		// give null.
		if (queue.contains(wait) == true){
			return (ChatMessage)queue.get(wait);
		}else{
			return null;
		}
	}
}
