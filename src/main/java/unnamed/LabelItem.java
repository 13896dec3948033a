/*
 * Text item that paints its wrapped text in a bevelled box, anchored right when the style
 * alignment is 3 and left otherwise, with an optional image before the text. When the host widget
 * is disabled and a label is set, the label is drawn beside the box, with the icon at its end and
 * optional arrows. setText splits the text into lines, computeWidth measures them into
 * contentWidth, and paint sizes the box from that field. So computeWidth should run after setText
 * and before paint.
 */
package unnamed;

public final class LabelItem extends TextItem
{
	private String[] lines;
	private String label;
	private final int lineHeight;
	private Bitmap icon;
	private boolean showUpArrow;
	private boolean showDownArrow;
	private int contentWidth;
	private final Widget host;

	public final void setShowUpArrow(boolean show)
	{
		this.showUpArrow = show;
	}

	/**
	 * Showing the down arrow hides the up arrow. Both start shown, so calling this with true
	 * leaves only the down arrow.
	 */
	public final void setShowDownArrow(boolean show)
	{
		this.showDownArrow = show;
		if (this.showDownArrow)
			this.showUpArrow = false;
	}

	public final void setIcon(Bitmap icon)
	{
		this.icon = icon;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Width is the image width plus the widest line plus 24, or plus 5 when there are no lines.
	 * For example, a 16 px image and a 100 px widest line give 140.
	 */
	public final int computeWidth()
	{
		this.contentWidth = 0;
		if (getImage() != null)
			this.contentWidth += getImage().getWidth();
		int width;
		if (this.lines != null)
		{
			int widest = 0;
			for (int j = 0; j < this.lines.length; j++)
				if ((width = IconRegistry.titleFont.stringWidth(this.lines[j])) > widest)
					widest = width;
			width = widest + 24;
		}
		else
			width = 5;
		this.contentWidth += width;
		return this.contentWidth;
	}

	public final void setText(String text)
	{
		// Null or empty text clears the lines, so paint draws no text.
		if ((text != null) && (!text.equals("")))
		{
			// Text wraps to AppData.screenWidth less margins 1 and 3 and a further 8 px.
			setWidth(AppData.screenWidth - getStyle().getMargin(1) - getStyle().getMargin(3) - 8);
			// Text that fits the width stays one line; only longer text goes through TextWrapper.
			if (IconRegistry.titleFont.stringWidth(text) <= getWidth())
				this.lines = new String[] { text };
			else
				this.lines = TextWrapper.wrap(text, getWidth(), 0, IconRegistry.titleFont, false);
		}
		else
			this.lines = null;
	}

	public final void paint(Graphics2 g)
	{
		int boxHeight = getHeight() - 1;
		// The clip is widened to the full AppData.screenWidth width, and the vertical clip is
		// kept.
		g.setClip(0, g.getClipY(), AppData.screenWidth, g.getClipHeight());
		g.setFont(IconRegistry.titleFont);
		int imageWidth = 0;
		int imageHeight = 0;
		if (getImage() != null)
		{
			imageWidth = getImage().getWidth();
			imageHeight = getImage().getHeight();
		}
		int m;
		int x;
		int i3;
		if (getStyle().getAlignment() == 3)
		{
			// With right alignment, the box ends 8 px in from the item's right edge.
			x = getX() + getWidth() - 8 - this.contentWidth;
			m = 0;
			i3 = 0;
			int y;
			if (!this.host.isEnabled())
				if ((this.label != null) && (!this.label.equals("")))
				{
					i3 = g.getFont().stringWidth(this.label) + 18;
					// The label area is the label width plus 18, sits 9 px left of the box and is
					// clamped at x 0.
					if ((m = x - i3 - 9) < 0)
						m = 0;
					y = getY() + boxHeight - this.lineHeight;
					Dialog.drawLabel(g, this.label, m, y, i3, this.lineHeight);
				}
			Dialog.drawBevel(true, g, x, getY(), this.contentWidth, boxHeight);
			Dialog.drawBorder(3, getWidth() + 2, getY() + 6, getWidth() + 2, getY() + 16, getWidth() + 1 + 8, getY() + 6, g);
			if (this.icon != null)
			{
				Bitmap localBitmap = this.icon;
				// The icon sits at the right end of the label area; when no label is drawn, m and
				// i3 are 0.
				int i4 = m + i3 - this.icon.getWidth();
				int i5 = getHeight();
				int i6 = this.lineHeight;
				boolean bool = this.host.isEnabled();
				Dialog.drawClippedImage(g, localBitmap, i4, i5, i6, bool);
			}
			int arrowX;
			if (this.showUpArrow)
			{
				arrowX = x - 9;
				y = getHeight() + 3;
				Dialog.drawArrowLeft(g, arrowX, y, this.host.isEnabled());
			}
			if (this.showDownArrow)
			{
				arrowX = x - 9;
				y = getHeight() + 3;
				Dialog.drawArrowRight(g, arrowX, y, this.host.isEnabled());
			}
		}
		else
		{
			x = getX() + 8 - 1;
			m = 0;
			int y;
			if (!this.host.isEnabled())
				if ((this.label != null) && (!this.label.equals("")))
				{
					i3 = g.getFont().stringWidth(this.label) + 18;
					// With left alignment, the label starts 9 px past the box's right end.
					if ((m = x + this.contentWidth + 9) < 0)
						m = this.contentWidth;
					y = getY() + boxHeight - this.lineHeight;
					Dialog.drawLabel(g, this.label, m, y, i3, this.lineHeight);
				}
			Dialog.drawBevel(false, g, x, getY(), this.contentWidth, boxHeight);
			Dialog.drawBorder(1, x + 1, getY() + 6, x + 1, getY() + 16, x - 8, getY() + 6, g);
			if (this.icon != null)
			{
				Bitmap localBitmap = this.icon;
				int i5 = getHeight();
				int i6 = this.lineHeight;
				boolean bool = this.host.isEnabled();
				Dialog.drawClippedImage(g, localBitmap, m, i5, i6, bool);
			}
			x += 8;
		}
		g.setColor(0);
		if (getStyle().getAlignment() == 3)
		{
			x += 5;
			m = getY();
			if (getImage() != null)
			{
				i3 = getY() + (getHeight() - imageHeight) / 2;
				g.drawImage(getImage(), x - 1, i3);
				x += imageWidth + 3;
				// With an image, the first line is centred on it. For example, item height 40,
				// image height 20 and font height 14 put the image at y + 10 and the text at y +
				// 13.
				m = i3 + (imageHeight - IconRegistry.titleFontHeight) / 2;
			}
			// Each entry of lines is drawn on its own row.
			if (this.lines != null)
				for (int line = 0; line < this.lines.length; line++)
					g.drawString(this.lines[line], x, m + line * this.lineHeight);
		}
		else
		{
			x = getX() + 10 + 2;
			m = getY();
			if (getImage() != null)
			{
				i3 = getY() + (getHeight() - imageHeight) / 2;
				g.drawImage(getImage(), x, i3);
				x += imageWidth + 3;
				m = i3 + (imageHeight - IconRegistry.titleFontHeight) / 2;
			}
			if (this.lines != null)
				for (int line = 0; line < this.lines.length; line++)
					g.drawString(this.lines[line], x, m + line * this.lineHeight);
		}
	}

	public LabelItem(Widget host)
	{
		this.host = host;
		this.contentWidth = 0;
		this.lines = null;
		// Row step for multi-line text, fixed from titleFont at construction.
		this.lineHeight = IconRegistry.titleFont.getHeight();
		this.icon = null;
		this.showUpArrow = true;
		this.showDownArrow = true;
	}
}
