/*
 * Client for an event messaging service over a local connection. It signs an application in,
 * registers MIDlets, manages event subscriptions and hands server callbacks to listeners. Each
 * request starts with beginTransaction, which opens an event element with a fresh transaction id.
 * It then goes through exchange, which sends it and throws a nonzero reply status as a
 * ReasonException. initialize must succeed before register, unregister or getOwnNid, which
 * otherwise throw InvalidStateException. Callbacks arrive in onMessage and are decoded into an int
 * type plus an argument array for notifyListeners, and list replies split over several messages
 * are gathered per call id in pendingResults until the end flag arrives.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class EventClient extends ServiceBase implements StoreProvider {

	//
	// Event call message names
	//
	private static final String MSG_SIGN_IN           = "Initialize";
	private static final String MSG_PULL_PENDING      = "GetStored";
	private static final String MSG_REGISTER          = "Register";
	private static final String MSG_UNREGISTER        = "Unregister";
	private static final String MSG_UPDATE_SUB        = "UpdateSubscription";
	private static final String MSG_WAKE_UP           = "SetWakeUp";
	private static final String MSG_GET_NID           = "GetNid";

	//
	// Event callback message names
	//
	private static final String MSG_CAPABILITIES      = "Capabilities";
	private static final String MSG_AFFILIATIONS      = "ChannelAffiliations";
	private static final String MSG_CONFIGURATION     = "ChannelConfiguration";
	private static final String MSG_SUBSCRIPTIONS     = "ChannelSubscriptions";
	private static final String MSG_MT_MESSAGE        = "PointToPoint";
	private static final String MSG_MO_MESSAGE        = "PubSub";
	private static final String MSG_RESULT            = "Result";
	private static final String MSG_SUB_STATUS        = "SubscriptionState";
	private static final String MSG_SENT_STORED       = "SentStored";
	private static final String MSG_AUTH_FAILED       = "AuthFailed";
	private static final String MSG_CONN_STATUS       = "ConnStatus";
	private static final String MSG_SUB_CHANNELS      = "SubscribedChannels";
	private static final String MSG_CHILD_CHANNELS    = "ChildChannels";
	private static final String MSG_NICKNAME          = "ChannelMetadata";
	private static final String MSG_NID_RECEIVED 	  = "NidReceived";
	private static final String MSG_NID_INVALIDATED	  = "NidInvalidated";

	/**
	 * Callback names handed to ServiceBase together with the endpoint and protocol version;
	 * onMessage compares incoming names with the MSG_ constants ignoring case.
	 */
	private static final String[] messageNames = {MSG_CAPABILITIES, MSG_AFFILIATIONS, MSG_CONFIGURATION,
	MSG_SUBSCRIPTIONS, MSG_MT_MESSAGE, MSG_MO_MESSAGE, MSG_SUB_STATUS, MSG_RESULT, MSG_AUTH_FAILED,
	MSG_CONN_STATUS, MSG_SUB_CHANNELS, MSG_CHILD_CHANNELS, MSG_SENT_STORED, MSG_NID_RECEIVED, MSG_NID_INVALIDATED};

	/**
	 * Sent by initialize as the service id, and also the service id whose nid getOwnNid requests;
	 * appVendor is sent as the application id.
	 */
	private final String appName;
	private final String appVendor;

	// connection status listeners
	private Vector statusListeners;

	// callback listeners
	private Vector capabilitiesListeners;
	private Vector affiliationListeners;
	private Vector configListeners;
	private Vector subscriptionListeners;
	private Vector pointToPointListeners;
	private Vector pubSubListeners;
	private Vector resultListeners;
	private Vector subscriptionStateListeners;
	private Vector notificationListeners;

	/**
	 * Set only after the sign-in reply has status 0; ensureRegistered checks it, and reset()
	 * leaves it unchanged.
	 */
	private boolean initialized = false;

	/**
	 * Partly received list callbacks keyed by call id, each a Vector of the entries gathered so
	 * far; every access is synchronized on the table itself.
	 */
	private Hashtable pendingResults;

	private final Object subscriptionLock = new Object();

	/**
	 * Bitmask of callback kinds the server has been told to send (16 point-to-point, 256 status,
	 * 512 notification); changed only under subscriptionLock in registerListener.
	 */
	private int subscriptionFlags;

	/**
	 * Major and minor protocol version filled by loadVersion and passed to Message.parse; both
	 * stay 0 until loadVersion runs.
	 */
	private int[] protocolVersion = new int[2];

	public EventClient(String appName, String appVendor) {

		super("localmsg://nokia.ombserver", "2.2", messageNames);

		pendingResults = new Hashtable();

		statusListeners = new Vector();

		// callback listener lists
		capabilitiesListeners = new Vector();
		affiliationListeners= new Vector();
		configListeners = new Vector();
		subscriptionListeners = new Vector();
		pointToPointListeners = new Vector();
		pubSubListeners = new Vector();
		resultListeners = new Vector();
		subscriptionStateListeners = new Vector();
		notificationListeners = new Vector();

		subscriptionFlags = 0;

		this.appName = appName;
		this.appVendor = appVendor;

	}

	/**
	 * Creates an instance without listener lists or application data.
	 */
	public EventClient() {
		super("localmsg://nokia.ombserver", "2.2", messageNames);

		// pendingResults is null in this form, which is why reset() checks it before clearing.
		pendingResults = null;

		statusListeners = null;

		// callback listener lists
		capabilitiesListeners = null;
		affiliationListeners = null;
		configListeners = null;
		subscriptionListeners = null;
		pointToPointListeners = null;
		pubSubListeners = null;
		resultListeners = null;
		subscriptionStateListeners = null;
		notificationListeners = null;

		subscriptionFlags = 0;

		appName = null;
		appVendor = null;
	}

	/**
	 * Lets ServiceBase fill version, then splits it at '.' and keeps the first two parts as ints,
	 * so "2.2" gives protocolVersion {2, 2}; a non-numeric part makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public final void loadVersion() throws IOException {
		super.loadVersion();
		String[] parts = ListNode.split(version, '.');
		protocolVersion[0] = Integer.parseInt(parts[0]);
		protocolVersion[1] = Integer.parseInt(parts[1]);
	}

	/**
	 * Signs in the event functionality.
	 *
	 * @throws ReasonException if the client is not connected to the server
	 *         or the request fails.
	 */
	public final void initialize() {
		// Fails with ReasonException(10) before anything is built when the connection is down.
		ensureConnected();
		try {
			MessageWriter writer = new MessageWriter();
			long callId = beginTransaction(writer, MSG_SIGN_IN);

			StanzaFactory.writeServiceId(writer, appName); // service id
			StanzaFactory.writeAppId(writer, appVendor); // application id

			writer.finish();

			byte[] dataToWrite = writer.buffer.toByteArray();

			ElementSource elem = exchange(dataToWrite, callId);

			elem.field("event", -2);

			// Reached only after exchange saw status 0, so a failed sign-in keeps register,
			// unregister and the nid request blocked.
			initialized = true;

		} catch (ReasonException re) {
			// A ReasonException keeps the status exchange gave it; any other failure, such as a
			// parse error, becomes code 7.
			throw re;
		} catch (Exception e) {
			throw new ReasonException(7);
		}
	}

	/**
	 * Requests a pull of all pending messages.
	 *
	 * @throws ReasonException if the client is not connected to the server
	 *         or the request fails.
	 */
	public final void getStored() {
		ensureConnected();
		try {
			MessageWriter writer = new MessageWriter();
			long callId = beginTransaction(writer, MSG_PULL_PENDING);
			writer.finish();

			exchange(writer.buffer.toByteArray(), callId).field("event", -2);

		} catch (ReasonException re) {
			throw re;
		} catch (Exception e) {
			throw new ReasonException(7);
		}
	}

	/**
	 * Registers the given MIDlet with the server.
	 *
	 * @param midlet the MIDlet whose properties are sent.
	 * @param requireUserAuth whether user authentication is required.
	 * @throws ReasonException if the request fails.
	 */
	public final void register(MIDlet midlet, boolean requireUserAuth) {
		RestartInfo    info;
		String         name;
		String         vendor;
		int            number;
		String         nickname;
		boolean        reqAuth;
		long           callId;
		try {
			// An IOException while reading the MIDlet properties ends the call without sending
			// anything and throws ReasonException(7).
			info = RestartInfo.of(midlet);

			//
			// try getting MIDlet properties from the jar:
			//
			name = info.getName();
			vendor = info.getVendor();
			number = info.getNumber();
			nickname = info.getNickname();

			reqAuth = requireUserAuth;
		} catch (IOException rmse) {
			throw new ReasonException(7);
		}

		// Checked only after the properties are read, so an unreadable MIDlet yields
		// ReasonException(7) even when not signed in.
		ensureRegistered();

		try {
			MessageWriter writer = new MessageWriter();
			callId = beginTransaction(writer, MSG_REGISTER);

			writer.writeString("midlet_name", name); // MIDlet name
			writer.writeString("midlet_vendor", vendor); // MIDlet vendor
			writer.writeInt("midlet_no", number); // MIDlet no.
			writer.writeString("midlet_nname", nickname); // MIDlet nickname
			// auth_required is always written as false; only req_user_auth follows the caller's
			// flag.
			writer.writeBoolean("auth_required", false); // auth_required
			writer.writeBoolean("req_user_auth", reqAuth); // req_user_auth

			writer.finish();

			exchange(writer.buffer.toByteArray(), callId).field("event", -2);

		} catch (ReasonException re) {
			throw re;
		} catch (Exception e) {
			throw new ReasonException(7);
		}
	}

	/**
	 * Unregisters this client.
	 *
	 * @throws ReasonException if the request fails.
	 */
	public final void unregister() {

		ensureRegistered();
		try {
			MessageWriter writer = new MessageWriter();
			long callId = beginTransaction(writer, MSG_UNREGISTER);
			writer.finish();

			exchange(writer.buffer.toByteArray(), callId).field("event", -2);

		} catch (ReasonException re) {
			throw re;
		} catch (Exception e) {
			throw new ReasonException(7);
		}
	}

	/**
	 * Requests the nid of this application's service.
	 */
	public final Object getOwnNid() {
		return requestNid(appName); // service id
	}

	public final void reset() {
		// Clearing drops half-assembled list callbacks, so fragments that arrive after a reset
		// start new lists.
		if (pendingResults != null) {
			pendingResults.clear();
		}
		super.reset();
	}

	/**
	 * Adds a listener for point-to-point messages.
	 * @param listener the listener to add.
	 */
	public final void addPointToPointListener(ResultListener listener) {
		// Bit 16 is the point-to-point kind; it is sent to the server only if not already in
		// subscriptionFlags.
		registerListener(pointToPointListeners, listener, 16);
	}

	/**
	 * Adds a status listener. The MIDlet will receive callbacks
	 * for changes in connection status only if this is set.
	 *
	 * @param listener the listener to add.
	 */
	public final void addStatusListener(ConnectionListener listener) {
		registerListener(statusListeners, listener, 256);
	}

	/**
	 * Adds a notification listener.
	 *
	 * @param listener the listener to add.
	 */
	public final void addNotificationListener(NotificationListener listener) {
		registerListener(notificationListeners, listener, 512);
	}

	protected final void onMessage(byte[] data) throws IOException, ElementException {

		ElementSource parser = new ElementSource(data, 0, data.length);

		// The data must open with an event element, and its name picks the branch below; each
		// branch reads its fields in a fixed order.
		parser.field("event", 14);

		String name = parser.field("name", 11).getText();

		// type stays -1 and args null unless a branch sets them; vector stays null for names with
		// no dispatch, so such messages end without notifying anyone.
		int type = -1;
		Vector vector = null;
		Object[] args = null;

		if (MSG_CAPABILITIES.equalsIgnoreCase(name)) {
			String callId = StanzaFactory.readMessageId(parser);
			String[] capArr = (String[])parser.field("capabilities").getArray(10);

			args = new Object[] {callId, capArr};
			type = 1;
			vector = capabilitiesListeners;

		} else if (MSG_AFFILIATIONS.equalsIgnoreCase(name)) {
			String callId = StanzaFactory.readMessageId(parser);
			ChannelPath channelPath = StanzaFactory.parseChannelPath(parser);
			// we read the affiliations to free the parser for the next message
			ServiceKey affiliationArr[];
			affiliationArr = (ServiceKey[])collectList(2, callId, parser, null);
			// collectList returns null while more fragments for this call id are expected, so
			// dispatch waits for the last one.
			if (affiliationArr == null) {
				return;
			}

			args = new Object[] {callId, channelPath, affiliationArr};
			type = 2;
			vector = affiliationListeners;

		} else if (MSG_CONFIGURATION.equalsIgnoreCase(name)) {
			String callId = StanzaFactory.readMessageId(parser);
			ChannelPath channelPath = StanzaFactory.parseChannelPath(parser);
			ChannelConfig chanConf = StanzaFactory.createChannelConfig(parser);

			args = new Object[] {callId, channelPath, chanConf};
			type = 3;
			vector = configListeners;

		} else if (MSG_SUBSCRIPTIONS.equalsIgnoreCase(name)) {
			String callId = StanzaFactory.readMessageId(parser);

			Affiliation subArr[];
			ChannelPath channelPath = StanzaFactory.parseChannelPath(parser);
			// we read the subscriptions to free the parser for the next message
			subArr = (Affiliation[])collectList(4, callId, parser, channelPath);
			if (subArr == null) {
				return;
			}

			// The channel path is not put in args here; collectList has already passed it into
			// each Affiliation.
			args = new Object[] {callId, subArr};
			type = 4;
			vector = subscriptionListeners;

		} else if (MSG_SUB_CHANNELS.equalsIgnoreCase(name)) {
			String callId = StanzaFactory.readMessageId(parser);
			String appId = StanzaFactory.readAppId(parser);

			Affiliation[] channels = null;
			// we read the subscriptions to free the parser for the next message
			channels = (Affiliation[])collectList(14, callId, parser, null);
			if (channels == null) {
				return;
			}

			args = new Object[] {callId, appId, channels};
			type = 14;
			// Subscribed-channel and child-channel lists share subscriptionListeners with the type
			// 4 subscriptions and are told apart by types 14 and 15.
			vector = subscriptionListeners;

		} else if (MSG_CHILD_CHANNELS.equalsIgnoreCase(name)) {
			String callId = StanzaFactory.readMessageId(parser);
			ChannelPath channelPath = StanzaFactory.parseChannelPath(parser);

			Subscription[] channels = null;
			// we read the subscriptions to free the parser for the next message
			channels = (Subscription[])collectList(15, callId, parser, null);
			if (channels == null) {
				return;
			}

			args = new Object[] {callId, channelPath, channels};
			type = 15;
			vector = subscriptionListeners;

		} else if (MSG_NICKNAME.equalsIgnoreCase(name)) {
			// channel metadata is not dispatched

		} else if (MSG_MT_MESSAGE.equalsIgnoreCase(name)) {
			Message msg = new Message();
			// Message.parse receives the version read by loadVersion, or {0, 0} if it has not run.
			msg.parse(parser, protocolVersion);
			type = 5;
			args = new Object[] {msg};
			vector = pointToPointListeners;


		} else if (MSG_MO_MESSAGE.equalsIgnoreCase(name)){
			Message msg = new Message();
			msg.parse(parser, protocolVersion);
			type = 6;
			args = new Object[] {msg};
			vector = pubSubListeners;

		} else if (MSG_RESULT.equalsIgnoreCase(name)) {
			short resultType = parser.field("result_type").getShort();
			String callId = parser.field("result_id").getString();
			ErrorCode errorCode = ErrorCode.of(parser.field("error_code").getInt());
			args = new Object[] {callId, errorCode};
			vector = resultListeners;

			// Maps result_type to a dispatch type: 1 to 9, 2 to 8 and 3 to 10. Any other value
			// leaves type at -1. vector is still resultListeners, so notifyListeners is called,
			// but its switch does nothing for -1 or 10.
			switch (resultType) {
			case 1:
				type = 9;

				break;
			case 2:
				type = 8;

				break;
			case 3:
				type = 10;
				break;

			default:
				break;
			}

		} else if (MSG_SUB_STATUS.equalsIgnoreCase(name)) {
			short subStatus = parser.field("sub_state").getShort();
			ChannelPath channelPath = StanzaFactory.parseChannelPath(parser);
			vector = subscriptionStateListeners;

			// sub_state is boxed so it fits the Object[] handed to notifyListeners.
			args = new Object[] {channelPath, new Integer(subStatus)};
			type = 7;


		} else if (MSG_SENT_STORED.equalsIgnoreCase(name)) {
			// stored messages are not dispatched

		} else if (MSG_AUTH_FAILED.equalsIgnoreCase(name)) {
			short authType = parser.field("auth_type").getShort();
			vector = statusListeners;
			// auth_type 2 gives type 13 and any other value gives 12; both carry null args and
			// both end in onAuthFailed.
			if (authType == 2) {
				type = 13;

			} else {
				type = 12;

			}

		} else if (MSG_CONN_STATUS.equalsIgnoreCase(name)) {
			short connStatus = parser.field("conn_status").getShort();
			short reason = parser.field("reason").getShort();
			vector = statusListeners;
			type = 11;

			args = new Object[] {new Integer(connStatus), new Integer(reason)};

		} else if(MSG_NID_RECEIVED.equalsIgnoreCase(name)) {
			String msg = parser.field("nid").getString();
			type = 17;
			vector = notificationListeners;
			args = new Object[] {msg};
		} else if(MSG_NID_INVALIDATED.equalsIgnoreCase(name)) {
			// An invalidation has no fields to read, so args stays null.
			type = 18;
			vector = notificationListeners;
		}

		if (vector != null) {
			notifyListeners(type, args, vector);
		}
	}

	private Object[] collectList(final int type, final String key,
		final ElementSource parser, final Object arg) {

		// list_len counts only the entries in this fragment, not in the whole list.
		final short listLen = parser.field("list_len").getShort();
		final Vector list = pendingList(key, listLen);

		for (int i = 0; i < listLen; i++) {
			Object tmpObj;
			switch (type) {
			case 2:
				tmpObj = StanzaFactory.createAffiliationEntry(parser);
				break;
			case 4:
				tmpObj = StanzaFactory.createAffiliation(parser, (ChannelPath)arg);
				break;
			case 14:
				tmpObj = StanzaFactory.createChannel(parser);
				break;
			case 15:
				tmpObj = StanzaFactory.createSubscription(parser);
				break;
			default:
				// onMessage calls this only with 2, 4, 14 or 15.
				throw new IllegalArgumentException();
			}

			list.addElement(tmpObj);
		}

		final boolean last = parser.field("end").getBoolean();

		// Example: fragments of 3 and then 2 entries with end false and then true return null
		// first and then a 5-element array.
		if (last) {
			// all the objects of the list have been received
			synchronized (pendingResults) {
				pendingResults.remove(key);
			}

			Object[] objArr = null;
			switch (type) {
			case 2:
				objArr = new ServiceKey[list.size()];
				break;
			case 4:
			case 14:
				objArr = new Affiliation[list.size()];
				break;
			case 15:
				objArr = new Subscription[list.size()];
				break;
			default:
				throw new IllegalArgumentException();
			}

			list.copyInto(objArr);
			return objArr;

		}

		return null;
	}

	/**
	 * Code 10 is the same status exchange uses when the transport throws IOException.
	 */
	private final void ensureConnected() throws ReasonException {
		if (!isConnected()) {
			throw new ReasonException(10);
		}
	}

	/**
	 * Passes data and callId to transact and reads the reply's status field. An IOException
	 * becomes status 10 and an ElementException 7. Any nonzero status, from the server or from
	 * these mappings, is thrown as ReasonException, so callers get a parser only when the status
	 * is 0.
	 */
	private final ElementSource exchange(byte[] data, long callId)
	 {
		int status;
		ElementSource parser = null;

		try{
			parser = transact(data, callId, 0L);
			status = parser.field("status").getInt();
			}
		catch(IOException e)
		{
			status = 10;
		} catch (ElementException e) {
			status = 7;
		}
		if (status != 0) {
			throw new ReasonException(status);
		}

		return parser;
	}

	/**
	 * Writes the event element header with the name and a new trans_id; callers then add their own
	 * fields, call finish and pass the same id to exchange.
	 */
	private long beginTransaction(final MessageWriter writer,
		final String eventName) {

		final long callId = createTransactionId();

		writer.startElement("event");
		writer.writeName("name", eventName);
		writer.writeLong("trans_id", callId);

		return callId;
	}

	// register listeners
	private void registerListener(final Vector listenerList, final Object listener, final int mask) {
		synchronized (listenerList) {
			if (!listenerList.contains(listener)) {
				listenerList.addElement(listener);
				if (listener instanceof ConnectionListener) {
					Registry.getInstance().register(this);
				}
			}
		}

		synchronized (subscriptionLock) {
			// The bit is already set exactly when OR-ing it leaves the flags unchanged.
			if ((subscriptionFlags | mask) != subscriptionFlags) {
				final int newFlags = subscriptionFlags | mask;

				try {
					// While disconnected nothing is sent and the flags stay as they were. The
					// subscription step runs even for a listener already in the list, so a later
					// call for the same kind while connected sends the update.
					if (isConnected()) {
						ensureConnected();
						MessageWriter writer = new MessageWriter();
						long callId = beginTransaction(writer, MSG_UPDATE_SUB);
						// updated event subscription bits
						writer.writeFieldHeader((byte) 6, "event_subscriptions");
						writer.writeIntValue(newFlags);
						writer.finish();
						exchange(writer.buffer.toByteArray(), callId);
						// Stored only after a zero-status reply; a failed update surfaces as
						// InvalidStateException and leaves the bit unset.
						subscriptionFlags = newFlags;
					}
				} catch (Exception e) {
					throw new InvalidStateException();
				}
			}
		}
	}

	private static void notifyListeners(final int type, final Object[] args, final Vector listeners) {

		// Walks the list by index and takes the Vector's lock only to fetch each element, so
		// callbacks run without holding it; the size check under the lock ends the loop early if
		// the list shrank meanwhile.
		for (int i = 0; i < listeners.size(); i++) {
			Object tmpList;
			// all notifications are synchronized on the listeners
			synchronized (listeners) {
				if (i >= listeners.size()) {
					return;
				}
				tmpList = listeners.elementAt(i);
			}
			try {
				// for several events only the node id is parsed
				switch (type) {
				case 1: // capabilities
					new NodeId((String)args[0]);
					break;
				case 2: // affiliations
					new NodeId((String)args[0]);
					break;
				case 3: // configuration
					new NodeId((String)args[0]);
					break;
				case 4: // subscriptions
					new NodeId((String)args[0]);
					break;
				case 14: // subscribed channels
					new NodeId((String)args[0]);
					break;
				case 15: // child channels
					new NodeId((String)args[0]);
					break;
				case 5: // point-to-point message
					((ResultListener)tmpList).onResult((Message)args[0]);

					break;
				case 9: // result
					new NodeId((String)args[0]);
					break;
				case 8: // message sent
					new NodeId((String)args[0]);
					break;
				case 7: // subscription state
					((Integer)args[1]).intValue();
					break;
				case 12:
				case 13: ((ConnectionListener)tmpList).onAuthFailed(); break;
				case 11: // connection status
					Integer connStatus = (Integer)args[0];
					Integer reason = (Integer)args[1];
					((ConnectionListener)tmpList).onConnectionStatus(connStatus.intValue(), reason.intValue());
					break;
				case 17: // nid received
					String receivedNid = (String)args[0];
					((NotificationListener)tmpList).onNotificationReceived(receivedNid);
					break;
				case 18: // nid invalidated
					((NotificationListener)tmpList).onNotificationInvalidated();
					break;
				case 19: // status lost
					((ConnectionListener)tmpList).onConnectionStatus(-1, 10);
					break;
				default:
					break;
				}

			} catch (Throwable t) {
			}

		}

	}

	/**
	 * Reads the named field as text and wraps it in an Address, returning null when
	 * StringUtil.isEmpty reports the text empty.
	 */
	public static final Address readAddress(String name,
		ElementSource parser) {
		String tmp = parser.field(name).getString();
		if (StringUtil.isEmpty(tmp)) { return null; }
		return new Address(tmp);
	}

	/**
	 * Enables/Disables wakeup notifications.
	 * @param wakeUp boolean: wake up on.
	 */
	public final void setWakeUp(boolean wakeUp) {
		// This request checks neither the connection nor initialize. ReasonException is rethrown
		// unchanged, IOException becomes 10 and anything else becomes 7, the same codes exchange
		// uses.
		try {
			MessageWriter writer = new MessageWriter();
			long callId = beginTransaction(writer, MSG_WAKE_UP);
			writer.writeBoolean("wakeup", wakeUp); // wakeup
			writer.finish();

			exchange(writer.buffer.toByteArray(), callId);

		} catch (Exception e) {
			throw (e instanceof ReasonException ? (ReasonException) e :
				(e instanceof IOException ? new ReasonException(10)
					: new ReasonException(7)));
		}
	}

	/**
	 * Requests the nid of the given service. Returns the nid on status 1,
	 * an empty string on status 3 and the parsed node id otherwise.
	 */
	private Object requestNid(String serviceId) {
		ensureRegistered();
		NodeId nodeId;
		short nidStatus;
		try {
			MessageWriter writer = new MessageWriter();
			long callId = beginTransaction(writer, MSG_GET_NID);
			StanzaFactory.writeServiceId(writer, serviceId); // service id
			writer.finish();

			ElementSource parser = exchange(writer.buffer.toByteArray(), callId);
			// The node id and nid are both read before the status is checked; the status then
			// decides which of them, if any, is returned.
			nodeId = StanzaFactory.readNodeId(parser);
			nidStatus = parser.field("nid_req_status").getShort();
			String nid = parser.field("nid").getString();
			if (nidStatus == 1) {
				return nid;
			}
		} catch (ReasonException re) {
			throw re;
		} catch (Exception e) {
			throw new ReasonException(7);
		}
		// Reached only when nidStatus is not 1. Both catch branches throw, so nidStatus and nodeId
		// are always assigned by this point.
		if (nidStatus == 3) {
			return "";
		}
		return nodeId;
	}

	/**
	 * Returns the Vector already gathering entries for key, or creates one sized to this
	 * fragment's listLen and stores it. Both happen under the table's lock, so fragments for one
	 * call id always share one list.
	 */
	private Vector pendingList(final String key, final int listLen) {
		Vector list;
		synchronized (pendingResults) {
			list = (Vector)pendingResults.get(key);
			if (list == null) {
				list = new Vector(listLen);
				pendingResults.put(key, list);
			}
		}
		return list;

	}

	private final void ensureRegistered() {

		// Used by register, unregister and the nid request; a client that never completed
		// initialize cannot make them.
		if (! initialized) { throw new InvalidStateException(); }

	}

	// tells the status listeners that the status was lost
	public final void notifyStatusLost() {
						// Passes null args because type 19 uses fixed values and reaches each
						// status listener as onConnectionStatus(-1, 10).
						notifyListeners(19, null, statusListeners);
	}

}
