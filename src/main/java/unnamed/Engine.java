package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The phone's fonts and images behind TextHandle (TaskQueue.getEngine) and Bitmap
 * (Platform.getImageFactory). Font handles are lcdui Fonts and image handles lcdui Images.
 */
public final class Engine {

    // ---- fonts ----

    /** A font from face, style and size. */
    public final Object create(int face, int style, int size) {
        return Font.getFont(face, style, size);
    }

    public final int search(Object font, char[] chars, int offset, int length) {
        return ((Font) font).charsWidth(chars, offset, length);
    }

    public final int search(Object font, String text) {
        return ((Font) font).stringWidth(text);
    }

    public final int search(Object font, char ch) {
        return ((Font) font).charWidth(ch);
    }

    public final int size(Object font) {
        return ((Font) font).getHeight();
    }

    public final int first(Object font) {
        return ((Font) font).getFace();
    }

    public final int second(Object font) {
        return ((Font) font).getStyle();
    }

    public final int third(Object font) {
        return ((Font) font).getSize();
    }

    // ---- images ----

    /** An image from a resource of the application. */
    public final Object createImage(String name) throws IOException {
        return Image.createImage(name);
    }

    public final Object createImageFromStream(InputStream in) throws IOException {
        return Image.createImage(in);
    }

    /** An image from encoded bytes, or null when they cannot be decoded. */
    public final Object createImageFromBytes(byte[] bytes, int offset, int length) {
        try {
            return Image.createImage(bytes, offset, length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public final Object createRgbImage(int[] rgb, int width, int height) {
        return Image.createRGBImage(rgb, width, height, true);
    }

    /** A mutable image filled with the colour. */
    public final Object createBlankImage(int width, int height, int color) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }

    public final Graphics getGraphics(Object image) {
        return ((Image) image).getGraphics();
    }

    public final int getWidth(Object image) {
        return ((Image) image).getWidth();
    }

    public final int getHeight(Object image) {
        return ((Image) image).getHeight();
    }

    public final void getRgb(Object image, int[] rgb, int offset, int x, int y, int width, int height) {
        ((Image) image).getRGB(rgb, offset, width, x, y, width, height);
    }

    /** Whether every pixel of the image is fully opaque. */
    public final boolean isOpaque(Object image) {
        Image source = (Image) image;
        int width = source.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < source.getHeight(); y++) {
            source.getRGB(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if ((row[x] & 0xff000000) != 0xff000000) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The image resampled to width x height (nearest pixel), keeping its alpha. */
    public final Object scaleImage(Object image, int width, int height) {
        Image source = (Image) image;
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int[] row = new int[srcWidth];
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            source.getRGB(row, 0, srcWidth, 0, y * srcHeight / height, srcWidth, 1);
            for (int x = 0; x < width; x++) {
                target[y * width + x] = row[x * srcWidth / width];
            }
        }
        return Image.createRGBImage(target, width, height, true);
    }
}
