/*
 * Builds each request class with fixed session settings, reads its base URL and query through
 * NetTestUtil.query, and feeds parseResponse hand-written JSON replies to check the getters. setUp
 * gives every test the same api key, signing secret and session key, and the query values asserted
 * here depend on them. The last test runs requests through the shared ApiRequestQueue to check how
 * a request without a session key waits for a login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.NetTestUtil.expectedSig;
import static unnamed.NetTestUtil.query;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

/** URL, query and reply of each HTTP request of the rebuilt classes (PROTOCOL.md §1). */
public class ApiRequestsTest {

	/**
	 * The value passed to setServerUrl is the secret the sig is checked against in
	 * signatureIsMd5OfSortedPairsAndSecret; setSessionId supplies api_key, and setKey supplies the
	 * session_key that ProfileRequest sends.
	 */
	@Before
	public void setUp() {
		SessionSettings.setSessionId("key1");
		SessionSettings.setServerUrl("secret");
		Session.getInstance().setKey("sk");
	}

	@Test
	public void signatureIsMd5OfSortedPairsAndSecret() throws Exception {
		Hashtable q = query(new ProfileRequest(5L, null));
		assertEquals("key1", q.get("api_key"));
		// The sig is lowercased before comparing, so either hex case in the request passes.
		assertEquals(expectedSig(q, "secret"), ((String) q.get("sig")).toLowerCase());
	}

	@Test
	public void loginSendsPhoneAndToken() throws Exception {
		StatusEvent r = new StatusEvent("0912345678", "tok", null);
		assertEquals("http://register.chat.example/api/register/login?", r.baseUrl);
		Hashtable q = query(r);
		assertEquals("0912345678", q.get("phone"));
		assertEquals("tok", q.get("token"));
		// The login query omits session_key even though setUp set a session key.
		assertNull(q.get("session_key"));
	}

	@Test
	public void loginReplyGivesSessionAndUser() throws Exception {
		StatusEvent r = new StatusEvent("0912345678", "tok", null);
		r.parseResponse(new ApiResponse("{\"error_code\":0,\"data\":{\"uid\":77,\"session_key\":\"new\","
				+ "\"full_name\":\"An\",\"time\":1700000000000,\"chat\":[\"localhost:9000\"],\"upload\":[]}}"));
		assertEquals(77L, r.getUserId());
		assertEquals("new", r.getSessionKey());
		// Parsing the login reply also stores the new key in the Session singleton, which later
		// requests read for their session_key.
		assertEquals("new", Session.getInstance().getKey());
		assertEquals("An", r.getFullName());
		assertEquals(1700000000000L, r.getServerTime());
	}

	@Test
	public void activationAsksForCodeThenActivates() throws Exception {
		// The cast picks the two-argument constructor that takes a handler, which builds the
		// requestCode call without a code; the three-argument one with a code builds activate.
		ActivationRequest ask = new ActivationRequest("0912", (ResponseHandler) null);
		assertEquals("http://register.chat.example/api/register/requestCode?", ask.baseUrl);
		assertNull(query(ask).get("code"));
		ActivationRequest act = new ActivationRequest("0912", "1234", null);
		assertEquals("http://register.chat.example/api/register/activate?", act.baseUrl);
		assertEquals("1234", query(act).get("code"));
	}

	@Test
	public void activationReplyGivesAccountAndToken() throws Exception {
		ActivationRequest r = new ActivationRequest("0912", "1234", null);
		r.parseResponse(new ApiResponse("{\"error_code\":0,\"data\":{\"uid\":8,\"time\":100,\"full_name\":\"B\","
				+ "\"timer\":90,\"token\":\"t8\",\"busy\":1}}"));
		assertEquals(8L, r.getUserId());
		// The reply's time field is what getSequence returns, and busy 1 reads as true.
		assertEquals(100L, r.getSequence());
		assertEquals(90L, r.getTimer());
		assertEquals("t8", r.getToken());
		assertTrue(r.isBusy());
	}

	@Test
	public void resendCodeSendsPhone() throws Exception {
		ResetRequest r = new ResetRequest("0912", null);
		assertEquals("http://register.chat.example/api/register/resendCode?", r.baseUrl);
		assertEquals("0912", query(r).get("phone"));
	}

	@Test
	public void profileAsksForUser() throws Exception {
		ProfileRequest r = new ProfileRequest(5L, null);
		Hashtable q = query(r);
		assertEquals("http://api.chat.example/api/user?", r.baseUrl);
		assertEquals("User.getProfile", q.get("method"));
		assertEquals("5", q.get("userId"));
		assertEquals("sk", q.get("session_key"));
	}

	@Test
	public void profileReplyFillsUserInfo() throws Exception {
		ProfileRequest r = new ProfileRequest(5L, null);
		r.parseResponse(new ApiResponse("{\"error_code\":0,\"data\":{\"uid\":5,\"dpn\":\"C\",\"avt\":\"http://h/a.jpg\","
				+ "\"ged\":1,\"lastonline\":33}}"));
		assertEquals(5L, r.getProfile().getUid());
		assertEquals("C", r.getProfile().getDisplayName());
		// The numeric ged 1 comes back as the string "1".
		assertEquals("1", r.getProfile().getGed());
		assertEquals(33L, r.getProfile().getLastOnline());
	}

	@Test
	public void friendActionsHaveOnePathEach() throws Exception {
		// The action code alone picks the path: 10 add, 11 remove, 12 block, 13 unblock; the
		// friend's user id goes out as friendId.
		assertEquals("http://friend-service.example/api/friend/add?", new ActionTask(10, null, null).baseUrl);
		assertEquals("http://friend-service.example/api/friend/remove?", new ActionTask(11, null, null).baseUrl);
		assertEquals("http://friend-service.example/api/friend/block?", new ActionTask(12, null, null).baseUrl);
		assertEquals("http://friend-service.example/api/friend/unblock?", new ActionTask(13, null, null).baseUrl);
		NearbyUser friend = new NearbyUser();
		friend.setUserId(9L);
		assertEquals("9", query(new ActionTask(12, friend, null)).get("friendId"));
	}

	@Test
	public void friendListPagesWhileFull() throws Exception {
		SaveTask r = new SaveTask(null, 1);
		assertEquals("http://friend-service.example/api/friend/getlist?", r.baseUrl);
		r.parseResponse(new ApiResponse("{\"error_code\":0,\"data\":[{\"userId\":9,\"displayName\":\"An\"}]}"));
		assertEquals(1, r.getItems().size());
		// A page that brought items lets nextPage move on, and the next query asks for page 2; an
		// empty page makes nextPage return false, ending the paging.
		assertTrue(r.nextPage());
		assertEquals("2", query(r).get("page"));
		r.parseResponse(new ApiResponse("{\"error_code\":0,\"data\":[]}"));
		assertFalse(r.nextPage());
	}

	@Test
	public void refreshSendsCachedIds() throws Exception {
		RefreshTask r = new RefreshTask("[1,2]", null);
		assertEquals("http://friend-service.example/api/friend/refresh?", r.baseUrl);
		assertEquals("[1,2]", query(r).get("ids"));
	}

	@Test
	public void updateCheckReadsOffer() throws Exception {
		Request r = new Request(null);
		assertEquals("http://api.example/api?", r.baseUrl);
		// The check sends method checkUpdate and ver 1.7; in the reply, id is read by getRoomId,
		// link by getPath and status by getStatusCode.
		assertEquals("checkUpdate", query(r).get("method"));
		assertEquals("1.7", query(r).get("ver"));
		r.parseResponse(new ApiResponse("{\"error_code\":0,\"data\":{\"version\":\"1.8\",\"url\":\"http://h/a.jad\","
				+ "\"platforms\":\"1.7,\",\"status\":1,\"link\":\"http://h/x\",\"count\":2,\"id\":4,\"msg\":\"m\"}}"));
		assertEquals("1.8", r.getVersion());
		assertEquals("http://h/a.jad", r.getUrl());
		assertEquals("1.7,", r.getSupportedVersions());
		assertEquals(1, r.getStatusCode());
		assertEquals("http://h/x", r.getPath());
		assertEquals(2, r.getCount());
		assertEquals(4L, r.getRoomId());
	}

	@Test
	public void photoDeleteNamesPhotoAndAlbum() throws Exception {
		Hashtable q = query(new PhotoDeleteRequest(3L, 4L, null));
		assertEquals("Photo.delete", q.get("method"));
		assertEquals("3", q.get("photoId"));
		assertEquals("4", q.get("albumId"));
	}

	@Test
	public void photoInfoReadsLikesAndCount() throws Exception {
		CommentInfoResponse r = new CommentInfoResponse(1L, 3L, 75, null);
		Hashtable q = query(r);
		assertEquals("Photo.getInfo", q.get("method"));
		assertEquals("75", q.get("thumbSize"));
		// liked 1 reads as true; likes and comments come back as plain counts.
		r.parseResponse(new ApiResponse("{\"error_code\":0,\"data\":{\"albumId\":4,\"url\":\"u\",\"thumb\":\"t\","
				+ "\"time\":\"now\",\"likes\":6,\"liked\":1,\"comments\":12}}"));
		assertEquals(4L, r.getAlbumId());
		assertEquals(6, r.getLikeCount());
		assertTrue(r.isLiked());
		assertEquals(12, r.getCommentCount());
	}

	@Test
	public void commentPageReadsComments() throws Exception {
		CommentsResponse r = new CommentsResponse(3L, 2, 6, null);
		Hashtable q = query(r);
		assertEquals("PhotoComment.getList", q.get("method"));
		assertEquals("2", q.get("page"));
		assertEquals("6", q.get("records"));
		r.parseResponse(new ApiResponse("{\"error_code\":0,\"data\":[{\"oid\":0,\"fdn\":\"D\",\"avt\":\"a\","
				+ "\"time\":\"t\",\"con\":\"hello\"}]}"));
		// Each comment entry becomes a ContentItem whose id is the fdn field and whose description
		// is the con field.
		ContentItem c = (ContentItem) r.getComments().elementAt(0);
		assertEquals("D", c.getId());
		assertEquals("hello", c.getDescription());
	}

	/**
	 * A request that finds no session key (the phone book queued before the login at sign-in) runs
	 * after the login that brings one, and is not tried again before it: a refused login makes no
	 * stream of logins.
	 */
	@Test
	public void aRequestThatFindsNoSessionKeyRunsAfterTheLogin() throws Exception {
		// reset clears the session key, so the first request throws InvalidSessionException until
		// a key exists; runs[0] counts tries and runs[1] counts sends.
		Session.reset();
		final int[] runs = new int[2]; // tries, sent
		ApiRequestQueue.getInstance().enqueue(new TestRequest() {
			public void execute() {
				runs[0]++;
				if (Session.getInstance().getKey().length() == 0) {
					throw new InvalidSessionException();
				}
				runs[1]++;
			}
		});
		// This second request stands for a login that brings no key; after it, the first request
		// must not have been tried again.
		ApiRequestQueue.getInstance().enqueue(new TestRequest() {
			public void execute() {
				// a refused login brings no key
			}
		});
		// After 1.5 s, only the single first try may have happened.
		Thread.sleep(1500);
		assertEquals(1, runs[0]);
		// A login that sets a key lets the held request run; the loop waits up to about 5 s for
		// that one send.
		ApiRequestQueue.getInstance().enqueue(new TestRequest() {
			public void execute() {
				Session.getInstance().setKey("new");
			}
		});
		for (int i = 0; i < 50 && runs[1] == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, runs[1]);
	}

	/**
	 * Empty path building and parsing leave execute as the only behaviour, so the queue's handling
	 * is what is under test.
	 */
	private abstract static class TestRequest extends ApiRequest {
		protected void parseResponse(ApiResponse callResponse) {
		}

		protected String buildPath() {
			return "";
		}
	}
}
