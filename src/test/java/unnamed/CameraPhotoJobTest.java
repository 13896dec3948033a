package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 12: a photo taken with the camera in a chat is scaled, uploaded and sent to the friend, and shows in the chat. */
public class CameraPhotoJobTest {
    @Test
    public void aPhotoFromTheCameraReachesTheFriend() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.openChat(1003);
        // The camera opens also once the push token has gone to the server (about 9 s after the login).
        JobTestSupport.waitUntil("the push token at the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.pushToken(1001).length() > 0;
            }
        });
        JobTestSupport.tapTab(-10);
        JobTestSupport.waitForForm(CameraForm.class);
        final Widget capture = JobTestSupport.find(CenteredImageItem.class);
        JobTestSupport.waitUntil("the camera", new JobTestSupport.Condition() {
            public boolean holds() {
                return capture.isVisible();
            }
        });
        JobTestSupport.tap(capture);
        JobTestSupport.waitForForm(ChatScreen.class);
        JobTestSupport.waitUntil("the photo message on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.messagesTo(1003).indexOf("webchat http://localhost") >= 0;
            }
        });
        String message = StubServerAccess.messagesTo(1003);
        String name = message.substring(message.indexOf("/media/chat/") + 12, message.indexOf(".jpg?") + 4);
        byte[] photo = (byte[]) StubServerAccess.media("chat").get(name);
        assertEquals(640, javax.imageio.ImageIO.read(new ByteArrayInputStream(photo)).getWidth());
        final BaseForm chat = JobTestSupport.waitForForm(ChatScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        ChatMessage bubble = (ChatMessage) list.getModel().getItem(list.size() - 1);
        assertEquals(-204, bubble.getMessageType());
        assertTrue(bubble.isSelf());
        // The sender's row shows the photo at its right: the green ground of the camera's picture.
        JobTestSupport.waitUntil("the photo in the sender's row", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.pixelsLike(JobTestSupport.rowPixels(chat, list, list.size() - 1, list.getWidth() / 2), 0x4B7D32) > 30;
            }
        });
    }
}
