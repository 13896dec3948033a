/*
 * Draws a radio button as a 12-pixel circle, with a dot while selected, followed by its label.
 * fire sets the selected state before the base Button's fire runs; no other button of a group is
 * cleared here.
 */
package unnamed;

/**
 * A labelled radio button: a circle, filled when selected, before the text. Firing it selects it
 * and tells its listener, which clears the others of its group.
 */
public class LabelledRadioButton extends Button {

    private static final int DIAMETER = 12;

    private boolean selected;

    public LabelledRadioButton(String text) {
        super(text);
        this.setStyleId("RadioButton");
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        this.repaint();
    }

    public void fire(int x, int y) {
        this.setSelected(true);
        super.fire(x, y);
    }

    protected Size preferredSize() {
        Size s = super.preferredSize();
        // Width adds the circle, the style gap and 2 pixels; height is at least 16, so the circle
        // keeps a margin.
        return new Size(s.getWidth() + DIAMETER + this.getStyle().getGap() + 2, Math.max(s.getHeight(), DIAMETER + 4));
    }

    public void draw(Graphics2 g) {
        Style s = this.getStyle();
        int x = this.getX() + s.getPadding(Style.LEFT);
        int y = this.getY() + (this.getHeight() - DIAMETER) / 2;
        g.setColor(s.getFgColor());
        g.drawArc(x, y, DIAMETER, DIAMETER, 0, 360);
        if (this.selected) {
            // The dot is 6 pixels wide, inset 3 on each side of the 12-pixel circle.
            g.fillArc(x + 3, y + 3, DIAMETER - 6, DIAMETER - 6, 0, 360);
        }
        TextHandle font = s.getFont();
        g.setFont(font);
        g.drawString(this.getText(), x + DIAMETER + s.getGap() + 2, this.getY() + (this.getHeight() - font.size2()) / 2);
    }
}
