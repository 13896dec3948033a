/*
 * Queues outbound messages and sends them from one worker thread, which submit starts on demand
 * and which ends when the queue runs empty. Each message is checked, registered with
 * ResponseDispatcher if it has a listener, and handed to SocketWorker. A rejected or failed
 * message reports result code -360 to its listener. A closed connection puts the message back at
 * the head and pauses the worker until resume or cancelAll wakes it.
 */
package unnamed;

import java.util.Vector;

/** Background thread dispatching outbound network messages. */
public final class MessageDispatcher implements Runnable {
	private Vector queue = new Vector();
	private Thread worker = null;
	private boolean stopped = false;
	private boolean paused = false;
	private static MessageDispatcher instance = null;

	private MessageDispatcher() {
	}

	public static synchronized MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}

		return instance;
	}

	public final void submit(MessageFactory msg) {
		final MessageDispatcher dispatcher = this;

		// Above 50 queued messages the new one is refused, and its listener, if any, gets a -360
		// failure frame at once.
		if (queue.size() > 50) {
			if (msg != null) {
				if (msg.getListener() != null) {
					MessageFrame resp = new MessageFrame(msg.getPacket(), null, null);
					resp.setResultCode(-360);
					msg.getListener().onFailure(resp);
					return;
				}
			}

			return;
		}

		synchronized (dispatcher.queue) {
			dispatcher.queue.addElement(msg);
			// With no worker, both flags are cleared and a new thread is started; otherwise the
			// running worker picks the message up.
			if (dispatcher.worker == null) {
				dispatcher.stopped = false;
				dispatcher.paused = false;
				dispatcher.worker = new Thread(dispatcher);
				dispatcher.worker.start();
			}
		}
	}

	public final void resume() {
		synchronized (this) {
			this.paused = false;
			this.notifyAll();
		}
	}
	
	public final void cancelAll() {
		final MessageDispatcher dispatcher = this;

		synchronized (dispatcher.queue) {
			MessageFrame resp;
			// Every queued message with a listener gets a -360 failure before the queue is
			// emptied.
			for (int i = 0; i < dispatcher.queue.size(); ++i) {
				MessageFactory msg = (MessageFactory) dispatcher.queue.elementAt(i);
				if (msg != null) {
					if (msg.getListener() != null) {
							resp = new MessageFrame(msg.getPacket(), null, null);
							resp.setResultCode(-360);
							msg.getListener().onFailure(resp);
					}
				}
			}

			dispatcher.queue.removeAllElements();
		}

		// A paused worker wakes, finds the queue empty and exits.
		this.resume();
	}

	public final void run() {
		while (true) {
			// A paused worker clears the flag and blocks on this object until resume calls
			// notifyAll.
			synchronized(this) {
               if (paused)
               {
                   paused = false;
                   try
                   {
                       this.wait();
                   }
                   catch (InterruptedException _ex) { }
               }
            }
            try
            {
	            if (queue.size() > 0)
	            {
	            	MessageFactory msg = (MessageFactory)queue.elementAt(0);
	            	queue.removeElementAt(0);
	            	if (msg == null)
	            		continue;
	            	// Session must be positive, and on channel 2 so must dest; otherwise the
	            	// message is answered with -360 and never sent.
	            	if (msg.getSession() <= 0 || msg.getChannel() == 2 && msg.getDest() <= 0)
	                {
	                    ResponseListener resp = msg.getListener();
	                    if (resp != null)
	                    {
	                        ResponseDispatcher.getInstance().cancelRequest(msg.getRequestId());
	                        MessageFrame response = new MessageFrame(msg.getPacket(), null, null);
	                        response.setResultCode(-360);
	                        resp.onFailure(response);
	                    }
	                }
	            	else
	            	{
	            		try
	            		{
		            		// Only messages with a listener are registered under their request id
		            		// before SocketWorker sends them.
		            		if (msg.getListener() != null) {
		                        ResponseDispatcher.getInstance().enqueueRequest(msg.getRequestId(), msg.getPacket(), msg.getListener());
		            		}

		                    SocketWorker.getInstance().send(msg);
	            		}
	            		catch (ConnectionClosedException ex)
	            		{
	            			// Connection lost: requeue the message and wait until resumed
	            			if (msg.getListener() != null)
	            				ResponseDispatcher.getInstance().cancelRequest(msg.getRequestId());
	            			// Index 0 keeps this message ahead of later submissions, so it is
	            			// retried first after resuming.
	            			queue.insertElementAt(msg, 0);
	            			paused = true;
	            		}
	            		catch (Exception ex)
	            		{
	            			// Any other send failure drops the message; only its listener learns
	            			// of it, through a -360 frame.
	            			ResponseListener resp = msg.getListener();
	            			if (resp != null)
	            			{
	            				ResponseDispatcher.getInstance().cancelRequest(msg.getRequestId());
	            				MessageFrame response = new MessageFrame(msg.getPacket(), null, null);
	            				response.setResultCode(-360);
	            				resp.onFailure(response);
	            			}
	            		}
	            	}
	            	continue;
	            }
	            // The check is repeated under the queue lock, so a message submit adds after the
	            // unlocked check keeps this worker running.
	            synchronized (queue)
	            {
	                if (queue.size() > 0)
	                    continue;
	                if (worker != null)
	                {
	                    worker.interrupt();
	                    worker = null;
	                }
	            }
            }
            catch (Exception ex)
            {
                // Unexpected errors are ignored and the loop carries on.
                continue;
            }
            synchronized (queue)
            {
                // Clears worker only if it still refers to this thread, so a newer worker started
                // by submit stays registered.
                if (worker == Thread.currentThread())
                    worker = null;
            }
            return;
		}
	}
}
