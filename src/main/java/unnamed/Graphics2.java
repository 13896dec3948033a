/*
 * Wraps a native lcdui Graphics so every widget paints through one object that also tracks the
 * current colour and a TextHandle font. setGraphics must run before any drawing, since every call
 * goes through g; the constructor does this, and the canvas calls it again for each new surface.
 * Text goes to the native drawString or drawChars only when the font's class is exactly
 * TextHandle; any subclass draws the glyphs itself, through its draw method, with this wrapper
 * passed back. The cached colour lets fillGradient restore it afterwards and lets
 * fillTranslucentRect combine it with an alpha byte.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing surface the widgets paint on. Wraps a native lcdui Graphics (the canvas' or an
 * image's) and keeps the current TextHandle font and colour. Coordinates are those of the
 * native surface after translate.
 */
public final class Graphics2 {
    private Graphics g;
    private TextHandle font;
    /**
     * Always masked to 24 bits, because fillTranslucentRect ORs it with alpha shifted to bit 24,
     * and any stray high bits would corrupt that alpha.
     */
    private int color;

    public Graphics2(Object nativeGraphics) {
        setGraphics(nativeGraphics);
    }

    /**
     * Points this wrapper at another native Graphics (the canvas hands a new one on each paint).
     */
    public final void setGraphics(Object nativeGraphics) {
        this.g = (Graphics) nativeGraphics;
        // Reads the surface's current colour, so getColor is correct even before any setColor
        // call.
        this.color = this.g.getColor();
    }

    public final void setColor(int rgb) {
        // Any alpha byte passed in is dropped, e.g. 0x80FF0000 becomes 0xFF0000.
        this.color = rgb & 0xffffff;
        this.g.setColor(this.color);
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * A plain handle sets its native font; a subclass (a bitmap font) draws its own text.
     */
    public final void setFont(TextHandle font) {
        this.font = font;
        if (font != null) {
            Object handle = font.getHandle();
            // A handle that is not a lcdui Font falls back to the default font, so native text
            // calls still get a valid font. A null font leaves the native font as it was.
            this.g.setFont(handle instanceof Font ? (Font) handle : Font.getDefaultFont());
        }
    }

    public final TextHandle getFont() {
        if (this.font == null) {
            // The default font is created the first time it is needed and reused after that.
            this.font = TextHandle.instance();
        }
        return this.font;
    }

    public final TextHandle getFontMetrics() {
        return getFont();
    }

    public final int getClipX() {
        return this.g.getClipX();
    }

    public final int getClipY() {
        return this.g.getClipY();
    }

    public final int getClipWidth() {
        return this.g.getClipWidth();
    }

    public final int getClipHeight() {
        return this.g.getClipHeight();
    }

    public final void setClip(int x, int y, int width, int height) {
        this.g.setClip(x, y, width, height);
    }

    public final void clipRect(int x, int y, int width, int height) {
        this.g.clipRect(x, y, width, height);
    }

    /**
     * Returns the clip as {x, y, width, height} for restoreClip.
     */
    public final int[] saveClip() {
        // The array order must match the indices that restoreClip reads.
        return new int[] {getClipX(), getClipY(), getClipWidth(), getClipHeight()};
    }

    public final void restoreClip(int[] clip) {
        // The saved clip replaces the current one outright rather than intersecting with it, which
        // undoes any clipRect calls made since saveClip.
        this.g.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public final void translate(int x, int y) {
        this.g.translate(x, y);
    }

    public final int getTranslateX() {
        return this.g.getTranslateX();
    }

    public final int getTranslateY() {
        return this.g.getTranslateY();
    }


    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.g.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.g.drawRect(x, y, width, height);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.g.fillRect(x, y, width, height);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        this.g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        this.g.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        this.g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Draws with the top-left corner of the text at (x, y).
     */
    public final void drawString(String str, int x, int y) {
        if (str == null || str.length() == 0) {
            return;
        }
        TextHandle f = getFont();
        // This is an exact class check: a subclass of TextHandle takes the self-drawing path even
        // if it would also accept a native font.
        if (f.getClass() != TextHandle.class) {
            char[] chars = str.toCharArray();
            f.draw(this, chars, 0, chars.length, x, y);
        } else {
            this.g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawChar(char ch, int x, int y) {
        // Goes through drawChars so that a single character follows the same font dispatch as a
        // string.
        drawChars(new char[] {ch}, 0, 1, x, y);
    }

    public final void drawChars(char[] data, int offset, int length, int x, int y) {
        TextHandle f = getFont();
        if (f.getClass() != TextHandle.class) {
            f.draw(this, data, offset, length, x, y);
        } else {
            this.g.drawChars(data, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void drawImage(Bitmap image, int x, int y) {
        if (image != null) {
            image.draw(this, null, x, y);
        }
    }

    /**
     * Draws a native image rotated by 0, 90, 180 or 270 degrees, top-left at (x, y).
     */
    public final void drawImage(Object nativeImage, int x, int y, int rotation) {
        Image img = (Image) nativeImage;
        if (rotation == 0) {
            this.g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        int transform;
        if (rotation == 90) {
            transform = Sprite.TRANS_ROT90;
        } else if (rotation == 180) {
            transform = Sprite.TRANS_ROT180;
        } else {
            // Any rotation other than 0, 90 or 180, for example 45, is drawn as 270.
            transform = Sprite.TRANS_ROT270;
        }
        // The whole image is used as the region, so only the transform differs from the rotation 0
        // case.
        this.g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills the rectangle with colours running from startColor to endColor, left to right when
     * horizontal, else top to bottom.
     */
    public final void fillGradient(int startColor, int endColor, int x, int y, int width, int height, boolean horizontal) {
        // There is one colour step per pixel column or row. A width or height of 0 skips the loop,
        // so there is never a division by zero.
        int steps = horizontal ? width : height;
        int r1 = (startColor >> 16) & 0xff, g1 = (startColor >> 8) & 0xff, b1 = startColor & 0xff;
        int r2 = (endColor >> 16) & 0xff, g2 = (endColor >> 8) & 0xff, b2 = endColor & 0xff;
        int saved = this.color;
        for (int i = 0; i < steps; i++) {
            // Each channel is interpolated with integer division. For example, blue from 0x00 to
            // 0xFF over 4 steps gives 0, 63, 127, 191, so the last stripe falls short of endColor.
            int c = ((r1 + (r2 - r1) * i / steps) << 16) | ((g1 + (g2 - g1) * i / steps) << 8) | (b1 + (b2 - b1) * i / steps);
            // This sets the native colour directly and leaves this.color untouched;
            // setColor(saved) after the loop puts both back in step.
            this.g.setColor(c);
            if (horizontal) {
                this.g.fillRect(x + i, y, 1, height);
            } else {
                this.g.fillRect(x, y + i, width, 1);
            }
        }
        setColor(saved);
    }

    /** A gradient fill (fillGradient). */
    public final void drawBox(int startColor, int endColor, int x, int y, int width, int height, boolean horizontal) {
        fillGradient(startColor, endColor, x, y, width, height, horizontal);
    }

    /**
     * Fills the rectangle in the current colour at the given opacity (0 transparent, 255 or -1
     * opaque).
     */
    public final void fillTranslucentRect(int x, int y, int width, int height, byte alpha) {
        // The byte is signed, so masking turns -1 into 255, which takes the plain opaque fill.
        int a = alpha & 0xff;
        if (a == 0xff) {
            fillRect(x, y, width, height);
            return;
        }
        if (a == 0 || width <= 0 || height <= 0) {
            return;
        }
        // One ARGB row is built once and drawn height times, instead of allocating a full width by
        // height buffer.
        int[] row = new int[width];
        int argb = (a << 24) | this.color;
        for (int i = 0; i < width; i++) {
            row[i] = argb;
        }
        for (int j = 0; j < height; j++) {
            // processAlpha true makes the device blend each row with what is already drawn.
            this.g.drawRGB(row, 0, width, x, y + j, width, 1, true);
        }
    }

    public final void drawRgb(int[] rgbData, int offset, int x, int y, int width, int height, boolean processAlpha) {
        // The scanline length equals the width, so rgbData must hold rows packed with no padding
        // between them.
        this.g.drawRGB(rgbData, offset, width, x, y, width, height, processAlpha);
    }
}
