/*
 * Drives a signed-in phone through one chat. A second client signs in as user 1003 and the phone
 * signs in. The phone opens the first chat row, types a text and taps the control beside the input
 * field. The test then checks the new bubble and the emptied field, and waits until the other
 * client has the text.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubChatClient;

/** Job 9: open a chat from the Chats tab and send a text; the bubble shows and the friend gets it. */
public class SendTextJobTest {
    @Test
    public void aTextSentInAChatShowsAsABubbleAndReachesTheFriend() throws Exception {
        JobTestSupport.startPhone();
        // Kept final so the anonymous Condition at the end can read it.
        final StubChatClient hoa = StubChatClient.signIn(1003);
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 0);
        JobTestSupport.waitForForm(ChatScreen.class);
        final HintedList bubbles = (HintedList) JobTestSupport.find(HintedList.class);
        // The count taken before sending lets the checks find the new bubble at index before,
        // whatever the chat already holds.
        int before = bubbles.size();
        JobTestSupport.tap(JobTestSupport.find(ListenerItemWrapper.class));
        JobTestSupport.typeText("Ok, chu nhat nhe");
        // The send control is taken as the second child of the panel that holds the input field.
        JobTestSupport.tap(((Panel) JobTestSupport.find(ListenerItemWrapper.class).getParent()).getComponent(1));
        assertEquals(before + 1, bubbles.size());
        ChatMessage bubble = (ChatMessage) bubbles.getModel().getItem(before);
        assertTrue(bubble.isSelf());
        assertEquals("Ok, chu nhat nhe", bubble.getLayoutString());
        // The difference between consecutive row tops is the bubble's height, and it must stay
        // under 80 px.
        assertTrue("a one-line bubble is one line tall", bubbles.getRowTop(before + 1) - bubbles.getRowTop(before) < 80);
        assertEquals("", ((ListenerItemWrapper) JobTestSupport.find(ListenerItemWrapper.class)).getText());
        JobTestSupport.waitUntil("the text at Hoa's phone", new JobTestSupport.Condition() {
            public boolean holds() {
                return hoa.hasReceived("Ok, chu nhat nhe");
            }
        });
    }
}
