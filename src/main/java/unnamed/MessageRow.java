/*
 * Lays out and paints one chat row for a ChatScreen. The row is a bevelled bubble holding an
 * optional image, the title, a line of avatar and repeated icons, and a closing line that is
 * either a fixed string or the subtitle. getPreferredWidth computes and stores the bubble width
 * that draw uses, so draw relies on it having been called after the text or image last changed.
 */
package unnamed;

/**
 * A chat row with a fixed height of 90. Its width follows AppData.screenWidth at construction.
 */
public final class MessageRow extends TextItem {

    public MessageRow(ChatScreen parent) {
        this.parent = parent;
        this.textWidth = 0;
        this.iconArea = new Size(
                AppData.screenWidth, 90);
        this.selectable = false;
        this.subtitle = null;
        // badgeColor holds the title font's height and is passed as the last argument of
        // Dialog.drawLabel.
        this.badgeColor = IconRegistry.titleFont.getHeight();
        setSize(this.iconArea);
        setMinSize(this.iconArea);
    }

    public final int getMinHeight() {
        return this.iconArea.getHeight();
    }

    public final int getMaxHeight() {
        return this.iconArea.getHeight();
    }

    public final Size getIconArea() {
        return this.iconArea;
    }

    public final int getPreferredWidth() {
        this.textWidth = 0;
        if (getImage() != null)
            this.textWidth += getImage().getWidth();
        // The bubble width is the image width plus the wider of title + 24 and detail + 32: image
        // 20, title 60 and detail 50 give 20 + max(84, 82) = 104.
        int i = IconRegistry.titleFont.stringWidth(this.title) + 24;
        int j = 0;
        if (this.detail != null)
            j = IconRegistry.titleFont.stringWidth(this.detail) + 32;
        i = Math.max(i, j);
        this.textWidth += i;
        return this.textWidth;
    }

    public final void setIcon(Bitmap image) {
        super.setImage(image);
    }

    public final void draw(Graphics2 g) {
        g.setFont(IconRegistry.titleFont);
        int i = 0;
        if (getImage() != null)
            i = getImage().getWidth();
        // The bubble is 18 + 1 pixels shorter than the row, 71 for the fixed 90, and starts 7
        // pixels right of the row's x.
        int j = this.iconArea.getHeight() - 18 - 1;
        int k = getX() + 8 - 1;
        Dialog.drawBevel(false, g, k, getY(), this.textWidth, j);
        Dialog.drawBorder(1, k + 2, getY() + 6, k + 2, getY() + 16, k - 8, getY() + 6, g);
        // The badge is shown only while the parent screen is inactive and the badge text is
        // non-empty; it is right-aligned to the bubble and placed just below it.
        if ((!this.parent.isActive()) && (this.badge != null)
                && (!this.badge.equals(""))) {
            int l = g.getFontMetrics().stringWidth(this.badge) + 20;
            int i1 = k + 1 + this.textWidth - l;
            int i2 = getY() + j + 3;
            Dialog.drawLabel(g, this.badge, i1, i2, l, this.badgeColor);
        }
        g.setColor(0);
        int l = getX() + 10 + 5;
        int i1 = getY();
        if (getImage() != null) {
            i1 = getY() + 5;
            g.drawImage(getImage(), l, i1);
            l += i + 3;
        }
        g.drawString(this.title, l, i1);
        i1 += IconRegistry.titleFontHeight;
        int i2 = 0;
        // When selectable, the right icon and footer take a line of their own above the avatar; i2
        // keeps the avatar's x for the last line and stays 0 without an avatar.
        if (ChatScreen.getAvatarImage(this.parent) != null) {
            if (this.selectable) {
                g.drawImage(ChatScreen.getRightIcon(this.parent), l,
                        i1);
                g.drawString(this.footer, l
                        + ChatScreen.getAvatarImage(this.parent).getWidth() + 2, i1);
                i1 += IconRegistry.titleFontHeight;
            }
            i2 = l;
            g.drawImage(ChatScreen.getAvatarImage(this.parent), l, i1);
            l += ChatScreen.getAvatarImage(this.parent).getWidth() + 2;
        }
        if (ChatScreen.getLeftIcon(this.parent) != null) {
            // The left icon is repeated extraCount times, each copy one pixel after the previous;
            // a count of zero or less draws none.
            for (int i3 = 0; i3 < this.extraCount;) {
                g.drawImage(ChatScreen.getLeftIcon(this.parent), l, i1);
                l += ChatScreen.getLeftIcon(this.parent).getWidth() + 1;

                i3 += 1;
            }

        }

        i1 += IconRegistry.titleFontHeight;
        if (!this.selectable) {
            g.drawString(Strings.get(253), i2, i1);
            return;
        }
        if ((this.subtitle != null) && (!this.subtitle.equals(""))) {
            g.setColor(0);
            g.drawString(this.subtitle, i2, i1);
        }
    }

    String title;

    String detail;

    String subtitle;

    String footer;

    String badge;

    int extraCount;

    private Size iconArea;

    private int textWidth;

    private int badgeColor;

    boolean selectable;

    private final ChatScreen parent;
}
