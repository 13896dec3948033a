/*
 * Builds client frames with MessageFactory and checks their bytes: the 23-byte request header, the
 * 36-byte routed header with a destination, the checksum, and the JSON or binary body of each
 * request kind. The source field comes from AppData.currentUserId and the auth body from the
 * Session key; both are static, so setUp sets them before every test. Sequence ids come from a
 * counter shared by all created messages, so the tests read the id back rather than expect a fixed
 * value. One frame is also parsed with Packet to check that both sides agree.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.NetTestUtil.le32;
import static unnamed.NetTestUtil.le64;
import static unnamed.NetTestUtil.utf8;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;

/** The frames the client sends: header bytes, checksum and bodies (PROTOCOL.md §3, §4). */
public class MessageFactoryTest {

	@Before
	public void setUp() {
		AppData.currentUserId = 1234;
		Session.getInstance().setKey("sk1");
	}

	/** msgType-1 header: size, version, checksum, ack, type, seq, source, source type, command, sub. */
	@Test
	public void pingIsBare23ByteRequest() throws Exception {
		MessageFactory m = MessageFactory.createPing(null);
		byte[] b = m.toBytes();
		int seq = m.getRequestId();
		assertEquals(23, b.length);
		assertEquals(23, le32(b, 0));
		assertEquals(1, b[4]);
		// The expected checksum is the sum of ack 0, msgType 1, seq, source 1234, source type 3,
		// command 2 and sub 0, narrowed to int and then XORed with the fixed constant.
		assertEquals((int) (0 + 1 + seq + 1234 + 3 + 2 + 0) ^ 0x6CE7DAA0, le32(b, 5));
		assertEquals(0, b[9]);
		assertEquals(1, b[10]);
		assertEquals(seq, le32(b, 11));
		assertEquals(1234, le32(b, 15));
		assertEquals(3, b[19]);
		// The command is a 16-bit little-endian field; a plain OR of the signed bytes works here
		// only because both bytes are small and non-negative.
		assertEquals(2, b[20] | b[21] << 8);
		assertEquals(0, b[22]);
	}

	@Test
	public void sequenceIdsArePositiveAndRise() {
		int a = MessageFactory.createPing(null).getRequestId();
		int b = MessageFactory.createPing(null).getRequestId();
		assertTrue(a > 0);
		// Two messages built back to back get consecutive ids, so nothing between them may take an
		// id from the shared counter.
		assertEquals(a + 1, b);
	}

	@Test
	public void authCarriesSessionKey() throws Exception {
		// The cast picks the authentication overload, since a bare null would match several create
		// methods.
		byte[] b = MessageFactory.create((ResponseListener) null).toBytes();
		assertEquals(1, b[20]);
		assertEquals("{\"session_key\":\"sk1\"}", utf8(b, 23));
	}

	@Test
	public void goodbyeIsStatusFrameWithCode() throws Exception {
		byte[] b = MessageFactory.create(-50, (ResponseListener) null).toBytes();
		// 23 header bytes plus the 4-byte status code, which is -50 here and is written
		// little-endian at offset 23.
		assertEquals(27, b.length);
		assertEquals(3, b[10]);
		assertEquals(3, b[20]);
		assertEquals(-50, le32(b, 23));
	}

	/** Routed: 36-byte header with dest, dest type and the message id as global id. */
	@Test
	public void textMessageIsRoutedToUser() throws Exception {
		// Routed layout: dest 77 at offset 23, dest type 3 at 27, the message id 9001 as a 64-bit
		// value at 28, and the body from 36. Quotes in the text are escaped in the JSON body.
		MessageFactory m = MessageFactory.message("hi \"you\"", 77L, 9001L, null);
		byte[] b = m.toBytes();
		assertEquals(2, m.getChannel());
		assertEquals(1, b[9]);
		assertEquals(101, b[20] & 0xff);
		assertEquals(1, b[22]);
		assertEquals(77, le32(b, 23));
		assertEquals(3, b[27]);
		assertEquals(9001L, le64(b, 28));
		assertEquals("{\"msg\":\"hi \\\"you\\\"\",\"cliMsgId\":9001}", utf8(b, 36));
		// The size field counts the whole frame, header included.
		assertEquals(b.length, le32(b, 0));
	}

	/** The reader of the other side accepts the checksum of a routed frame. */
	@Test
	public void routedFramePassesReaderChecksum() throws Exception {
		byte[] b = MessageFactory.audioMessage("http://m/a.amr", 5L, 6L, null).toBytes();
		Packet p = new Packet();
		p.read(new ByteArrayInputStream(b));
		assertEquals(101, p.getCommand());
		assertEquals(3, p.getSubCmd());
		// The reader's body length leaves out the 36-byte routed header.
		assertEquals(b.length - 36, p.getBodyLength());
	}

	@Test
	public void drawMessageUsesSubCommand5() throws Exception {
		assertEquals(5, MessageFactory.drawMessage("{}", 5L, 6L, null).toBytes()[22]);
	}

	@Test
	public void groupMessageGoesToPlainRoomId() throws Exception {
		// The room goes in encoded, and the test expects the plain id 42 as the destination.
		MessageFactory m = MessageFactory.groupMessage("x", TimedEntry.encodeTime(42), 1L, null);
		assertEquals(301, m.getCommand());
		assertEquals(42, m.getDest());
	}

	@Test
	public void ackListsIdsAsLittleEndianLongs() throws Exception {
		LongVector ids = new LongVector();
		ids.add(5L);
		ids.add(1L << 40);
		byte[] b = MessageFactory.create(ids).toBytes();
		assertEquals(102, b[20] & 0xff);
		// Two ids of 8 bytes each follow the 23-byte header.
		assertEquals(23 + 16, b.length);
		assertEquals(5L, le64(b, 23));
		// 1L << 40 checks that the upper four bytes of each id are written, not just the low int.
		assertEquals(1L << 40, le64(b, 31));
	}

	@Test
	public void ackAnswerIsRoutedToPeer() throws Exception {
		LongVector ids = new LongVector();
		ids.add(3L);
		MessageFactory m = MessageFactory.create(88L, ids);
		assertEquals(2, m.getChannel());
		assertEquals(88, m.getDest());
		// Because the answer is routed, its first id sits after the 36-byte header.
		assertEquals(3L, le64(m.toBytes(), 36));
	}

	@Test
	public void requestBodies() throws Exception {
		// The overload is chosen by the static argument types: the long 0L picks the since/max
		// request, while all-int arguments on later lines pick the page requests.
		assertBody(121, 0, "{\"since\":0,\"max\":15}", MessageFactory.create(0L, 15, null));
		assertBody(151, 0, "{\"status\":1}", MessageFactory.createStatus(null));
		assertBody(142, 1, "{}", MessageFactory.newPollRequest(null));
		assertBody(142, 2, "{}", MessageFactory.newBlockRequest(null));
		assertBody(143, 0, "{\"active\":9}", MessageFactory.newSyncRequest(9L, null));
		assertBody(251, 0, "{\"page\":1,\"count\":100}", MessageFactory.create(1, 100, null));
		assertBody(252, 0, "{\"catId\":4,\"page\":1,\"count\":100}", MessageFactory.create(4, 1, 100, null));
		long room = TimedEntry.encodeTime(42);
		// The encoded room value goes in, and the body carries the plain room id 42.
		assertBody(253, 0, "{\"roomId\":42,\"page\":1,\"count\":100}", MessageFactory.create(room, 1, 100, null));
		assertBody(254, 0, "{\"roomId\":42}", MessageFactory.create(room, (ResponseListener) null));
		assertBody(254, 1, "{\"roomId\":42}", MessageFactory.createRoomRefresh(room, null));
		assertBody(255, 0, "{\"roomId\":42}", MessageFactory.newLeaveRoom(room, null));
	}

	@Test
	public void uploadPartIsMetaLengthMetaAndBytes() throws Exception {
		// Upload part body: the 4-byte meta length 7 at offset 23, the 7 meta bytes at 27 to 33,
		// then the raw data from 34.
		byte[] b = MessageFactory.createPart(162, "{\"a\":1}", new byte[] { 9, 8 }, null).toBytes();
		assertEquals(162, b[20] & 0xff);
		assertEquals(7, le32(b, 23));
		assertEquals("{\"a\":1}", new String(b, 27, 7, "UTF-8"));
		assertEquals(9, b[34]);
		assertEquals(8, b[35]);
	}

	/**
	 * Fits only unrouted frames, since the sub-command is read from byte 22 and the body from
	 * offset 23.
	 */
	private static void assertBody(int command, int subCmd, String json, MessageFactory m) throws Exception {
		byte[] b = m.toBytes();
		assertEquals(command, m.getCommand());
		assertEquals(subCmd, b[22]);
		assertEquals(json, utf8(b, 23));
	}
}
