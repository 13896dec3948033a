/*
 * Reads the bundled smileys resource, LZMA-decompresses it and decodes it as UTF-8. Each line must
 * have exactly two space-separated fields, and the first line must be ":) smile".
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

/** The shipped emoticon list is LZMA data that Emoticons.load can read: lines of "code name". */
public class EmoticonListTest {
    @Test
    public void theListDecodesToCodeAndNamePairs() throws Exception {
        InputStream in = EmoticonListTest.class.getResourceAsStream("/Emoticon/smileys.bin");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        // Copies the resource one byte at a time until read returns -1.
        while ((b = in.read()) >= 0) {
            bytes.write(b);
        }
        in.close();
        String text = new String(LzmaDecoder.decompress(bytes.toByteArray()), "UTF-8");
        String[] lines = text.split("\n");
        assertTrue(lines.length >= 1);
        for (int i = 0; i < lines.length; i++) {
            assertEquals(lines[i], 2, lines[i].split(" ").length);
        }
        assertEquals(":) smile", lines[0]);
    }
}
