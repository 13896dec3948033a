package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubChatClient;

/** Job 10: messages from a friend reach the Chats row (unread count, alert) and the open chat. */
public class ReceiveMessageJobTest {
    @Test
    public void messagesFromAFriendShowInTheChatsRowAndInTheOpenChat() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        final HintedList chats = (HintedList) JobTestSupport.find(HintedList.class);
        // The message Hoa left while Lan was away.
        RecordEntry2 row = (RecordEntry2) chats.getModel().getItem(0);
        assertEquals(1003L, row.getId());
        assertEquals(1, row.getPriority());
        assertTrue("it was alerted (vibration, sound)", AppData.lastSyncId > 0);
        StubChatClient hoa = StubChatClient.signIn(1003);
        hoa.sendText(1001, "Em toi roi");
        JobTestSupport.waitUntil("a second unread message", new JobTestSupport.Condition() {
            public boolean holds() {
                return ((RecordEntry2) chats.getModel().getItem(0)).getPriority() == 2;
            }
        });
        assertEquals("Em toi roi", ((RecordEntry2) chats.getModel().getItem(0)).getName4());

        JobTestSupport.tapRow(chats, 0);
        JobTestSupport.waitForForm(ChatScreen.class);
        final HintedList bubbles = (HintedList) JobTestSupport.find(HintedList.class);
        assertEquals(2, bubbles.size());
        hoa.sendText(1001, "Lan oi");
        JobTestSupport.waitUntil("the message in the open chat", new JobTestSupport.Condition() {
            public boolean holds() {
                return bubbles.size() == 3;
            }
        });
        assertEquals("Lan oi", ((ChatMessage) bubbles.getModel().getItem(2)).getLayoutString());
    }
}
