package unnamed;

/**
 * One choice of the auto-delete group on the settings tab: its text, with the checked or
 * unchecked mark at the right. The screen keeps exactly one of the group checked.
 */
final class OptionItem extends TextLabel {

    OptionItem(PhotoScreen screen, String text) {
        super(text);
        // A row on the tab's dark background, as the switches above it: only its text and mark show.
        this.getStyle().setAlpha(0);
        this.getFocusStyle().setAlpha(0);
    }

    public final void draw(Graphics2 g) {
        Style s = this.getStyle();
        g.setColor(0xFFFFFF);
        g.setFont(s.getFont());
        g.drawString(this.getText(), this.getX() + 10, this.getY() + (this.getHeight() - s.getFont().getHeight()) / 2);
        Bitmap mark = IconRegistry.getIcon(this.isChecked() ? "49" : "48");
        g.drawImage(mark, this.getRight() - mark.getWidth() - 5, this.getY() + (this.getHeight() - mark.getHeight()) / 2);
    }
}
