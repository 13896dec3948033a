/*
 * A list item that paints a horizontal line across its vertical middle, inset 10 pixels from each
 * side, without drawing its text.
 */
package unnamed;

final class SeparatorItem extends TextItem {
    SeparatorItem(ActivationScreen screen, String text) {
        super(text);
    }

    public final void paint(Graphics2 g) {
        g.setClip(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        g.setColor(10329501);
        g.drawLine(this.getX() + 10, this.getY() + this.getHeight() / 2, this.getX() + this.getWidth() - 10, this.getY() + this.getHeight() / 2);
    }
}
