package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * One frame the client sends on the chat or upload socket: a {@link Packet} header, a body and
 * the listener that gets the reply. The static methods build every kind of frame; bodies are
 * plain UTF-8 JSON except the acks (little-endian int64 ids) and the upload parts.
 */
public final class MessageFactory {
	/** Last sequence id handed out; ids run from 1 so that pushes can use 0. */
	private static int lastSeqId = 0;

	private final Packet packet;
	private final byte[] body;
	private final ResponseListener listener;

	private MessageFactory(Packet packet, byte[] body, ResponseListener listener) {
		this.packet = packet;
		this.body = body;
		this.listener = listener;
	}

	private static synchronized int nextSeqId() {
		if (++lastSeqId <= 0) {
			lastSeqId = 1;
		}
		return lastSeqId;
	}

	/** The user id every frame carries as its source; 0 before the first login. */
	private static int source() {
		return (int) AppData.currentUserId;
	}

	/** A request to the server (msgType 1). */
	private static MessageFactory request(int command, int subCmd, byte[] body, ResponseListener l) {
		Packet p = new Packet((byte) 1, nextSeqId(), (byte) 0, source(), (byte) 3, (short) command,
				(byte) subCmd, body.length);
		return new MessageFactory(p, body, l);
	}

	/** A request with a JSON body. */
	private static MessageFactory request(int command, int subCmd, String json, ResponseListener l) {
		return request(command, subCmd, utf8(json), l);
	}

	/** A frame routed to a user or room (msgType 2); globalId carries the message id. */
	private static MessageFactory routed(int command, int subCmd, byte ack, long dest, long globalId,
			byte[] body, ResponseListener l) {
		Packet p = new Packet((byte) 1, nextSeqId(), ack, source(), (byte) 3, (short) command,
				(byte) subCmd, (int) dest, (byte) 3, globalId, body.length);
		return new MessageFactory(p, body, l);
	}

	/** A chat message to a user (101) or a room (301). */
	private static MessageFactory chat(int command, int subCmd, String content, long toId, long msgId,
			ResponseListener l) {
		String json = "{\"msg\":" + JsonTextReader.quote(content) + ",\"cliMsgId\":" + msgId + "}";
		return routed(command, subCmd, (byte) 1, roomOrUser(toId), msgId, utf8(json), l);
	}

	/** Room talk ids carry an offset inside the client; the server knows plain room ids. */
	private static long roomOrUser(long id) {
		return TimedEntry.hasOffset(id) ? TimedEntry.decodeTime(id) : id;
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	/** Message ids as consecutive little-endian int64 values. */
	private static byte[] ids(LongVector ids) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < ids.size(); i++) {
			byte[] b = ByteUtils.longToBytes(ids.get(i));
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	/** Chat-socket login (command 1); the reply's returnCode tells the result. */
	public static MessageFactory create(ResponseListener l) {
		return request(1, 0, "{\"session_key\":" + JsonTextReader.quote(Session.getInstance().getKey()) + "}", l);
	}

	/** Upload-socket login, the same frame as the chat-socket one. */
	public static MessageFactory createAuth(ResponseListener l) {
		return create(l);
	}

	/** Keep-alive (command 2), no body. */
	public static MessageFactory createPing(ResponseListener l) {
		return request(2, 0, new byte[0], l);
	}

	/** Goodbye: a status frame (command 3) whose return code is the reason, e.g. -50. */
	public static MessageFactory create(int code, ResponseListener l) {
		Packet p = new Packet((byte) 1, nextSeqId(), (byte) 0, source(), (byte) 3, (short) 3,
				(byte) 0, code, 0);
		return new MessageFactory(p, new byte[0], l);
	}

	/** Presence "online" (command 151), sent after login. */
	public static MessageFactory createStatus(ResponseListener l) {
		return request(151, 0, "{\"status\":1}", l);
	}

	/** Stored messages newer than since, at most max of them (command 121). */
	public static MessageFactory create(long since, int max, ResponseListener l) {
		return request(121, 0, "{\"since\":" + since + ",\"max\":" + max + "}", l);
	}

	/** Ack of received message ids, so the server drops them (command 102). */
	public static MessageFactory create(LongVector ids) {
		return request(102, 0, ids(ids), null);
	}

	/** Answer to a 102 push from user src: the same ids, routed back to that user. */
	public static MessageFactory create(long src, LongVector ids) {
		return routed(102, 0, (byte) 0, src, 0L, ids(ids), null);
	}

	/** Text, image or doodle message to a user (101/1). */
	public static MessageFactory message(String content, long toId, long msgId, ResponseListener l) {
		return chat(101, 1, content, toId, msgId, l);
	}

	/** Voice message to a user; the content is the audio URL (101/3). */
	public static MessageFactory audioMessage(String content, long toId, long msgId,
			ResponseListener l) {
		return chat(101, 3, content, toId, msgId, l);
	}

	/** Draw-game message or its answer receipt; the content is the draw JSON (101/5). */
	public static MessageFactory drawMessage(String content, long toId, long msgId,
			ResponseListener l) {
		return chat(101, 5, content, toId, msgId, l);
	}

	/** Text message to a room (301/1). */
	public static MessageFactory groupMessage(String content, long toId, long msgId,
			ResponseListener l) {
		return chat(301, 1, content, toId, msgId, l);
	}

	/** Online friends poll (142/1); the reply lists uids. */
	public static MessageFactory newPollRequest(ResponseListener l) {
		return request(142, 1, "{}", l);
	}

	/** Block list (142/2); the reply lists uids. */
	public static MessageFactory newBlockRequest(ResponseListener l) {
		return request(142, 2, "{}", l);
	}

	/** Friend list sync (143), with the id of the chat open on the phone (0 for none). */
	public static MessageFactory newSyncRequest(long activeChat, ResponseListener l) {
		return request(143, 0, "{\"active\":" + activeChat + "}", l);
	}

	/** Notification list (182). */
	public static MessageFactory create(ReplyHandler l) {
		return request(182, 0, "{}", l);
	}

	/** Room categories (251). */
	public static MessageFactory create(int page, int count, ResponseListener l) {
		return request(251, 0, "{\"page\":" + page + ",\"count\":" + count + "}", l);
	}

	/** Rooms of a category (252). */
	public static MessageFactory create(int categoryId, int page, int count, ResponseListener l) {
		return request(252, 0, "{\"catId\":" + categoryId + ",\"page\":" + page + ",\"count\":"
				+ count + "}", l);
	}

	/** Members of a room (253). */
	public static MessageFactory create(long roomId, int page, int count, ResponseListener l) {
		return request(253, 0, "{\"roomId\":" + roomOrUser(roomId) + ",\"page\":" + page
				+ ",\"count\":" + count + "}", l);
	}

	/** Join a room (254/0). */
	public static MessageFactory create(long roomId, ResponseListener l) {
		return request(254, 0, "{\"roomId\":" + roomOrUser(roomId) + "}", l);
	}

	/** Join the room chosen in the room list (254/1). */
	public static MessageFactory createRoomRefresh(long roomId, ResponseListener l) {
		return request(254, 1, "{\"roomId\":" + roomOrUser(roomId) + "}", l);
	}

	/** Leave a room (255). */
	public static MessageFactory newLeaveRoom(long roomId, ResponseListener l) {
		return request(255, 0, "{\"roomId\":" + roomOrUser(roomId) + "}", l);
	}

	/**
	 * One part of a file on the upload socket: an int32 meta length, the JSON meta, the bytes.
	 */
	public static MessageFactory createPart(int command, String meta, byte[] data,
			ResponseListener l) {
		byte[] m = utf8(meta);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] len = ByteUtils.intToBytes(m.length);
		out.write(len, 0, len.length);
		out.write(m, 0, m.length);
		out.write(data, 0, data.length);
		return request(command, 0, out.toByteArray(), l);
	}

	public int getRequestId() {
		return packet.getSeqId();
	}

	public Packet getPacket() {
		return packet;
	}

	/** The sender's user id. */
	public int getSession() {
		return packet.getSourceId();
	}

	/** The message type: 1 request, 2 routed, 3 status. */
	public int getChannel() {
		return packet.getMsgType();
	}

	public int getDest() {
		return packet.getDestId();
	}

	public short getCommand() {
		return packet.getCommand();
	}

	public ResponseListener getListener() {
		return listener;
	}

	/** Header and body, ready to write. */
	public byte[] toBytes() throws IOException {
		byte[] head = packet.toBytes();
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return all;
	}
}
