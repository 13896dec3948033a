/*
 * Draws the normal button, then, when the owning screen's headerLabel image is non-null, paints it
 * 10 pixels in from the right edge and centred vertically.
 */
package unnamed;

final class IconLabel extends ActionButton2 {
	
	private final FriendSuggestionsScreen panel;

	IconLabel(final FriendSuggestionsScreen panel, String label) {
		super(label);
		this.panel = panel;
	}

	public final void paint(Graphics2 g) {
		super.paint(g);

		if (this.panel.headerLabel != null ) {
			g.drawImage(
				this.panel.headerLabel, 
				
				getX() + (getWidth() - this.panel.headerLabel.getWidth()) - 10,
				getY() + ((getHeight() - this.panel.headerLabel.getHeight()) / 2)
				);
		}
	}
}
