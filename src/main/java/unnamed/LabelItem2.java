/*
 * Draws a non-focusable text strip whose height is the chat font height plus 10 px, with a filled
 * background and text that is vertically centred whenever isHidden is false. When the metrics font
 * matches chatFont, the centring offset is (fontHeight + 10 - fontHeight) / 2 = 5 px.
 */
package unnamed;

public final class LabelItem2 extends Widget {
    
    private String text;
    
    public LabelItem2(String text) {
        this.setSize(new Size(this.getWidth(), IconRegistry.chatFont.getHeight() + 10));
        this.text = text;
        this.getStyle().setMargins(0);
        this.getStyle().setPadding(0, 0, 0, 0);
        this.getStyle().setMargin(0, 0, 0, 0);
        this.getStyle().setPadding(0, 0, 0, 0);
        this.setFocusable(false);
        this.setVisible(false);
        this.setEnabled(false);
    }
    
    @Override
    public final void paint(Graphics2 g) {
        if (!this.isHidden()) {
            g.setColor(5199456);
            g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
            g.setFont(IconRegistry.chatFont);
            g.setColor(12500670);
            if (this.text != null) {
                g.drawString(this.text, this.getX(), this.getY() + (this.getHeight() - g.getFontMetrics().getHeight()) / 2);
            }
        }
    }
}
