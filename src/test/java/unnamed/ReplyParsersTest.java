/*
 * Feeds hand-built server frames through NetTestUtil.dispatch and checks the MessageFrame that
 * comes back. Each frame has a type number, a sequence id and a gzipped JSON body. The checks
 * cover the result code taken from the body's error_code, the sequence id, and the payload parser
 * chosen by the frame type. One test checks TimedEntry's encoding and decoding of room talk ids
 * without any frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.NetTestUtil.dispatch;
import static unnamed.NetTestUtil.gzip;
import static unnamed.NetTestUtil.serverFrame;

import org.junit.Test;

/** Server frames read by MessageFrame and the reply parsers it builds (PROTOCOL.md §3-§4). */
public class ReplyParsersTest {

	@Test
	public void uploadPartReplyCompletesWithUrls() throws Exception {
		MessageFrame f = dispatch(serverFrame(161, 0, 7, gzip("{\"error_code\":0,\"data\":{\"id\":5,"
				+ "\"part\":2,\"complete\":1,\"dup\":0,\"url\":\"http://h/f.jpg\",\"thumb\":\"http://h/t.jpg\"}}")));
		// Frame type 161 yields an ItemParser; complete 1 and dup 0 become true and false, and the
		// thumb URL comes back through getData.
		ItemParser p = (ItemParser) f.getPayload();
		assertEquals(0, f.getResultCode());
		assertEquals(7, f.getSeqId());
		assertEquals(5L, p.getId());
		assertEquals(2, p.getPart());
		assertTrue(p.isComplete());
		assertFalse(p.isDuplicate());
		assertEquals("http://h/f.jpg", p.getUrl());
		assertEquals("http://h/t.jpg", p.getData());
	}

	@Test
	public void uploadErrorCodeBecomesResultCode() throws Exception {
		assertEquals(1, dispatch(serverFrame(163, 0, 1, gzip("{\"error_code\":1}"))).getResultCode());
	}

	/** (Entries become FeedItemParsers, which need the UI fonts; an empty list shows the path.) */
	@Test
	public void notificationListGivesItems() throws Exception {
		MessageFrame f = dispatch(serverFrame(182, 0, 3, gzip("{\"error_code\":0,\"data\":[]}")));
		// An empty data array gives an empty but non-null item list; in the error case the list
		// stays null.
		assertEquals(0, ((ReplyPayload) f.getPayload()).getItems().size());
	}

	@Test
	public void notificationErrorLeavesNoItems() throws Exception {
		MessageFrame f = dispatch(serverFrame(182, 0, 3, gzip("{\"error_code\":500}")));
		assertEquals(500, f.getResultCode());
		assertNull(((ReplyPayload) f.getPayload()).getItems());
	}

	@Test
	public void roomsOfCategoryGetRoomTalkIds() throws Exception {
		MessageFrame f = dispatch(serverFrame(252, 0, 4, gzip("{\"error_code\":0,\"data\":[{\"id\":42,"
				+ "\"name\":\"Lobby\",\"total_user\":12,\"avatar\":\"http://h/r.png\"}]}")));
		TimedEntry room = (TimedEntry) ((GroupListParser) f.getPayload()).getEntries().elementAt(0);
		// A room's id is kept encoded by TimedEntry.encodeTime, and its avatar is recorded in
		// AppData.talkImages under that encoded id.
		assertEquals(TimedEntry.encodeTime(42), room.getId());
		assertEquals("Lobby", room.getName());
		assertEquals("12", room.getDetail());
		assertEquals("http://h/r.png", AppData.talkImages.get(room.getId()));
	}

	@Test
	public void friendSyncKeepsNamedFriends() throws Exception {
		MessageFrame f = dispatch(serverFrame(143, 0, 5, gzip("{\"error_code\":0,\"data\":["
				+ "{\"userId\":9,\"displayName\":\"An\",\"isFr\":1,\"phoneNumber\":\"0912345678\"},"
				+ "{\"userId\":0,\"displayName\":\"Nobody\"}]}")));
		java.util.Vector items = ((FriendListParser) f.getPayload()).getItems();
		// The entry with userId 0 is dropped, so only the friend with id 9 remains.
		assertEquals(1, items.size());
		assertEquals(9L, ((PhoneFriend) items.elementAt(0)).getUserId());
	}

	@Test
	public void roomTalkIdsRoundTrip() {
		long talk = TimedEntry.encodeTime(42);
		assertTrue(TimedEntry.hasOffset(talk));
		// 2147483647, the largest int, has no offset, while an encoded room id has one, and
		// decoding it gives back 42.
		assertFalse(TimedEntry.hasOffset(2147483647L));
		assertEquals(42L, TimedEntry.decodeTime(talk));
	}
}
