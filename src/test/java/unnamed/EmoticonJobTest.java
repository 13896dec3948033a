/*
 * Chooses the first emoticon from the picker reached by tab -9. It checks that the chat returns
 * with its commands and the emoticon in the input, then sends it and waits for "webchat", the
 * emoticon and a newline in the server's messages to 1003.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 15: the chat's emoticon picker puts the chosen emoticon into the message, which is then sent. */
public class EmoticonJobTest {
    @Test
    public void aChosenEmoticonGoesIntoTheMessage() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.openChat(1003);
        JobTestSupport.tapTab(-9);
        JobTestSupport.waitForForm(MainScreen.class);
        JobTestSupport.tap(JobTestSupport.find(IconButton.class));
        JobTestSupport.waitForForm(ChatScreen.class);
        assertTrue("the chat's soft keys are back", JobTestSupport.hasCommand(-501));
        assertEquals(Emoticons.getEmoticon(0), ((SearchField) JobTestSupport.find(ListenerItemWrapper.class)).getText());
        // The send button's text is string 231 padded with a space on each side.
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, " " + Strings.get(231) + " "));
        JobTestSupport.waitUntil("the emoticon on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.messagesTo(1003).indexOf("webchat " + Emoticons.getEmoticon(0) + "\n") >= 0;
            }
        });
    }
}
