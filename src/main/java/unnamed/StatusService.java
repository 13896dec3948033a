/*
 * Subscribes one listener to status notifications from a local messaging service and decodes each
 * notification for it. subscribe sends a StatusSubscribe request carrying its own wrapping
 * transaction id and checks the reply's status text. The subscriber is stored only if that status
 * is OK, and onMessage ignores all data until then. Replies and notifications are parsed in strict
 * mode, group by group, in a fixed field order.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class StatusService extends ServiceBase {

	//
	// Status call message names
	//
	private static final String MSG_STATUS_NOTIFY = "StatusNotification";

	private static final String MSG_STATUS_SUBSCRIBE = "StatusSubscribe";

	private static final String[] messageNames = { MSG_STATUS_NOTIFY };

	/**
	 * Set once by a successful subscribe and never cleared in this class.
	 */
	private StatusSubscriber subscriber;

	private int transactionCounter;

	public static StatusService getInstance() throws IOException {
		// Each call builds a new service and loads its version, so callers do not share an
		// instance.
		StatusService instance = new StatusService();
		instance.loadVersion();
		return instance;
	}

	private StatusService() {
		
		super("localmsg://nokia.service-cam", "2.0", messageNames);
	}

	public final void reset() {
		super.reset();
	}

	public synchronized long subscribe(StatusSubscriber subscriber) throws IOException, DbException {

		if (subscriber == null) { throw new NullPointerException(); }
		// Only one subscription per instance; a second call fails before anything is sent.
		if (this.subscriber != null) { throw new InvalidStateException("Already subscribed"); }

		final MessageWriter writer = new MessageWriter();

		// Ids come from this class's own counter and are written as int.
		final int callId = nextTransactionId();

		writer.startElement("event");
		writer.writeName("name", MSG_STATUS_SUBSCRIBE);
		writer.writeInt("trans_id", callId);

		writer.finish();

		final ElementSource parser = parseReply(writer.buffer.toByteArray(), callId);
		final String status = parser.value().getString();

		// The reply starts with the status text and then the subscription id. Anything but OK,
		// ignoring case, is thrown as DbException with that text, and no subscriber is stored.
		if (!"OK".equalsIgnoreCase(status)) {
			throw new DbException(status);
		}

		final long subId = parser.value().getLong();

		// no exception is thrown we can set the subscriber here
		this.subscriber = subscriber;

		parser.endGroup();


		return subId;
	}

	/**
	 * Handles status notifications from the server and passes them to the subscriber.
	 * 
	 * @param data byte data 
	 * @throws IOException exception thrown
	 */
	protected final void onMessage(final byte[] data) throws IOException {

		// Copied to a local so the null check and the final callback use the same subscriber.
		final StatusSubscriber subscriber = this.subscriber;
		if (subscriber == null) {
		    return;
		}

		final ElementSource parser = new ElementSource(data, 0, data.length);
		parser.strict = true;
		// Group 14 wraps the whole message, 15 the application data and 16 the missed-application
		// list; values are read strictly in order.
		parser.startGroup(14);

		String type = parser.value().getText();

		if (MSG_STATUS_NOTIFY.equalsIgnoreCase(type) ) {

			String nick = parser.value().getString();
			
		    long countMsg=parser.value().getLong();
	        long countSensor=parser.value().getLong();

			ApplicationData app;
			try
			{
                parser.startGroup(15);
                app = new ApplicationData(parser);
                parser.endGroup();    
			}
			catch (ElementException e)
			{
				// Errors inside the application group are rethrown as IOException, the only
				// checked exception onMessage declares.
				throw new IOException("Message error: "+e);
			}

			// missed apps
			Vector tmp = new Vector();

			parser.startGroup(16);
			// Collects strings until the group ends; an empty group yields a zero-length array.
			while (! parser.isAtEnd()) {
				String argument = parser.value().getString();
				tmp.addElement(argument);
			}
			String[] missedApps = new String[tmp.size()];
			tmp.copyInto(missedApps);
			parser.endGroup();

			String sender = parser.value().getString();
			subscriber.onNotification(nick,app);
		}
	}


	/**
	 * Counts up to 65535 and then wraps: after 65535 the next call returns 0, then 1. It is
	 * synchronized so concurrent callers get distinct ids.
	 */
	private synchronized int nextTransactionId() {
		transactionCounter++;
		if (transactionCounter > 65535) {
			transactionCounter = 0;
		}
		return transactionCounter;
	}

	protected final ElementSource parseReply(final byte[] data, final long callId) throws IOException {

		final ElementSource parser = super.parseReply(data, callId);
		// Every reply that subscribe reads is switched to strict mode here.
		parser.strict = true;

		return parser;
	}

}
