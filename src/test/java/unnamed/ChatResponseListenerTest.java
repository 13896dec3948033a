/*
 * Feeds friend-sync replies of type 143 straight into the chat socket's listener and watches
 * AppData.pendingPutCount. A friend list that repeats an earlier one must add nothing, while one
 * with a new uid adds exactly one. The new friend must also end up selected in ContactCache.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.NetTestUtil.*;

import org.junit.Test;

/** The friend sync replies (143) that the chat socket's default listener applies. */
public class ChatResponseListenerTest {
    private static final String LIST = "{\"userId\":1003,\"displayName\":\"Hoa\",\"isFr\":1},"
        + "{\"userId\":1004,\"displayName\":\"Tuan\",\"isFr\":1}";

    @Test
    public void aRepeatedFriendSyncKeepsTheNewFriendsCount() throws Exception {
        RmsTestSupport.freshStores();
        // A callback that accepts every validation, so the sync runs without any user input.
        ContactCache.getInstance().setCallback(new ResultCallback() {
            public void onResult(int type, SessionBase item, String text) {
            }

            public boolean onValidate(int type, String text) {
                return true;
            }
        });
        ChatResponseListener listener = new ChatResponseListener(ChatController.getInstance());
        sync(listener, "[" + LIST + "]");
        // Trace: the first list counts 0, adding uid 1005 makes it 1, and the same list again
        // leaves it at 1.
        assertEquals(0, AppData.pendingPutCount);
        String withNewFriend = "[" + LIST + ",{\"userId\":1005,\"displayName\":\"Mai\",\"isFr\":1}]";
        sync(listener, withNewFriend);
        assertEquals(1, AppData.pendingPutCount);
        sync(listener, withNewFriend);
        assertEquals(1, AppData.pendingPutCount);
        assertTrue(ContactCache.getInstance().getTalkContact(1005).getSelected());
    }

    /** The server's friend list arrives on the chat socket. */
    private static void sync(ChatResponseListener listener, String data) throws Exception {
        // Wraps the gzipped JSON with error_code 0 into a server frame of type 143 and passes it
        // through dispatch before the listener sees it.
        listener.onSuccess(dispatch(serverFrame(143, 0, 5, gzip("{\"error_code\":0,\"data\":" + data + "}"))));
    }
}
