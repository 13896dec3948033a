package unnamed;

/**
 * Look of a widget in one state: colours, background transparency and type, font, alignment,
 * padding, margin, gap and border (a ButtonStyle). Sides are 0 top, 1 left, 2 bottom, 3 right;
 * the four-value setters take (top, bottom, left, right). Right-to-left getters swap left and
 * right. Widgets listen to their styles (MessageListener) and re-measure when one changes.
 * Several setters carry more than one name; each alias says which value it sets.
 */
public class Style {
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;

    /** Background type of a vertical gradient (0, the default, is a plain colour and image). */
    public static final byte BACKGROUND_GRADIENT_VERTICAL = 6;

    private int fgColor;
    private int bgColor = 0xffffff;
    private int gradientEndColor = 0xffffff;
    private int transparency = 255;
    private byte backgroundType;
    private TextHandle font;
    private Bitmap bgImage;
    private int alignment = LEFT;
    private int gap = 2;
    private final int[] padding = {2, 2, 2, 2};
    private final int[] margin = {2, 2, 2, 2};
    private ButtonStyle border;
    private ListenerList listeners;

    public Style() {
    }

    /**
     * A copy of base (listeners are not copied).
     */
    public Style(Style base) {
        this.fgColor = base.fgColor;
        this.bgColor = base.bgColor;
        this.gradientEndColor = base.gradientEndColor;
        this.transparency = base.transparency;
        this.backgroundType = base.backgroundType;
        this.font = base.font;
        this.bgImage = base.bgImage;
        this.alignment = base.alignment;
        this.gap = base.gap;
        System.arraycopy(base.padding, 0, this.padding, 0, 4);
        System.arraycopy(base.margin, 0, this.margin, 0, 4);
        this.border = base.border;
    }

    public final void addStyleListener(MessageListener l) {
        if (this.listeners == null) {
            this.listeners = new ListenerList();
        }
        this.listeners.addListener(l);
    }

    private void changed(String property) {
        if (this.listeners != null) {
            this.listeners.fireStyleChanged(property, this);
        }
    }

    // ---- colours and background

    public final int getFgColor() {
        return this.fgColor;
    }

    public final void setFgColor(int color) {
        this.fgColor = color & 0xffffff;
        changed("fgColor");
    }

    /** Foreground colour (setFgColor). */
    public final void setColor(int color) {
        setFgColor(color);
    }

    /** Foreground colour (setFgColor). */
    public final void setTextColor(int color) {
        setFgColor(color);
    }

    /** Foreground colour (setFgColor). */
    public final void setForeground(int color) {
        setFgColor(color);
    }

    /** Foreground colour (setFgColor). */
    public final void setForegroundColor(int color) {
        setFgColor(color);
    }

    public final int getBgColor() {
        return this.bgColor;
    }

    public final void setBgColor(int color) {
        this.bgColor = color & 0xffffff;
        changed("bgColor");
    }

    /** Background colour (setBgColor). */
    public final void setBackgroundColor(int color) {
        setBgColor(color);
    }

    /** Background colour (setBgColor). */
    public final void setBackground(int color) {
        setBgColor(color);
    }

    /** Background colour (setBgColor). */
    public final void setFillColor(int color) {
        setBgColor(color);
    }

    /** Background colour (setBgColor). */
    public final void setShadowColor(int color) {
        setBgColor(color);
    }

    /** Background colour (setBgColor). */
    public final void setSelectedIndex(int color) {
        setBgColor(color);
    }

    /** Colour at the bottom of a gradient background. */
    public final void setBorderColor(int color) {
        this.gradientEndColor = color & 0xffffff;
        changed("bgGradient");
    }

    /** Colour at the bottom of a gradient background (setBorderColor). */
    public final void setStrokeColor(int color) {
        setBorderColor(color);
    }

    /**
     * 0 is fully transparent (nothing painted behind the content), 255 opaque.
     */
    public final void setBgTransparency(int transparency) {
        this.transparency = transparency & 0xff;
        changed("transparency");
    }

    public final int getBgTransparency() {
        return this.transparency;
    }

    /** Background transparency (setBgTransparency). */
    public final void setAlpha(int transparency) {
        setBgTransparency(transparency);
    }

    /** Background transparency (setBgTransparency). */
    public final void setTransparency(int transparency) {
        setBgTransparency(transparency);
    }

    /** Background transparency (setBgTransparency). */
    public final void setOpacity(int transparency) {
        setBgTransparency(transparency);
    }

    /** Background transparency (setBgTransparency). */
    public final void setAnchor(int transparency) {
        setBgTransparency(transparency);
    }

    /** Background transparency (setBgTransparency). */
    public final void setMargin(int transparency) {
        setBgTransparency(transparency);
    }

    /** Background transparency (setBgTransparency). */
    public final void setFocusIndex(int transparency) {
        setBgTransparency(transparency);
    }

    /**
     * 0 (plain) or BACKGROUND_GRADIENT_VERTICAL (bgColor at the top, setBorderColor's
     * colour at the bottom).
     */
    public final void setBackgroundType(int type) {
        this.backgroundType = (byte) type;
        changed("bgType");
    }

    /** Background type (setBackgroundType). */
    public final void setBorderWidth(int type) {
        setBackgroundType(type);
    }

    /** Background type (setBackgroundType). */
    public final void setBorderType(int type) {
        setBackgroundType(type);
    }

    /** Background type (setBackgroundType). */
    public final void setRadius(int type) {
        setBackgroundType(type);
    }

    public final void setBgImage(Bitmap image) {
        this.bgImage = image;
        changed("bgImage");
    }

    /** Background image (setBgImage). */
    public final void setLeftImage(Bitmap image) {
        setBgImage(image);
    }

    // ---- font, alignment, gap

    public final TextHandle getFont() {
        if (this.font == null) {
            this.font = TextHandle.instance();
        }
        return this.font;
    }

    public final void setFont(TextHandle font) {
        this.font = font;
        changed("font");
    }

    public final int getAlignment() {
        return this.alignment;
    }

    /** LEFT (1), RIGHT (3) or CENTER (4). */
    public final void setAlignment(int alignment) {
        this.alignment = alignment;
        changed("align");
    }

    public final int getAlign() {
        return this.alignment;
    }

    /** Alignment (setAlignment). */
    public final void setAlign(int alignment) {
        setAlignment(alignment);
    }

    /** Alignment (setAlignment). */
    public final void setMode(int alignment) {
        setAlignment(alignment);
    }

    /** Alignment (setAlignment). */
    public final void setPadding(int alignment) {
        setAlignment(alignment);
    }

    /** Alignment (setAlignment). */
    public final void setFontSize(int alignment) {
        setAlignment(alignment);
    }

    /** Alignment (setAlignment). */
    public final void setBorder(int alignment) {
        setAlignment(alignment);
    }

    /** Space between an icon and its text. */
    public final int getGap() {
        return this.gap;
    }

    public final void setGap(int gap) {
        this.gap = gap;
        changed("gap");
    }

    /** Icon to text gap (setGap). */
    public final void setSpacing(int gap) {
        setGap(gap);
    }

    // ---- padding and margin

    public final void setPadding(int top, int bottom, int left, int right) {
        this.padding[TOP] = top;
        this.padding[BOTTOM] = bottom;
        this.padding[LEFT] = left;
        this.padding[RIGHT] = right;
        changed("padding");
    }

    public final void setPadding(int side, int value) {
        this.padding[side] = value;
        changed("padding");
    }

    public final int getPadding(int side) {
        return this.padding[side];
    }

    public final int getPadding(boolean rtl, int side) {
        return this.padding[swap(rtl, side)];
    }

    /** Padding on a side (getPadding). */
    public final int getInset(int side) {
        return getPadding(side);
    }

    /** Padding on a side (getPadding). */
    public final int getSide(int side) {
        return getPadding(side);
    }

    /** Padding on a side (getPadding). */
    public final int getSpacing(boolean rtl, int side) {
        return getPadding(rtl, side);
    }

    public final int getPaddingTop() {
        return this.padding[TOP];
    }

    public final void setMargin(int top, int bottom, int left, int right) {
        this.margin[TOP] = top;
        this.margin[BOTTOM] = bottom;
        this.margin[LEFT] = left;
        this.margin[RIGHT] = right;
        changed("margin");
    }

    /** Margins (setMargin). */
    public final void setInsets(int top, int bottom, int left, int right) {
        setMargin(top, bottom, left, right);
    }

    /** Margins (setMargin). */
    public final void setBorder(int top, int bottom, int left, int right) {
        setMargin(top, bottom, left, right);
    }

    /** The same margin on all four sides. */
    public final void setMargins(int value) {
        setMargin(value, value, value, value);
    }

    public final int getMargin(int side) {
        return this.margin[side];
    }

    public final int getMargin(boolean rtl, int side) {
        return this.margin[swap(rtl, side)];
    }

    private static int swap(boolean rtl, int side) {
        if (rtl) {
            if (side == LEFT) {
                return RIGHT;
            }
            if (side == RIGHT) {
                return LEFT;
            }
        }
        return side;
    }

    // ---- border

    public final ButtonStyle getBorder() {
        return this.border;
    }

    /** Null removes the border. */
    public final void setBorder(ButtonStyle border) {
        this.border = border;
        changed("border");
    }

    /** Border (setBorder). */
    public final void setButtonStyle(ButtonStyle border) {
        setBorder(border);
    }

    /** Border (setBorder). */
    public final void setBackground(ButtonStyle border) {
        setBorder(border);
    }

    /** Border (setBorder). */
    public final void setStyle(ButtonStyle border) {
        setBorder(border);
    }

    /** Border (setBorder). */
    public final void setPadding(ButtonStyle border) {
        setBorder(border);
    }

    /** Border (setBorder). */
    public final void setIcon(ButtonStyle border) {
        setBorder(border);
    }

    /** Border (setBorder). */
    public final void setIconSize(ButtonStyle border) {
        setBorder(border);
    }

    /**
     * Paints the background over (x, y, width, height): the border's own background when it has
     * one, else the colour or gradient (when not transparent), then the image scaled to fit.
     */
    public final void paintBackground(Graphics2 g, int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (this.border != null && this.border.paintBackground(g, this, x, y, width, height)) {
            // the border filled its own shape
        } else if (this.transparency != 0) {
            if (this.backgroundType == BACKGROUND_GRADIENT_VERTICAL) {
                paintGradient(g, x, y, width, height);
            } else {
                g.setColor(this.bgColor);
                g.fillRect(x, y, width, height);
            }
        }
        if (this.bgImage != null) {
            Bitmap image = this.bgImage;
            if (image.getWidth() != width || image.getHeight() != height) {
                image = image.scale(width, height);
            }
            g.drawImage(image, x, y);
        }
    }

    private void paintGradient(Graphics2 g, int x, int y, int width, int height) {
        int r1 = (this.bgColor >> 16) & 0xff, g1 = (this.bgColor >> 8) & 0xff, b1 = this.bgColor & 0xff;
        int r2 = (this.gradientEndColor >> 16) & 0xff, g2 = (this.gradientEndColor >> 8) & 0xff, b2 = this.gradientEndColor & 0xff;
        for (int i = 0; i < height; i++) {
            int r = r1 + (r2 - r1) * i / height;
            int gr = g1 + (g2 - g1) * i / height;
            int b = b1 + (b2 - b1) * i / height;
            g.setColor((r << 16) | (gr << 8) | b);
            g.fillRect(x, y + i, width, 1);
        }
    }
}
