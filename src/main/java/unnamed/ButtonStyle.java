package unnamed;

/**
 * Border drawn around a widget: a line, a rounded rectangle (which also fills the background
 * inside its corners), or one border per side. Built only through the static factories.
 */
public final class ButtonStyle {
    private static final int LINE = 1;
    private static final int ROUND = 2;
    private static final int COMPOUND = 3;

    private final int type;
    private int thickness;
    private int color;
    private boolean hasColor;
    private boolean filled = true;
    private int arcWidth;
    private int arcHeight;
    private ButtonStyle top;
    private ButtonStyle bottom;
    private ButtonStyle left;
    private ButtonStyle right;

    private ButtonStyle(int type) {
        this.type = type;
    }

    /**
     * Rounded border filled with color.
     */
    public static ButtonStyle create(int arcWidth, int arcHeight, int color) {
        ButtonStyle b = create(arcWidth, arcHeight);
        b.color = color;
        b.hasColor = true;
        return b;
    }

    /**
     * Rounded border filled with the style's background colour and outlined in its foreground.
     */
    public static ButtonStyle create(int arcWidth, int arcHeight) {
        ButtonStyle b = new ButtonStyle(ROUND);
        b.arcWidth = arcWidth;
        b.arcHeight = arcHeight;
        return b;
    }

    /**
     * Rounded border; filled false leaves the inside to the style's own background.
     */
    public static ButtonStyle create(int arcWidth, int arcHeight, boolean filled) {
        ButtonStyle b = create(arcWidth, arcHeight);
        b.filled = filled;
        return b;
    }

    /** Rounded border (create(arcWidth, arcHeight)). */
    public static ButtonStyle createPadding(int arcWidth, int arcHeight) {
        return create(arcWidth, arcHeight);
    }

    /** Rounded border (create(arcWidth, arcHeight)). */
    public static ButtonStyle withInsets(int arcWidth, int arcHeight) {
        return create(arcWidth, arcHeight);
    }

    /**
     * Straight line of the given thickness and colour.
     */
    public static ButtonStyle createMargin(int thickness, int color) {
        ButtonStyle b = new ButtonStyle(LINE);
        b.thickness = thickness;
        b.color = color;
        b.hasColor = true;
        return b;
    }

    /**
     * One border per side; a null side draws nothing.
     */
    public static ButtonStyle createBorder(ButtonStyle top, ButtonStyle bottom, ButtonStyle left, ButtonStyle right) {
        ButtonStyle b = new ButtonStyle(COMPOUND);
        b.top = top;
        b.bottom = bottom;
        b.left = left;
        b.right = right;
        return b;
    }

    /**
     * Fills the background when this border has a shape of its own; returns false when the style
     * should paint the plain background instead.
     */
    final boolean paintBackground(Graphics2 g, Style style, int x, int y, int width, int height) {
        if (this.type != ROUND) {
            return false;
        }
        if (this.hasColor) {
            g.setColor(this.color);
        } else if (this.filled && style.getBgTransparency() != 0) {
            g.setColor(style.getBgColor());
        } else {
            return false;
        }
        g.fillRoundRect(x, y, width - 1, height - 1, this.arcWidth, this.arcHeight);
        return true;
    }

    /**
     * Draws the border over (x, y, width, height).
     */
    final void paint(Graphics2 g, Style style, int x, int y, int width, int height) {
        if (this.type == LINE) {
            g.setColor(this.color);
            for (int i = 0; i < this.thickness; i++) {
                g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
            }
        } else if (this.type == ROUND) {
            if (!this.hasColor) {
                g.setColor(style.getFgColor());
                g.drawRoundRect(x, y, width - 1, height - 1, this.arcWidth, this.arcHeight);
            }
        } else {
            if (this.top != null) {
                this.top.paintSide(g, x, y, width, this.top.thickness);
            }
            if (this.bottom != null) {
                this.bottom.paintSide(g, x, y + height - this.bottom.thickness, width, this.bottom.thickness);
            }
            if (this.left != null) {
                this.left.paintSide(g, x, y, this.left.thickness, height);
            }
            if (this.right != null) {
                this.right.paintSide(g, x + width - this.right.thickness, y, this.right.thickness, height);
            }
        }
    }

    private void paintSide(Graphics2 g, int x, int y, int width, int height) {
        g.setColor(this.color);
        g.fillRect(x, y, width, height);
    }
}
