package unnamed;

public final class LabelItem2 extends Component {
    
    private String text;
    
    /**
     * Height is the chat font height plus 10; the label starts hidden, disabled and unfocusable.
     */
    public LabelItem2(String text) {
        this.setSize(new Dimension(this.getWidth(), IconRegistry.chatFont.getHeight() + 10));
        this.text = text;
        this.getMargin().setAll(0);
        this.getPadding().setAll(0);
        this.getMargin().setInsets(0, 0, 0, 0);
        this.getPadding().setInsets(0, 0, 0, 0);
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
                // Text is centred vertically in the component's height; a null text leaves just
                // the filled background.
                g.drawString(this.text, this.getX(), this.getY() + (this.getHeight() - g.getFontMetrics().getHeight()) / 2);
            }
        }
    }
}
