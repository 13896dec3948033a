package unnamed;

/**
 * Draws the image, then the text, then a badge and a trailing icon taken from the shared
 * PhotoScreen, all centred vertically in the screen.
 */
final class BadgedItemPainter extends TextItem
{
	private final PhotoScreen screen;
	private int badgeCount;

	public final void setBadgeCount(int count)
	{
		this.badgeCount = count;
	}

	public final void paint(Graphics2 g)
	{
		int x = getX();
		int y = getY();
		if (getImage() != null)
			g.drawImage(getImage(), x + 2, y + (getHeight() - getImage().getHeight()) / 2);
		if (getText() != null)
		{
			g.setColor(16777215);
			g.setFont(IconRegistry.smallFont);
			if (getImage() != null)
				x += getImage().getWidth() + 5;
			g.drawString(getText(), x, y + (getHeight() - g.getFont().getHeight()) / 2);
		}
		// A count of zero or less draws no badge, and nothing badge-related is drawn without
		// defaultIcon.
		if ((this.badgeCount > 0) && (this.screen.defaultIcon != null))
		{
			int badgeY = getY() + (getHeight() - this.screen.defaultIcon.getHeight()) / 2;
			g.setFont(IconRegistry.chatFont);
			String badge = null;
			// Counts above 5 show the string from Strings.get(159) instead of the number.
			if (this.badgeCount > 5)
				badge = Strings.get(159);
			else
				badge = String.valueOf(this.badgeCount);
			if ((this.screen.defaultIcon != null) && (badge != null))
			{
				// The badge sits 15 px (10 + 5) in from the right edge. For example, x 0, width
				// 200 and a 20 px icon give badgeX = 165.
				int badgeX = getX() + getWidth() - this.screen.defaultIcon.getWidth() - 10 - 5;
				g.drawImage(this.screen.defaultIcon, badgeX, badgeY);
				g.setColor(16777215);
				g.drawString(badge, badgeX + (this.screen.defaultIcon.getWidth() - g.getFont().stringWidth(badge)) / 2, badgeY + (this.screen.defaultIcon.getHeight() - g.getFont().getHeight()) / 2);
			}
			// The font is left as titleFont after the badge is drawn.
			g.setFont(IconRegistry.titleFont);
		}
		if (this.screen.iconImage != null)
		{
			int iconX = getX() + (getWidth() - this.screen.iconImage.getWidth()) - 5;
			int iconY = getY() + (getHeight() - this.screen.iconImage.getHeight()) / 2;
			g.drawImage(this.screen.iconImage, iconX, iconY);
		}
	}

	BadgedItemPainter(PhotoScreen screen)
	{
		this.screen = screen;
		this.badgeCount = 0;
	}
}
