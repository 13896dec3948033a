/*
 * Draws a bubble item made of a Dialog-drawn tooltip body with bevel and border, an optional item
 * image, title-font text lines, an optional icon and corner arrows. setText fixes the item width
 * and splits the text into lines, measureHeight derives the bubble extent from the image and the
 * widest line, and paint reads that stored extent, which stays 0 until measureHeight runs. Style
 * alignment 3 mirrors the layout against the item's right edge.
 */
package unnamed;

public final class PictureBubble extends TextItem {
	private final Dialog panel;
	private final int color;
	private int height;
	private Bitmap icon;
	private String title;
	private String[] lines;
	private boolean showCorner;
	private boolean highlighted;

	public PictureBubble(final Dialog panel) {
		super();
		this.height = 0;
		this.icon = null;
		this.lines = null;
		this.title = "";
		// color holds the title font height and is passed to the Dialog drawing helpers.
		this.color = IconRegistry.titleFont.getHeight();
		this.showCorner = true;
		this.highlighted = true;
		this.panel = panel;
		setPreferredSize(panel.preferredSize);
	}

	public void setTitle(final String newTarget) {
		this.title = newTarget;
	}

	public int measureHeight() {
		this.height = 0;
		if (getImage() != null) {
			this.height += getImage().getWidth();
		}
		int w = 50;
		if (this.lines != null) {
			w = 0;
			for (int i = 0; i < this.lines.length; ++i) {
				final int tw = IconRegistry.titleFont.stringWidth(this.lines[i]);
				if (tw > w) {
					w = tw;
				}
			}
			w += 16;
		}
		this.height += w;
		return this.height;
	}

	public void setText(final String newTarget) {
		// Width is AppData.screenWidth minus two style paddings minus 8.
		setWidth(AppData.screenWidth - getStyle().getPadding(1) - getStyle().getPadding(3) - 8);
		final int w = IconRegistry.titleFont.stringWidth(newTarget);
		// maxw is half the screen width, e.g. 120 on a 240-pixel screen: text 150 wide is wrapped,
		// text 100 wide stays a single line.
		final int maxw = AppData.screenWidth / 2;
		// wrap to at most two lines when wider than half the available width
		if (w > maxw) {
			this.lines = TextWrapper.wrap(newTarget, maxw, 2, IconRegistry.titleFont, false);
		} else {
			this.lines = new String[] { newTarget };
		}
	}

	public void setShowCorner(final boolean _onoff) {
		this.showCorner = _onoff;
	}

	public void setHighlighted(final boolean _onoff) {
		this.highlighted = _onoff;
		// Highlighting clears the corner flag, but clearing the highlight leaves it off, so
		// setShowCorner must be called again to restore it.
		if (this.highlighted) {
			this.showCorner = false;
		}
	}

	public void setIcon(final Bitmap newTarget) {
		this.icon = newTarget;
	}

    public final void paint(Graphics2 graphics) {
        int imageWidth = 0;
        int imageHeight = 0;
        // Clip covers x from 0 to AppData.screenWidth and keeps the current vertical clip.
        graphics.setClip(0, graphics.getClipY(), AppData.screenWidth, graphics.getClipHeight());
        graphics.setFont(IconRegistry.titleFont);
        if(getImage() != null)
        {
            imageWidth = getImage().getWidth();
            imageHeight = getImage().getHeight();
        }
        int pos;
        int span;
        // alignment 3 places the bubble on the right side
        if(getStyle().getAlign() == 3)
        {
            // The bubble begins height pixels left of the right edge minus 8; e.g. x 0, width 200
            // and height 116 give pos 76.
            pos = (getX() + getWidth()) - 8 - height;
            span = getHeight() - 1;
            Dialog.drawTooltip(graphics, true, title, getY(), height, pos, 0, span, color);
            Dialog.drawBevel(true, graphics, pos, getY(), height, span);
            Dialog.drawBorder(3, getWidth() + 2, getY() + 6, getWidth() + 2, getY() + 16, getWidth() + 1 + 8, getY() + 6, graphics);
            if(icon != null)
            {
                int titleWidth = graphics.getFont().stringWidth(title) + 18;
                // The titleWidth terms cancel, so the icon's right edge lands 9 pixels left of
                // pos.
                Dialog.drawClippedImage(graphics, icon, pos - titleWidth - 9 + titleWidth - icon.getWidth(), getHeight() - 5, color, panel.isEnabled());
            }
            int arrowX = pos - 9;
            // If both flags are set, both arrows are drawn at the same point.
            if(showCorner)
                Dialog.drawArrowLeft(graphics, arrowX, getHeight() - 4, panel.isEnabled());
            if(highlighted)
                Dialog.drawArrowRight(graphics, arrowX, getHeight() - 4, panel.isEnabled());
        } else
        {
            span = getHeight() - 1;
            pos = (getX() + 8) - 1;
            Dialog.drawTooltip(graphics, false, title, getY(), height, pos, height, span, color);
            Dialog.drawBevel(false, graphics, pos, getY(), height, span);
            Dialog.drawBorder(1, pos + 2, getY() + 6, pos + 2, getY() + 16, pos - 8, getY() + 6, graphics);
            if(icon != null)
            {
                Dialog.drawClippedImage(graphics, icon, pos + height + 9, getHeight() - 5, color, panel.isEnabled());
            }
            pos += 8;
        }
        graphics.setColor(0);
        if(getStyle().getAlign() == 3)
        {
            // Text starts 5 pixels inside pos; an image drawn there pushes the text right by its
            // width plus 3.
            span = pos + 5;
            int textX = span;
            pos = getY();
            if(getImage() != null)
            {
                textX += imageWidth + 3;
                // The image is centered vertically, then the single-line y moves down by half the
                // difference between the image and font heights, so one line sits level with the
                // image.
                pos = getY() + (getHeight() - imageHeight) / 2;
                graphics.drawImage(getImage(), span, pos);
                pos += (imageHeight - IconRegistry.titleFontHeight) / 2;
            }
            if(lines != null)
                if(lines.length == 1)
                {
                    graphics.drawString(lines[0], textX, pos);
                } else
                {
                    int lineCount = lines.length;
                    // The block is sized as font height plus 5 per line and centered with a
                    // 5-pixel offset, while lines advance by titleFontHeight; e.g. item height 60,
                    // font 12, two lines: block 34, first line at y + 18.
                    int lineY = lines.length * (graphics.getFont().getHeight() + 5);
                    lineY = getY() + (getHeight() - lineY) / 2 + 5;
                    for(int n = 0; n < lineCount; n++)
                    {
                        graphics.drawString(lines[n], textX, lineY);
                        lineY += IconRegistry.titleFontHeight;
                    }

                }
        } else
        {
            span = getX() + 10 + 5;
            int textX = getX() + 10 + 5;
            pos = getY();
            if(getImage() != null)
            {
                textX += imageWidth + 3;
                pos = getY() + (getHeight() - imageHeight) / 2;
                graphics.drawImage(getImage(), span, pos);
                pos += (imageHeight - IconRegistry.titleFontHeight) / 2;
            }
            if(lines.length == 1)
            {
                graphics.drawString(lines[0], textX, pos);
            } else
            {
                int lineCount = lines.length;
                int lineY = lines.length * (graphics.getFont().getHeight() + 5);
                lineY = getY() + (getHeight() - lineY) / 2 + 5;
                for(int n = 0; n < lineCount; n++)
                {
                    graphics.drawString(lines[n], textX, lineY);
                    lineY += IconRegistry.titleFontHeight;
                }

            }
        }
    }
}
