/*
 * Seeds the phone's file system with a three-word list and starts the phone in that directory. It
 * then plays both halves of the drawing game against user 1003. The phone picks a word, strokes
 * the pad and sends the drawing, and the server message and two stored media files are checked.
 * Next the friend sends a blank 240x240 drawing keyed "ca", and the test taps tiles C and A. It
 * checks the reward popup and its button, then waits for the friend's notice and the chat's soft
 * keys.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubserver.StubChatClient;
import stubserver.StubServerAccess;

/**
 * Job 17: draw and guess. The user picks a word, draws it and sends the drawing to the friend; then
 * guesses the friend's drawing letter by letter on the answer screen, and the friend hears of it.
 */
public class WordGameJobTest {
    @Test
    public void aWordIsDrawnAndSentAndTheFriendsDrawingIsGuessed() throws Exception {
        // The phone has fetched the game's word list before (it does so in the background).
        File dir = new File("target/job-" + System.nanoTime()).getAbsoluteFile();
        // The list lives under the fresh directory's own phone file system, one "word,number" per
        // line, with "meo" first.
        File words = new File(dir, "phone/.microemulator/filesystem/C:/predefgallery/predefphotos/draw.db");
        words.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(words);
        out.write("meo,1\nxe dap,2\ncon rong,3\n".getBytes("UTF-8"));
        out.close();
        // The phone starts with dir as its base, so it finds draw.db written just above.
        JobTestSupport.startPhone(dir, "memory");
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.openChat(1003);

        JobTestSupport.tapTab(-12);
        JobTestSupport.waitForForm(WordPickScreen.class);
        int h = IconRegistry.smallFont.getHeight();
        // The y is built from the small font height h; with h = 16 and a 320 px screen it is (320
        // - 142) / 4 + 32 + 7 + 13 = 44 + 52 = 96. The word picked must be "meo", as the server
        // check below requires.
        JobTestSupport.tap(60, (AppData.screenHeight - (4 * h + 3 * (h + 10))) / 4 + 2 * h + 7 + (h + 10) / 2);
        JobTestSupport.waitForForm(WordGameForm.class);
        Widget pad = JobTestSupport.find(DrawingPad.class);
        assertEquals("the game's board size", "240x240", pad.getWidth() + "x" + pad.getHeight());
        JobTestSupport.stroke(pad.getAbsoluteX() + 20, pad.getAbsoluteY() + 5, pad.getAbsoluteX() + 150, pad.getAbsoluteY() + 40, 500);
        JobTestSupport.command(-110);
        JobTestSupport.answer(true);
        JobTestSupport.waitUntil("the drawing of the word on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                String m = StubServerAccess.messagesTo(1003);
                return m.startsWith("webchat.draw ") && m.indexOf("\"key\":\"meo\"") > 0 && m.indexOf("/media/draw/") > 0;
            }
        });
        // One sent drawing leaves two files in the draw media store.
        assertEquals(2, StubServerAccess.media("draw").size());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A default TYPE_INT_RGB image is all black, and 240x240 matches the board size asserted
        // above.
        ImageIO.write(new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = StubServerAccess.saveMedia("draw", "1003_1.png", png.toByteArray());
        StubChatClient hoa = StubChatClient.signIn(1003);
        // Message type 5 with a JSON body; key "ca" is the word the tiles C and A spell below.
        hoa.sendMessage(1001, 5, "{\"id\":\"77\",\"type\":\"draw\",\"question\":\"\",\"hint\":\"\",\"key\":\"ca\",\"imageurl\":\""
            + url + "\",\"level\":\"1\",\"point\":\"1\",\"state\":\"\"}");
        final HintedList list = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(ChatScreen.class), HintedList.class);
        JobTestSupport.waitUntil("the friend's drawing in the chat", new JobTestSupport.Condition() {
            public boolean holds() {
                // The last row not being the user's own shows that the friend's drawing has
                // arrived.
                return !((ChatMessage) list.getModel().getItem(list.size() - 1)).isSelf();
            }
        });
        JobTestSupport.tapRow(list, list.size() - 1);
        JobTestSupport.waitForForm(AnswerScreen.class);
        // The answer screen is dragged up 150 px at x 120 before the tiles are looked up.
        JobTestSupport.drag(120, 200, 50);
        DualColumnList tiles = (DualColumnList) JobTestSupport.find(DualColumnList.class);
        tapTile(tiles, "C");
        tapTile(tiles, "A");
        RewardPopup reward = (RewardPopup) JobTestSupport.waitForForm(RewardPopup.class);
        // One point is expected, as the friend's message gives point "1".
        assertEquals("the points the game gives", "Bạn được cộng 1 điểm", RewardPopup.getOwner(reward).subtitle);
        // The button shows (its white label) over the panel it sits on, and a tap on it closes the popup.
        Widget button = JobTestSupport.find(ActionButton2.class);
        // More than 10 pixels in the button's area must be painted white, the colour of its label.
        assertTrue(JobTestSupport.pixelsLike(JobTestSupport.paintedPixels(reward, button.getAbsoluteX(), button.getAbsoluteY(),
            button.getWidth(), button.getHeight()), 0xFFFFFF) > 10);
        JobTestSupport.tap(button);
        JobTestSupport.waitUntil("the friend told of the right answer", new JobTestSupport.Condition() {
            public boolean holds() {
                // The friend's client must receive "answerpassed" once the popup is closed.
                return hoa.hasReceived("answerpassed");
            }
        });
        JobTestSupport.waitForForm(ChatScreen.class);
        JobTestSupport.waitUntil("the chat's soft keys", new JobTestSupport.Condition() {
            public boolean holds() {
                // Command -501 being present marks that the chat's soft keys are back.
                return JobTestSupport.hasCommand(-501);
            }
        });
    }

    /** Taps the letter tile with this letter where the screen shows it (the tiles keep where they were drawn). */
    private static void tapTile(DualColumnList tiles, String letter) throws Exception {
        // Both letter columns are private vectors read by reflection; each tile's label, x and y
        // are read the same way.
        String[] columns = {"firstColumn", "lastColumn"};
        for (int c = 0; c < columns.length; c++) {
            Vector column = (Vector) field(tiles, columns[c]);
            for (int i = 0; i < column.size(); i++) {
                Object tile = column.elementAt(i);
                if (letter.equals(field(tile, "label"))) {
                    Panel row = tiles.getParent();
                    // x is the tile's x plus the row's content x, and y is the tile's y less the
                    // row's y plus its content y. The +10 on each lands inside the tile rather
                    // than on its corner; for example, tile x 30 and content x 4 give 44.
                    JobTestSupport.tap(((Integer) field(tile, "x")).intValue() + row.getContentX() + 10,
                        ((Integer) field(tile, "y")).intValue() - row.getY() + row.getContentY() + 10);
                    return;
                }
            }
        }
        // Reached only when neither column holds a tile with this label.
        throw new AssertionError("no tile " + letter);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
