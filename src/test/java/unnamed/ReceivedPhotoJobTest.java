/*
 * Checks a received photo message from start to finish. A 384x192 JPEG, red in its middle square
 * and blue at both sides, is stored on the stub server together with a thumbnail. Friend 1003 then
 * sends it to user 1001, with the thumbnail URL appended as a query parameter. The test waits for
 * the row's thumbnail to paint, taps once to download the file and taps again to open it. The open
 * shows up only as a line the emulator prints, so System.out is copied into a buffer that the
 * conditions read.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubserver.StubChatClient;
import stubserver.StubServerAccess;

/** Job 14: a photo from a friend shows its thumbnail, is downloaded with a tap, and a second tap opens it in the phone's viewer. */
public class ReceivedPhotoJobTest {
    @Test
    public void aReceivedPhotoIsDownloadedThenOpened() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream console = System.out;
        // Each println line goes both to the buffer and to the original console.
        System.setOut(new PrintStream(out, true) {
            public void println(String line) {
                super.println(line);
                console.println(line);
            }
        });
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A wide picture, red in its middle square and blue at its sides, with the stand-in's thumbnail of it.
        BufferedImage red = new BufferedImage(384, 192, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = red.getGraphics();
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(0, 0, 384, 192);
        g.setColor(new java.awt.Color(0xC83232));
        // The red square spans x 96 to 288, the middle half of the 384-pixel width.
        g.fillRect(96, 0, 192, 192);
        ImageIO.write(red, "jpg", jpg);
        String url = StubServerAccess.saveMedia("chat", "1003_5.jpg", jpg.toByteArray());
        String thumb = StubServerAccess.saveThumbnail("chat", "1003_5_t.jpg", jpg.toByteArray());
        StubChatClient.signIn(1003).sendMessage(1001, 1, url + "?url_thumb=" + thumb);
        final BaseForm chat = JobTestSupport.openChat(1003);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        JobTestSupport.waitUntil("the photo in the chat", new JobTestSupport.Condition() {
            public boolean holds() {
                return list.size() == 2;
            }
        });
        final ChatMessage photo = (ChatMessage) list.getModel().getItem(1);
        assertEquals(-204, photo.getMessageType());
        JobTestSupport.waitUntil("the whole 50x50 thumbnail in the photo's row", new JobTestSupport.Condition() {
            public boolean holds() {
                // A fully painted 50x50 thumbnail of the red square covers 2500 pixels, so at
                // least that many near-red pixels in row 1 means the whole thumbnail is shown.
                return JobTestSupport.pixelsLike(JobTestSupport.rowPixels(chat, list, 1), 0xC83232) >= 2500;
            }
        });
        JobTestSupport.tapRow(list, 1);
        JobTestSupport.waitUntil("the photo downloaded", new JobTestSupport.Condition() {
            public boolean holds() {
                return photo.getState() == -17 && ChatHistory.fileExists(photo.getFilePath());
            }
        });
        JobTestSupport.tapRow(list, 1);
        JobTestSupport.waitUntil("the photo opened in the viewer", new JobTestSupport.Condition() {
            public boolean holds() {
                // substring(8) drops the first eight characters of the file path before it is
                // matched against the printed line.
                return out.toString().indexOf("[jms] open content " + photo.getFilePath().substring(8)) >= 0;
            }
        });
    }
}
