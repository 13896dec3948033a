/*
 * Paints one fixed-size row, full screen width and 90 pixels high, for a LoginScreen model. The
 * row holds a bevelled box right-aligned by the width from computeHeight, optional left and right
 * arrows, and a placeholder label when the model is disabled. Below these comes a text block of
 * title, subtitle, badge with stars and note, drawn with icons taken from the model. computeHeight
 * must run before paint, since paint sizes the box from the value it stores.
 */
package unnamed;

public final class ItemRow extends TextItem {
    private Bitmap icon;
    private boolean editing;
    private final LoginScreen model;
    /**
     * Number of star icons drawn after the badge; used only when the model supplies both a badge
     * and a star.
     */
    int badgeCount;
    /**
     * Holds the title font's height, which paint passes as the last argument of Dialog.drawLabel.
     */
    private int textColor;
    private Size bounds;
    /**
     * Width of the text box as last computed by computeHeight; 0 until then.
     */
    private int height;
    private boolean selected;
    String subtitle;
    String placeholder;
    String note;
    String title;

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Bật chế độ chỉnh sửa thì bỏ trạng thái chọn.
     */
    public final void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            this.selected = false;
        }
    }

    public ItemRow(LoginScreen model) {
        height = 0;
        icon = null;
        // The width is taken from AppData.screenWidth, the same span paint clears; the height is
        // fixed at 90.
        bounds = new Size(AppData.screenWidth, 90);
        note = null;
        selected = true;
        editing = true;
        textColor = IconRegistry.titleFont.getHeight();
        this.model = model;
        setSize(bounds);
        setBounds(bounds);
    }

    /**
     * Both height getters report the fixed bounds height, not the value computeHeight stores.
     */
    public final int getHeight() {
        return bounds.getHeight();
    }

    public final int getBoundsHeight() {
        return bounds.getHeight();
    }

    public final Size getBounds() {
        return bounds;
    }

    /**
     * Tính lại kích thước: ảnh cộng phần chữ dài nhất.
     */
    public final int computeHeight() {
        // Example: with no image, a title 100 pixels wide and a subtitle 80 wide give max(124,
        // 112) = 124; a 40-pixel-wide image would make it 164.
        height = 0;
        if (getImage() != null) {
            height += getImage().getWidth();
        }
        final int row1 = IconRegistry.titleFont.stringWidth(title) + 24;
        int row2 = 0;
        if (subtitle != null) {
            row2 = IconRegistry.titleFont.stringWidth(subtitle) + 32;
        }
        final int h = Math.max(row1, row2);
        height += h;
        return height;
    }

    public final void addIcon(Bitmap image) {
        super.setImage(image);
    }

    public final void paint(Graphics2 g) {
        g.fillRect(0, g.getClipY(), AppData.screenWidth, g.getClipHeight());
        g.setFont(IconRegistry.titleFont);
        int pictureWidth = 0;
        if (getImage() != null) {
            pictureWidth = getImage().getWidth();
            getImage().getHeight();
        }
        // The box is right-aligned: its right edge sits 8 pixels inside the row and it is as wide
        // as the stored height, so it has no width until computeHeight has run.
        final int x = getWidth() + getX() - 8 - height;
        final int y = bounds.getHeight() - 18 - 1;
        Dialog.drawBevel(true, g, x, getY(), height, y);
        Dialog.drawBorder(3, getX() + 2, getY() + 6, getX() + 2, getY() + 16, getX() + 1 + 8, getY() + 6, g);
        if (!model.isEnabled() && placeholder != null && !placeholder.equals("")) {
            final int wPlaceHolder = g.getFont().stringWidth(placeholder) + 30;
            int xPlaceHolder = x;
            // A box wider than the row puts x below zero; the placeholder then starts at 5
            // instead.
            if (x < 0) {
                xPlaceHolder = 5;
            }
            final int yPlaceHolder = getY() + y + 3;
            Dialog.drawLabel(g, placeholder, xPlaceHolder, yPlaceHolder, wPlaceHolder, textColor);
        }
        if (selected) {
            Dialog.drawArrowLeft(g, x, bounds.getHeight(), model.isEnabled());
        }
        if (editing) {
            Dialog.drawArrowRight(g, x, bounds.getHeight(), model.isEnabled());
        }
        if (icon != null) {
            // The icon is placed to the left of the box edge, centred vertically on y.
            int xMul = x - icon.getWidth() + 1;
            int yMul = y - icon.getHeight() / 2;
            g.drawImage(icon, xMul, yMul);
        }
        int xText = x + 5;
        g.setColor(0);
        if (getImage() != null) {
            xText += 3;
            int yImage = getY() + 5;
            g.drawImage(getImage(), xText, yImage);
        }
        int yText = getY() + 5;
        int x2 = x;
        // Text lines start 16 pixels past the image width when there is an image.
        if (getImage() != null) {
            x2 += pictureWidth + 16;
        }
        g.drawString(title, x2, yText);
        yText += IconRegistry.titleFontHeight;
        if (LoginScreen.getIcon(model) != null) {
            g.drawImage(LoginScreen.getIcon(model), x2, yText);
            g.drawString(subtitle, x2 + LoginScreen.getIcon(model).getWidth() + 2, yText);
            yText += IconRegistry.titleFontHeight;
        }
        if (LoginScreen.getBadge(model) != null) {
            g.drawImage(LoginScreen.getBadge(model), x2, yText);
            int x3 = x2 + (LoginScreen.getBadge(model).getWidth() + 2);
            if (LoginScreen.getStar(model) != null) {
                for (int i = 0; i < badgeCount; ++i) {
                    g.drawImage(LoginScreen.getStar(model), x3, yText);
                    x3 += LoginScreen.getStar(model).getWidth() + 1;
                }
            }
            // The note is drawn only below a badge, never on its own.
            if (note != null && !note.equals("")) {
                yText += LoginScreen.getBadge(model).getHeight();
                g.setColor(0);
                g.drawString(note, x2, yText);
            }
        }
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
