package unnamed;

/**
 * Draws the image, then the text, then a badge and a trailing icon taken from the shared
 * PhotoScreen, all centred vertically in the item.
 */
final class BadgedItemPainter extends TextItem
{
	private final PhotoScreen item;
	private int badgeCount;

	public final void setBadgeCount(int paramInt)
	{
		this.badgeCount = paramInt;
	}

	public final void paint(Graphics2 paramGraphics2)
	{
		int i = getX();
		int j = getY();
		if (getImage() != null)
			paramGraphics2.drawImage(getImage(), i + 2, j + (getHeight() - getImage().getHeight()) / 2);
		if (getText() != null)
		{
			paramGraphics2.setColor(16777215);
			paramGraphics2.setFont(IconRegistry.smallFont);
			if (getImage() != null)
				i += getImage().getWidth() + 5;
			paramGraphics2.drawString(getText(), i, j + (getHeight() - paramGraphics2.getFont().getHeight()) / 2);
		}
		// A count of zero or less draws no badge, and nothing badge-related is drawn without
		// defaultIcon.
		if ((this.badgeCount > 0) && (this.item.defaultIcon != null))
		{
			int k = getY() + (getHeight() - this.item.defaultIcon.getHeight()) / 2;
			paramGraphics2.setFont(IconRegistry.chatFont);
			String str = null;
			// Counts above 5 show the string from Strings.get(159) instead of the number.
			if (this.badgeCount > 5)
				str = Strings.get(159);
			else
				str = String.valueOf(this.badgeCount);
			if ((this.item.defaultIcon != null) && (str != null))
			{
				// The badge sits 15 px (10 + 5) in from the right edge. For example, x 0, width
				// 200 and a 20 px icon give n = 165.
				int n = getX() + getWidth() - this.item.defaultIcon.getWidth() - 10 - 5;
				paramGraphics2.drawImage(this.item.defaultIcon, n, k);
				paramGraphics2.setColor(16777215);
				paramGraphics2.drawString(str, n + (this.item.defaultIcon.getWidth() - paramGraphics2.getFont().stringWidth(str)) / 2, k + (this.item.defaultIcon.getHeight() - paramGraphics2.getFont().getHeight()) / 2);
			}
			// The font is left as titleFont after the badge is drawn.
			paramGraphics2.setFont(IconRegistry.titleFont);
		}
		if (this.item.iconImage != null)
		{
			int m = getX() + (getWidth() - this.item.iconImage.getWidth()) - 5;
			int i1 = getY() + (getHeight() - this.item.iconImage.getHeight()) / 2;
			paramGraphics2.drawImage(this.item.iconImage, m, i1);
		}
	}

	BadgedItemPainter(PhotoScreen paramPhotoScreen)
	{
		this.item = paramPhotoScreen;
		this.badgeCount = 0;
	}
}
