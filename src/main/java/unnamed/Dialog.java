/*
 * Abstract message tile holding one PictureBubble, created in the constructor, whose setters
 * forward to that bubble; arrangeLayout styles it and places the inherited screen South and the
 * bubble Center. The static helpers draw arrows, clipped images, bevels, tooltips, labels and
 * triangle borders from a Graphics2 and coordinates, and keep no state.
 */
package unnamed;

public abstract class Dialog extends MessageTile {
    final Size preferredSize = new Size(55 + 1, 64 + 5 + 1);
    private PictureBubble buts = null;

    /**
     * Names differ from the bubble calls they make: primary drives setShowCorner, secondary
     * setHighlighted, title setText and subtitle setTitle.
     */
    public final void setPrimaryEnabled(boolean isEnabled) {
        buts.setShowCorner(isEnabled);
    }

    public final void setSecondaryEnabled(boolean isEnabled) {
        buts.setHighlighted(isEnabled);
    }

    public void setTitle(String text) {
        buts.setText(text);
    }

    public void setLeftImage(Bitmap image) {
        buts.setImage(image);
    }

    public void setRightImage(Bitmap image) {
        buts.setIcon(image);
    }

    public void refresh() {
        buts.measureHeight();
    }

    public void setSubtitle(String sub) {
        buts.setTitle(sub);
    }

    /**
     * Only anchors 1 and 3 change the style, setting alignment to that same value and a padding of
     * 10 in a different slot; any other value still adds both components.
     */
    public void arrangeLayout(int textAnchor) {
        if (textAnchor == 1) {
            buts.getStyle().setAlignment(1);
            buts.getStyle().setPadding(3 + 1, 0, 0, 9 + 1);
        } else if (textAnchor == 3) {
            buts.getStyle().setAlignment(3);
            buts.getStyle().setPadding(3 + 1, 0, 9 + 1, 0);
        }
        add("South", screen);
        add("Center", buts);
    }

    public Dialog() {
        buts = new PictureBubble(this);
        setLayout(new BorderLayout());
        setPreferredSize(preferredSize);
    }

    /**
     * The icon's right edge lands at x. Inactive, it is centred on y and raised by the title font
     * height plus 1; active, it moves 5 right and is raised by 1. Example: a 10 by 8 icon at (100,
     * 50) with a 12-high font goes to (90, 33) inactive and (95, 45) active.
     */
    public static void drawArrowLeft(Graphics2 g, int x, int y, boolean active) {
        if (g == null) return;
        g.saveClip();
        Bitmap icon = IconRegistry.getIcon("137");
        if (icon != null) {
            if (!active) {
                g.drawImage(icon, x - icon.getWidth(), y - icon.getHeight() / 2 - IconRegistry.titleFont.getHeight() - 1);
            } else {
                x += 1 + 4;
                g.drawImage(icon, x - icon.getWidth(), y - icon.getHeight() / 2 - 1);
            }
        }
    }

    public static void drawArrowRight(Graphics2 g, int x, int y, boolean active) {
        if (g == null) return;
        g.saveClip();
        Bitmap icon = IconRegistry.getIcon("138");
        if (icon != null) {
            if (!active) {
                g.drawImage(icon, x - icon.getWidth(), y - icon.getHeight() / 2 - IconRegistry.titleFont.getHeight() - 1);
            } else {
                x += 1 + 4;
                g.drawImage(icon, x - icon.getWidth(), y - icon.getHeight() / 2 - 1);
            }
        }
    }

    /**
     * Here the image's left edge is at x, and both branches restore the saved clip; a null image
     * returns before g is used.
     */
    static void drawClippedImage(Graphics2 g, Bitmap image, int x, int y, int b, boolean active) {
        if (image == null) return;
        if (!active) {

            int[] clip = g.saveClip();
            // Moves the clip up 5 and shortens it by 5, while the image is raised by b plus 1.
            g.clipRect(g.getClipX(), g.getClipY() - (4 + 1), g.getClipWidth(), g.getClipHeight() - (4 + 1));
            g.drawImage(image, x, y - image.getHeight() / 2 - b - 1);
            g.restoreClip(clip);

        } else {
            int[] clip = g.saveClip();
            // The active clip starts at x 0 and its width is AppData.screenWidth.
            g.clipRect(0, g.getClipY(), AppData.screenWidth, g.getClipHeight());
            x += 1 + 4;
            g.drawImage(image, x, y - image.getHeight() / 2 - 1);
            g.restoreClip(clip);
        }
    }

    public static void drawBevel(boolean pressed, Graphics2 g, int x, int y, int width, int height) {
        if (pressed) {
            g.setColor(0x00e0e0e0);
            g.fillRoundRect(x, y + 1, width + 1, height - 1, 15, 15);
            g.setColor(0x00bbbbbb);
            g.drawRoundRect(x, y, width, height, 15, 15);
        } else {
            g.setColor(0x00f1eeb4);
            g.fillRoundRect(x + 1, y + 1, width + 1, height - 1, 15, 15);
            g.setColor(0x009b9343);
            g.drawRoundRect(x + 1, y, width, height, 15, 15);
        }
    }

    /**
     * The box is the text width plus 18 wide, placed 9 left of x when active or 9 right of x +
     * width otherwise; a negative position becomes 0 when active and maxX otherwise. Example: text
     * 40 wide, x 30, active gives 30 - 58 - 9 = -37, clamped to 0. Null or empty text draws
     * nothing.
     */
    public static void drawTooltip(Graphics2 g, boolean active, String text, int y, int width, int x, int maxX, int offY, int padH) {
        if (text == null || (text != null && text.equals(""))) return;
        int pad = 9;
        int h = 18;
        int w = g.getFont().stringWidth(text) + h;
        int xPos;
        if (active) {
            xPos = x - w - pad;
        } else {
            xPos = x + width + pad;
        }
        if (xPos < 0) {
            if (active) {
                xPos = 0;
            } else {
                xPos = maxX;
            }
        }
        drawLabel(g, text, xPos, y + offY - padH, w, padH);
    }

    public static void drawLabel(Graphics2 g, String text, int boxX, int boxY, int boxW, int boxH) {
        g.setColor(0x00e0dfdf);
        g.fillRoundRect(boxX, boxY, boxW, boxH, 15, 15);
        g.setColor(0x00959595);
        // A 58-wide box with 40-wide text starts the text 9 in.
        int textX = boxX + (boxW - g.getFont().stringWidth(text)) / 2;
        g.drawString(text, textX, boxY);
    }

    public static void drawBorder(int source, int x1, int y1, int x2, int x3, int x4, int y4, Graphics2 g) {
        if (source == 3) {
            g.setColor(0x00e0e0e0);
            g.fillTriangle(x1, y1, x2, x3, x4, y4);
            g.setColor(0x00bbbbbb);
            g.drawRect(x2, x3, x4, y4);
            g.drawRect(x1, y1, x4, y4);

        } else {
            g.setColor(0x00f1eeb4);
            g.fillTriangle(x1, y1, x2, x3, x4, y4);

            g.setColor(0x009b9343);
            g.drawRect(x2, x3, x4, y4);
            g.drawRect(x1, y1, x4, y4);
        }
    }
}
