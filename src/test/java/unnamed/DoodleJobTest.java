/*
 * Opens the chat with 1003, draws one stroke on the doodle pad and sends it. The test finds the
 * uploaded PNG in the stub server's media through the link in the sent message. It then checks, on
 * both the picture and the sender's own row, that inked pixels are present but not dominant.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 16: a hand drawing made on the doodle pad is uploaded and sent to the friend. */
public class DoodleJobTest {
    @Test
    public void aDrawingReachesTheFriend() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.openChat(1003);
        // Command -502 opens the form holding the DrawingPad.
        JobTestSupport.command(-502);
        JobTestSupport.waitForForm(WordGameForm.class);
        Widget pad = JobTestSupport.find(DrawingPad.class);
        assertEquals("the doodle's board size", "120x120", pad.getWidth() + "x" + pad.getHeight());
        int x = pad.getAbsoluteX();
        int y = pad.getAbsoluteY();
        // The stroke runs diagonally from (20, 10) to (100, height - 10) inside the pad.
        JobTestSupport.stroke(x + 20, y + 10, x + 100, y + pad.getHeight() - 10, 500);
        // Command -110 sends the drawing once it is confirmed.
        JobTestSupport.command(-110);
        JobTestSupport.answer(true);
        JobTestSupport.waitUntil("the drawing on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.messagesTo(1003).indexOf("webchat http://localhost") >= 0;
            }
        });
        String message = StubServerAccess.messagesTo(1003);
        // Takes the file name from after "/media/doodle/" (14 characters) through the end of
        // ".png".
        String name = message.substring(message.indexOf("/media/doodle/") + 14, message.indexOf(".png?") + 4);
        BufferedImage drawing = ImageIO.read(new ByteArrayInputStream((byte[]) StubServerAccess.media("doodle").get(name)));
        int inked = 0;
        for (int i = 0; i < drawing.getWidth(); i++) {
            for (int j = 0; j < drawing.getHeight(); j++) {
                // A pixel counts as ink when every channel is below 128.
                inked += (drawing.getRGB(i, j) & 0x808080) == 0 ? 1 : 0;
            }
        }
        // More than 100 inked pixels but under half the picture rules out both an empty and a
        // solid image.
        assertTrue("the stroke is in the picture: " + inked, inked > 100 && inked < drawing.getWidth() * drawing.getHeight() / 2);
        final BaseForm chat = JobTestSupport.waitForForm(ChatScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        // The sent drawing appears as the last row, of type -209.
        assertEquals(-209, ((ChatMessage) list.getModel().getItem(list.size() - 1)).getMessageType());
        // The sender's own row shows the drawing: its white paper with the stroke on it.
        JobTestSupport.waitUntil("the drawing in the sender's row", new JobTestSupport.Condition() {
            public boolean holds() {
                int[] row = JobTestSupport.rowPixels(chat, list, list.size() - 1);
                int paper = 0;
                int ink = 0;
                for (int i = 0; i < row.length; i++) {
                    // Paper means every channel is at least 240; ink means every channel is below
                    // 16.
                    paper += (row[i] & 0xF0F0F0) == 0xF0F0F0 ? 1 : 0;
                    ink += (row[i] & 0xF0F0F0) == 0 ? 1 : 0;
                }
                return paper > 5000 && ink > 100;
            }
        });
    }
}
