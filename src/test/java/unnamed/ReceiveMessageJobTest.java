/*
 * Signs in as user 1001 and checks messages sent by friend 1003 through a separate stub chat
 * client, in three places. In the first Chats row, the priority counts unread messages and
 * getName4 holds the latest text. The open chat's bubble list must grow with each message. After a
 * return to the Chats tab, the chat opened again must show the earlier bubbles plus three new
 * ones, each exactly once and in send order.
 */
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
        Talk row = (Talk) chats.getModel().getItem(0);
        assertEquals(1003L, row.getId());
        // Priority 1 is the single message waiting from before sign-in; the next message must
        // raise it to 2.
        assertEquals(1, row.getPriority());
        assertTrue("it was alerted (vibration, sound)", AppData.lastAlertTime > 0);
        StubChatClient hoa = StubChatClient.signIn(1003);
        hoa.sendText(1001, "Em toi roi");
        JobTestSupport.waitUntil("a second unread message", new JobTestSupport.Condition() {
            public boolean holds() {
                return ((Talk) chats.getModel().getItem(0)).getPriority() == 2;
            }
        });
        assertEquals("Em toi roi", ((Talk) chats.getModel().getItem(0)).getName4());

        JobTestSupport.tapRow(chats, 0);
        JobTestSupport.waitForForm(ChatScreen.class);
        final HintedList bubbles = (HintedList) JobTestSupport.find(HintedList.class);
        // Opening the chat lists the two messages already counted in the row.
        assertEquals(2, bubbles.size());
        hoa.sendText(1001, "Lan oi");
        JobTestSupport.waitUntil("the message in the open chat", new JobTestSupport.Condition() {
            public boolean holds() {
                return bubbles.size() == 3;
            }
        });
        assertEquals("Lan oi", ((ChatMessage) bubbles.getModel().getItem(2)).getLayoutString());

        // Three messages come while Lan is back on the Chats tab; the chat opened again shows each
        // message once, in order.
        JobTestSupport.tapTab(0);
        final HintedList rows = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(FriendScreen.class), HintedList.class);
        // The bubbles shown so far are recorded before the new messages arrive, so the final check
        // can expect them followed by exactly the three new texts.
        String shown = texts(bubbles);
        hoa.sendText(1001, "Mot");
        hoa.sendText(1001, "Hai");
        hoa.sendText(1001, "Ba");
        JobTestSupport.waitUntil("the third message in the row", new JobTestSupport.Condition() {
            public boolean holds() {
                return "Ba".equals(((Talk) rows.getModel().getItem(0)).getName4());
            }
        });
        JobTestSupport.tapRow(rows, 0);
        final HintedList again = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(ChatScreen.class), HintedList.class);
        JobTestSupport.waitUntil("six messages", new JobTestSupport.Condition() {
            public boolean holds() {
                // Waits for at least six bubbles, the three already shown plus three new; the
                // exact comparison afterwards catches duplicates or a wrong order.
                return again.size() >= 6;
            }
        });
        assertEquals(shown + "|Mot|Hai|Ba", texts(again));
    }

    /** The texts of the chat's bubbles, oldest first. */
    private static String texts(HintedList bubbles) {
        // Joins the texts with '|'; for example, bubbles "A" and "B" give "A|B".
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < bubbles.size(); i++) {
            b.append(i > 0 ? "|" : "").append(((ChatMessage) bubbles.getModel().getItem(i)).getLayoutString());
        }
        return b.toString();
    }
}
