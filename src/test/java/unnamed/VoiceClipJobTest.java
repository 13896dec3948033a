/*
 * Builds a small AMR clip and has user 1003 send its stored URL to 1001 as a chat message. The
 * test checks that taps on the phone's bubble take it through download and playback states to the
 * end. It then switches the input bar to hold-to-talk and checks that a 200 ms press keeps
 * nothing. Finally it checks that a 2.5 s press uploads a clip at least as large as the one built
 * here.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubChatClient;
import stubserver.StubServerAccess;

/** Job 11: a friend's voice clip is downloaded and played with taps; a clip recorded by holding the talk button is sent. */
public class VoiceClipJobTest {
    @Test
    public void aVoiceClipIsPlayedAndOneIsRecordedAndSent() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        // A 6-byte header and 100 frames of 32 bytes: 6 + 100 * 32 = 3206 bytes.
        byte[] clip = new byte[6 + 100 * 32];
        System.arraycopy("#!AMR\n".getBytes("ISO-8859-1"), 0, clip, 0, 6);
        for (int i = 0; i < 100; i++) {
            // Only the first byte of each frame is set; the other 31 stay zero.
            clip[6 + i * 32] = 0x3C;
        }
        String url = StubServerAccess.saveMedia("voice", "1003_9.amr", clip);
        // The clip reaches the phone as a chat message whose body is the stored URL with an id
        // query.
        StubChatClient.signIn(1003).sendMessage(1001, 3, url + "?id=99");
        ChatScreen chat = JobTestSupport.openChat(1003);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        JobTestSupport.waitUntil("the clip in the chat", new JobTestSupport.Condition() {
            public boolean holds() {
                // The clip's bubble is expected at index 1, so one row comes before it.
                return list.size() == 2;
            }
        });
        final ChatMessage heard = (ChatMessage) list.getModel().getItem(1);
        assertEquals(-205, heard.getMessageType());
        // The first tap must bring state -17; only then does the second tap move the status to
        // -100, and state and status are then watched until the end.
        JobTestSupport.tapRow(list, 1);
        JobTestSupport.waitUntil("the clip downloaded", new JobTestSupport.Condition() {
            public boolean holds() {
                return heard.getState() == -17;
            }
        });
        JobTestSupport.tapRow(list, 1);
        JobTestSupport.waitUntil("the clip playing", new JobTestSupport.Condition() {
            public boolean holds() {
                return heard.getStatus() == -100;
            }
        });
        JobTestSupport.waitUntil("the clip played to its end", new JobTestSupport.Condition() {
            public boolean holds() {
                return heard.getState() == -31 && heard.getStatus() == -101;
            }
        });

        // The microphone button turns the bar to "hold to talk".
        JobTestSupport.tap(TogglePanel.getFirstButton(ChatScreen.getInputBar(chat)));
        Widget talk = JobTestSupport.find(ToggleButton.class);
        int x = talk.getAbsoluteX() + talk.getWidth() / 2;
        int y = talk.getAbsoluteY() + talk.getHeight() / 2;
        // A quick tap keeps no clip: the recorder closes again with the too-short notice.
        JobTestSupport.stroke(x, y, x, y, 200);
        JobTestSupport.closeNotice();
        assertNull(ChatScreen.getVoiceRecording(chat));
        // A 2.5 s press with a 5 px drift; unlike the short tap, this one must produce a message
        // to 1003.
        JobTestSupport.stroke(x, y, x + 5, y, 2500);
        JobTestSupport.waitUntil("the voice message on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.messagesTo(1003).indexOf("talk.voice.send http://localhost") >= 0;
            }
        });
        String message = StubServerAccess.messagesTo(1003);
        // The name runs from just past "/media/voice/" (13 characters) through ".amr", the 4
        // characters after the start of ".amr?".
        String name = message.substring(message.indexOf("/media/voice/") + 13, message.indexOf(".amr?") + 4);
        byte[] sent = (byte[]) StubServerAccess.media("voice").get(name);
        assertEquals("#!AMR\n", new String(sent, 0, 6, "ISO-8859-1"));
        // At least 3206 bytes, the size of the 100-frame clip built above.
        assertTrue("a clip of 2 s or more: " + sent.length, sent.length >= 6 + 100 * 32);
        // The last bubble, the one just sent, has the same message type as the received clip.
        assertEquals(-205, ((ChatMessage) list.getModel().getItem(list.size() - 1)).getMessageType());
    }
}
