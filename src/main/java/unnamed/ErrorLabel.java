/*
 * Text item that paints its message over a filled background in the chat font, centred vertically.
 * The constructor and showError both prefix the message with two spaces as a left indent.
 */
package unnamed;

final class ErrorLabel extends TextItem {
    public ErrorLabel(FriendListScreen screen, String message) {
    	super(new StringBuffer().append("  ").append(message).toString());
    	// Sets full opacity and removes the border, then applies the changed style object again
    	// with setStyle.
    	this.getStyle().setAlpha(255);
    	this.getStyle().setBorder(0, 0, 0, 0);
    	this.getStyle().setBorder((ButtonStyle) null);
    	this.setStyle(this.getStyle());
    }

    public final void paint(Graphics2 g) {
        g.setColor(5199456);
        g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        g.setFont(IconRegistry.chatFont);
        g.setColor(12500670);
        // The offset centres the font line in the item: a height of 30 with a 12-pixel font gives
        // y + 9.
        if(text != null) g.drawString(text, this.getX(),
                                       this.getY() + (this.getHeight() - g.getFont().getHeight())/2 );
    }

    public final void showError(String message) {
        this.setVisible(true);
        // A null message only makes the label visible again, keeping its previous text.
        if (message != null) this.setText(new StringBuffer().append("  ").append(message).toString());
        this.invalidate();
    }
}
