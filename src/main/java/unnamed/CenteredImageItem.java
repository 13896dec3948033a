/*
 * Paints the normal button look, then draws the icon centered within the item's bounds, shifted
 * two pixels right.
 */
package unnamed;

final class CenteredImageItem extends ActionButton2 {
	private final Bitmap icon;

	CenteredImageItem(CameraForm form, final Bitmap target) {
		icon = target;
	}

	public void paint(final Graphics2 g) {
		super.paint(g);
		if (icon != null) {
			g.drawImage(icon, this.getX() + (this.getWidth() - icon.getWidth()) / 2 + 2, this.getY() + (this.getHeight() - icon.getHeight()) / 2);
		}
	}
}
