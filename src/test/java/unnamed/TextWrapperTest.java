/*
 * Lays out one notice holding two anchor tags through TextWrapper with a fake font. It then joins
 * the text of every piece on every line to check that no tag text remains and that exactly the
 * anchors' text carries the link colour.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** TextWrapper's notice layout (the notification list's rows). */
public class TextWrapperTest {
    /** A font of 6 px per character, 10 px high. */
    private static final TextHandle FONT = new TextHandle() {
        public int searchString(String text) {
            // Width is 6 px per character, so "Lê Hoa" is 36 px; null measures 0.
            return text == null ? 0 : 6 * text.length();
        }

        public int size2() {
            return 10;
        }
    };

    @Test
    public void aNoticeShowsItsLinksInTheLinkColourAndNoTags() {
        // A table is put in place only when none is set, so a value left by an earlier test is
        // kept.
        if (Emoticons.startChars == null) {
            Emoticons.startChars = new Hashtable();
        }
        TextWrapper w = new TextWrapper("<a href=\"zm://Profile/1003\">Lê Hoa</a> đã thích <a href=\"zm://Photo/1001/"
            + "50000\">ảnh của bạn</a>.", 0, FONT, 0xFFFFFF, FONT, 0x25BAFC);
        StringBuffer shown = new StringBuffer();
        StringBuffer links = new StringBuffer();
        Vector lines = w.getLines();
        for (int i = 0; i < lines.size(); i++) {
            ItemList line = (ItemList) lines.elementAt(i);
            for (int j = 0; j < line.size(); j++) {
                shown.append(line.get(j).getText());
                // Pieces are told apart by colour alone: 0x25BAFC was passed as the link colour
                // and 0xFFFFFF as the plain one.
                if (line.get(j).getColor() == 0x25BAFC) {
                    links.append(line.get(j).getText());
                }
            }
        }
        assertEquals("Lê Hoa đã thích ảnh của bạn.", shown.toString());
        // The two link texts run together because pieces are appended with no separator.
        assertEquals("Lê Hoaảnh của bạn", links.toString());
    }
}
