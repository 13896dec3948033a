/*
 * Encodes a 40x22 in-memory Image with ImageEncoder at quality 100, called in the order configure,
 * encode, release. It then decodes the bytes with ImageIO and checks the size and one pixel inside
 * each flat quadrant.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ImageEncoderTest {

    /** 40x22 pixels in four flat quadrants; the size is not a multiple of the 16x16 MCU. */
    private static int color(int x, int y) {
        // Quadrants split at x = 20 and y = 11; for example, (33, 4) lies in the top-right
        // quadrant, 0x2040FF.
        return x < 20 ? (y < 11 ? 0xFF0000 : 0x00C000) : (y < 11 ? 0x2040FF : 0xF0F0F0);
    }

    private static final Image IMAGE = new Image() {
        public int getWidth() {
            return 40;
        }

        public int getHeight() {
            return 22;
        }

        public void getRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h) {
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    // Alpha is forced opaque, and the requested region is offset by x, y into the
                    // pattern.
                    rgb[offset + j * scan + i] = 0xFF000000 | color(x + i, y + j);
                }
            }
        }
    };

    @Test
    public void writtenJpegDecodesToTheSameImage() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageEncoder encoder = new ImageEncoder();
        encoder.configure(out, IMAGE, 100);
        encoder.encode();
        encoder.release();

        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(40, decoded.getWidth());
        assertEquals(22, decoded.getHeight());
        // Each point lies at least 3 pixels from the image border and several from the quadrant
        // borders, away from where the colours meet.
        int[][] points = {{4, 3}, {33, 4}, {5, 18}, {34, 19}};
        for (int i = 0; i < points.length; i++) {
            int expected = color(points[i][0], points[i][1]);
            int actual = decoded.getRGB(points[i][0], points[i][1]);
            // Shifts 0, 8 and 16 pick blue, green and red, and each channel may be off by at most
            // 8 out of 255.
            for (int shift = 0; shift <= 16; shift += 8) {
                int diff = Math.abs((expected >> shift & 255) - (actual >> shift & 255));
                assertTrue("pixel " + i + " channel " + shift + " off by " + diff, diff <= 8);
            }
        }
    }
}
