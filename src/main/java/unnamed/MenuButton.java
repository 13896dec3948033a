/*
 * Draws one rounded, labelled button for a DualColumnList and handles taps on it. draw paints at
 * the position the owner passes in, but handleClick tests against x and y set separately through
 * setX and setY, so the owner has to keep the two in step. A tap on an enabled button either
 * resets the owner's listener or asks it to validate the label. Either way it ends with a repaint
 * of the owner.
 */
package unnamed;

/**
 * A rounded button laid out by its DualColumnList owner. Its height is always
 * AnswerScreen.sessionLimit.
 */
final class MenuButton {

    public MenuButton(DualColumnList owner, String label, int width) {
        this.owner = owner;
        this.disabled = false;
        this.selected = false;
        this.label = label;
        this.width = width;
    }

    public final void draw(Graphics2 g, int left,
            int top) {
        g.setFont(IconRegistry.titleFont);
        g.setColor(44783);
        // The fill is one pixel wider and taller than the white outline drawn after the content.
        g.fillRoundRect(left, top, this.width + 1,
                AnswerScreen.sessionLimit + 1,
                15, 15);
        // A disabled button shows only its fill and outline. A selected one shows the owner's
        // selected icon centred when AppData.activeLimit is positive, and nothing otherwise. An
        // unselected one shows its label centred in white.
        if (!this.disabled) {
            if (this.selected) {
                if (AppData.activeLimit > 0) {
                    g.drawImage(
                            DualColumnList.getSelectedIcon(this.owner), left
                                    + (this.width - DualColumnList.getSelectedIcon(this.owner)
                                            .getWidth())
                                    / 2, top
                                    + (AnswerScreen.sessionLimit - DualColumnList.getSelectedIcon(this.owner)
                                            .getHeight())
                                    / 2);
                }
            } else {
                g.setColor(16777215);
                g.drawString(this.label, left
                        + (this.width - g.getFontMetrics()
                                .stringWidth(this.label)) / 2, top
                        + (AnswerScreen.sessionLimit - g
                                .getFontMetrics().getHeight()) / 2);
            }
        }
        g.setColor(16777215);
        g.drawRoundRect(left, top, this.width,
                AnswerScreen.sessionLimit,
                15, 15);
        if ((!this.disabled) && (this.selected) && (AppData.activeLimit > 0)) {
            // The count badge is an 18 by 18 icon that starts 5 pixels right of centre and 7
            // pixels above the top edge, so it overhangs the outline; with left 10 and width 100
            // it sits at x 65.
            int i = left + this.width / 2 + 5;
            int j = top - 7;
            Bitmap button = IconRegistry.getIcon("46").scale(18, 18);
            g.drawImage(button, i, j);
            g.setColor(16777215);
            String str = String.valueOf(AppData.activeLimit);
            g.drawString(str, i
                    + (button.getWidth() - g.getFontMetrics()
                            .stringWidth(str)) / 2, j
                    + (button.getHeight() - g.getFontMetrics()
                            .getHeight()) / 2);
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final void handleClick(int pointerX, int pointerY, String text) {
        // Both edges count as inside: with x 10 and width 100, any pointerX from 10 through 110
        // hits.
        if ((pointerX >= this.x) && (pointerX <= this.x + this.width)
                && (pointerY >= this.y)
                && (pointerY <= this.y + AnswerScreen.sessionLimit)
                && (!this.disabled)) {
            if (this.selected) {
                if (AppData.activeLimit > 0)
                    DualColumnList.getListener(this.owner).reset();
            } else {
                // A label the listener rejects disables this button, which then ignores taps until
                // setDisabled(false).
                if (!DualColumnList.getListener(this.owner).isValid(
                        this.label, text))
                    this.disabled = true;
            }
            this.owner.repaint();
        }
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    private String label;

    private int width;

    private int x;

    private int y;

    private boolean disabled;

    private boolean selected;

    private final DualColumnList owner;
}
