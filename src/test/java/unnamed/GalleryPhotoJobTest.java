package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 13: a picture chosen from the phone's gallery in a chat is scaled, uploaded and sent to the friend, and shows in the chat. */
public class GalleryPhotoJobTest {
    @Test
    public void aPictureFromTheGalleryReachesTheFriend() throws Exception {
        JobTestSupport.startPhone();
        File photos = new File(System.getProperty("user.home"), ".microemulator/filesystem/C:/predefgallery/predefphotos");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "gif", new File(photos, "anim.gif"));
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.openChat(1003);
        // A GIF is not sent: its notice shows, and the chat opens again once it is closed.
        JobTestSupport.tapTab(-11);
        JobTestSupport.closeNotice();
        JobTestSupport.waitForForm(ChatScreen.class);
        BufferedImage beach = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = beach.getGraphics();
        g.setColor(new java.awt.Color(0xC83232));
        g.fillRect(0, 0, 1600, 1200);
        ImageIO.write(beach, "jpg", new File(photos, "beach.jpg"));
        JobTestSupport.tapTab(-11);
        JobTestSupport.waitUntil("the photo message on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.messagesTo(1003).indexOf("webchat http://localhost") >= 0;
            }
        });
        String message = StubServerAccess.messagesTo(1003);
        String name = message.substring(message.indexOf("/media/chat/") + 12, message.indexOf(".jpg?") + 4);
        byte[] photo = (byte[]) StubServerAccess.media("chat").get(name);
        assertEquals(640, ImageIO.read(new ByteArrayInputStream(photo)).getWidth());
        final BaseForm chat = JobTestSupport.waitForForm(ChatScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        assertEquals(-204, ((ChatMessage) list.getModel().getItem(list.size() - 1)).getMessageType());
        // The whole 50x50 thumbnail, in the right half of the sender's row.
        JobTestSupport.waitUntil("the red picture in the sender's row", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.pixelsLike(JobTestSupport.rowPixels(chat, list, list.size() - 1, list.getWidth() / 2), 0xC83232) >= 2500;
            }
        });
    }
}
