/*
 * Draws one screen-wide settings row as a rounded box with a title, and on its right either a
 * darker value box or, when flagged and no value is set, an arrow icon with a ">" fallback. Both
 * constructors size the row to AppData.screenWidth, use the title font, run initLayout so the
 * focus and normal styles share the same 5-pixel padded look without background, and register the
 * row with Components; paint then draws everything itself.
 */
package unnamed;

public final class ListEntryItem extends ActionButton2 {
    private String title;
    private String value;
    /**
     * Only has an effect when value is null.
     */
    private boolean flagged;
    /**
     * True only for rows made by the four-argument constructor; paint checks it to pick the
     * pressed colours.
     */
    private boolean iconMode;
    private TextHandle style;
    /**
     * Static, so every row shares it; each initLayout call sets it to 5 again.
     */
    private static int TEXT_OFFSET;
    /**
     * Stays 0 for rows made by the three-argument constructor.
     */
    private int index;
    /**
     * Loaded in initLayout; when null, paint draws a text arrow instead.
     */
    private Bitmap arrowIcon = null;

    public final int getIndex() {
        return this.index;
    }

    /**
     * Row with a value box; iconMode is false, so pressing it does not change its colours.
     */
    public ListEntryItem(String title, String value, boolean flag) {
        super(title);
        this.title = title;
        this.value = value;
        this.iconMode = false;
        this.setWidth(AppData.screenWidth);
        this.setMinWidth(AppData.screenWidth);
        this.style = IconRegistry.titleFont;
        initLayout();

        Components.register(this);

    }

    /**
     * Row without a value. Icon mode enables the highlight colours while the row is pressed.
     */
    public ListEntryItem(String title, String subtitle, int index, boolean flag) {
        super(title);
        this.title = title;
        this.value = null;
        this.iconMode = true;
        this.index = index;
        this.setWidth(AppData.screenWidth);
        this.setMinWidth(AppData.screenWidth);
        this.style = IconRegistry.titleFont;
        initLayout();

        Components.register(this);

    }

    /**
     * Stores the texts without repainting; they show up on the next paint.
     */
    public final void setValues(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public final void setFlagged(boolean flag) {
        this.flagged = flag;
    }

    /**
     * The pressed style is set to the normal style object before that object is configured below.
     */
    private void initLayout() {
        this.setPressedStyle(this.getNormalStyle());
        Style btnStyle;
        (btnStyle = this.getFocusStyle()).setBackground((ButtonStyle) null);
        btnStyle.setAlignment((byte) 0);
        btnStyle.setPadding(5, 5, 5, 5);
        btnStyle.setBackgroundType(0);
        btnStyle.setFont(this.style);

        (btnStyle = this.getNormalStyle()).setBackground((ButtonStyle) null);
        btnStyle.setAlignment((byte) 0);
        btnStyle.setBackgroundType(0);
        btnStyle.setPadding(5, 5, 5, 5);
        btnStyle.setFont(this.style);
        TEXT_OFFSET = 5;
        this.arrowIcon = IconRegistry.loadIcon("133");
    }

    public final void paint(Graphics2 g) {
        g.setFont(this.style);

        // The highlight colour with black (0) text applies only in icon mode while pressed. All
        // other rows get white (16777215) text.
        if (this.iconMode && this.isPressed()) {
            g.setColor(7372177);
            g.fillRoundRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 14, 14);
            g.setColor(0);
            g.drawString(this.title, this.getX() + TEXT_OFFSET, this.getY()
                    + (this.getHeight() - g.getFont().size2()) / 2);
        } else {
            g.setColor(6845055);
            g.fillRoundRect(this.getX(),
                    this.getY(), this.getWidth(), this.getHeight(), 14, 14);
            g.setColor(16777215);
            g.drawString(this.title, this.getX() + TEXT_OFFSET, this.getY()
                    + (this.getHeight() - g.getFont().size2()) / 2);
        }

        if (this.value != null) {
            // The value box starts 5 pixels right of the title's width and fills the rest less 10:
            // a 240-wide row with a 60-pixel title gives boxWidth 170.
            int titleWidth = g.getFont().searchString(this.title);
            int boxX = this.getX() + 5 + titleWidth;
            g.setColor(4672852);
            int boxWidth = this.getWidth() - titleWidth - 5 * 2;
            g.fillRoundRect(boxX, this.getY() + 5, boxWidth, this.getHeight() - 10, 14, 14);
            g.setColor(16777215);

            // 23 pixels are reserved beyond the text, so a 170-wide box leaves 147 for the value,
            // which starts 5 pixels into the box.
            int textMaxWidth = boxWidth - (14 + 4 + 5);
            int textX = boxX + 5;

            // the shortened text replaces the stored value
            String[] wrapped;
            // Shortens only when the value reaches the limit, and keeps just the first wrapped
            // line.
            if (g.getFont().searchString(this.value) >= textMaxWidth
                    && (wrapped = TextWrapper.wrap(this.value, textMaxWidth, 1, g.getFont(), true)) != null
                    && wrapped.length > 0) {
                this.value = wrapped[0];
            }
            g.drawString(this.value, textX, this.getY() + (this.getHeight() - g.getFont().size2()) / 2);
        } else if (this.flagged) {
            if (this.arrowIcon != null) {
                // Right-aligned with a 10-pixel margin and centred vertically.
                g.drawImage(this.arrowIcon, this.getX() + (this.getWidth() - this.arrowIcon.getWidth()) - 10,
                        this.getY() + (this.getHeight() - this.arrowIcon.getHeight()) / 2);
            } else {
                String arrow = ">";
                // The text fallback starts 15 pixels in from the right edge.
                g.drawString(arrow, this.getX() + this.getWidth() - 15,
                        this.getY() + (this.getHeight() - g.getFont().size2()) / 2);
            }
        }
    }
}
