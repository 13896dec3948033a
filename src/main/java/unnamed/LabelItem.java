package unnamed;

/**
 * Draws text in a bevelled box, aligned right when the layout mode is 3 and left otherwise. A
 * label, an icon and arrows may be added depending on host state.
 */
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

	public final void setShowUpArrow(boolean paramBoolean)
	{
		this.showUpArrow = paramBoolean;
	}

	/**
	 * Setting the down arrow clears the up arrow. The constructor sets both to true, so both show
	 * until a setter runs.
	 */
	public final void setShowDownArrow(boolean paramBoolean)
	{
		this.showDownArrow = paramBoolean;
		if (this.showDownArrow)
			this.showUpArrow = false;
	}

	public final void setIcon(Bitmap paramBitmap)
	{
		this.icon = paramBitmap;
	}

	public final void setLabel(String paramString)
	{
		this.label = paramString;
	}

	/**
	 * The width is the image width plus the widest line plus 24, or 5 with no lines. For example,
	 * 16 + 80 + 24 = 120. paint reads contentWidth, so call this after setText.
	 */
	public final int computeWidth()
	{
		this.contentWidth = 0;
		if (getImage() != null)
			this.contentWidth += getImage().getWidth();
		int k;
		if (this.lines != null)
		{
			int i = 0;
			for (int j = 0; j < this.lines.length; j++)
				if ((k = IconRegistry.titleFont.stringWidth(this.lines[j])) > i)
					i = k;
			k = i + 24;
		}
		else
			k = 5;
		this.contentWidth += k;
		return this.contentWidth;
	}

	public final void setText(String paramString)
	{
		if ((paramString != null) && (!paramString.equals("")))
		{
			// Text wraps to AppData.soundVolume less margins 1 and 3 and a further 8 px.
			setWidth(AppData.soundVolume - getStyle().getMargin(1) - getStyle().getMargin(3) - 8);
			int i;
			// One line is used when the text fits, otherwise TextWrapper splits it. Null or empty
			// text clears lines.
			if ((i = IconRegistry.titleFont.stringWidth(paramString)) <= getWidth())
				this.lines = new String[] { paramString };
			else
				this.lines = TextWrapper.wrap(paramString, getWidth(), 0, IconRegistry.titleFont, false);
		}
		else
			this.lines = null;
	}

	public final void paint(Graphics2 paramGraphics2)
	{
		int i = getHeight() - 1;
		// The clip is widened to the full AppData.soundVolume width, and the vertical clip is
		// kept.
		paramGraphics2.setClip(0, paramGraphics2.getClipY(), AppData.soundVolume, paramGraphics2.getClipHeight());
		paramGraphics2.setFont(IconRegistry.titleFont);
		int j = 0;
		int k = 0;
		if (getImage() != null)
		{
			j = getImage().getWidth();
			k = getImage().getHeight();
		}
		int m;
		int n;
		int i3;
		if (getStyle().getAlignment() == 3)
		{
			// The box is placed so its right side sits 8 px inside the item's right edge.
			n = getX() + getWidth() - 8 - this.contentWidth;
			m = 0;
			i3 = 0;
			int i2;
			// The label is drawn only while the host is disabled and the label is non-empty. It
			// sits 9 px left of the box, clamped at 0.
			if (!this.host.isEnabled())
				if ((this.label != null) && (!this.label.equals("")))
				{
					i3 = paramGraphics2.getFont().stringWidth(this.label) + 18;
					if ((m = n - i3 - 9) < 0)
						m = 0;
					i2 = getY() + i - this.lineHeight;
					Dialog.drawLabel(paramGraphics2, this.label, m, i2, i3, this.lineHeight);
				}
			Dialog.drawBevel(true, paramGraphics2, n, getY(), this.contentWidth, i);
			Dialog.drawBorder(3, getWidth() + 2, getY() + 6, getWidth() + 2, getY() + 16, getWidth() + 1 + 8, getY() + 6, paramGraphics2);
			if (this.icon != null)
			{
				Bitmap localBitmap = this.icon;
				// The icon is right-aligned to the label's end. With no label, m and i3 are 0, so
				// x is minus the icon width.
				int i4 = m + i3 - this.icon.getWidth();
				int i5 = getHeight();
				int i6 = this.lineHeight;
				boolean bool = this.host.isEnabled();
				Dialog.drawClippedImage(paramGraphics2, localBitmap, i4, i5, i6, bool);
			}
			int i1;
			if (this.showUpArrow)
			{
				i1 = n - 9;
				i2 = getHeight() + 3;
				Dialog.drawArrowLeft(paramGraphics2, i1, i2, this.host.isEnabled());
			}
			if (this.showDownArrow)
			{
				i1 = n - 9;
				i2 = getHeight() + 3;
				Dialog.drawArrowRight(paramGraphics2, i1, i2, this.host.isEnabled());
			}
		}
		else
		{
			n = getX() + 8 - 1;
			m = 0;
			int i2;
			if (!this.host.isEnabled())
				if ((this.label != null) && (!this.label.equals("")))
				{
					i3 = paramGraphics2.getFont().stringWidth(this.label) + 18;
					// In this mode the label goes right of the box, contentWidth + 9 from its
					// left.
					if ((m = n + this.contentWidth + 9) < 0)
						m = this.contentWidth;
					i2 = getY() + i - this.lineHeight;
					Dialog.drawLabel(paramGraphics2, this.label, m, i2, i3, this.lineHeight);
				}
			Dialog.drawBevel(false, paramGraphics2, n, getY(), this.contentWidth, i);
			Dialog.drawBorder(1, n + 1, getY() + 6, n + 1, getY() + 16, n - 8, getY() + 6, paramGraphics2);
			if (this.icon != null)
			{
				Bitmap localBitmap = this.icon;
				int i5 = getHeight();
				int i6 = this.lineHeight;
				boolean bool = this.host.isEnabled();
				Dialog.drawClippedImage(paramGraphics2, localBitmap, m, i5, i6, bool);
			}
			n += 8;
		}
		paramGraphics2.setColor(0);
		if (getStyle().getAlignment() == 3)
		{
			n += 5;
			m = getY();
			if (getImage() != null)
			{
				i3 = getY() + (getHeight() - k) / 2;
				paramGraphics2.drawImage(getImage(), n - 1, i3);
				n += j + 3;
				m = i3 + (k - IconRegistry.titleFontHeight) / 2;
			}
			// Each entry of lines is drawn on its own row.
			if (this.lines != null)
				for (int i7 = 0; i7 < this.lines.length; i7++)
					paramGraphics2.drawString(this.lines[i7], n, m + i7 * this.lineHeight);
		}
		else
		{
			n = getX() + 10 + 2;
			m = getY();
			if (getImage() != null)
			{
				i3 = getY() + (getHeight() - k) / 2;
				paramGraphics2.drawImage(getImage(), n, i3);
				n += j + 3;
				m = i3 + (k - IconRegistry.titleFontHeight) / 2;
			}
			if (this.lines != null)
				for (int i7 = 0; i7 < this.lines.length; i7++)
					paramGraphics2.drawString(this.lines[i7], n, m + i7 * this.lineHeight);
		}
	}

	public LabelItem(Widget paramChatRoomPanel)
	{
		this.host = paramChatRoomPanel;
		this.contentWidth = 0;
		this.lines = null;
		// lineHeight is fixed at construction from titleFont.
		this.lineHeight = IconRegistry.titleFont.getHeight();
		this.icon = null;
		this.showUpArrow = true;
		this.showDownArrow = true;
	}
}
