/*
 * List row view that renders a content item as a 35-pixel icon, a one-line trimmed id, wrapped
 * description lines and a grey url hint at the bottom right. createView fills the panel from a
 * ContentItem, wrapping the description once and caching the lines and height back on the item
 * with setTags and setLevel. The icon is requested from ImageDownloader with this panel as
 * callback. onImageLoaded scales it and repaints the listener widget, so setListener must be
 * called before an image arrives.
 */
package unnamed;

public final class TextLabelPanel extends Panel implements ImageCallback, ViewFactory {

	private TextItem layout = new TextItem();
	
	private String text = "";
	private String[] lines = null;
	
	private String hint = "";
	
	private Bitmap icon = null;

	private Widget listener;
	
	public final void setListener(Widget listener) {
		this.listener = listener;
	}

	public TextLabelPanel() {
		layout.getStyle().setAlpha(255);
		
		layout.getStyle().setColor(7372177);
		
		// The minimum height of 35 matches the icon size; a taller title font raises it to three
		// line heights.
		int size = Math.max(35, 3 * IconRegistry.titleFont.getHeight());
		
		setHeight(size);		
		setPreferredHeight(size);				
	}

	public final void paint(Graphics2 g) {
		// icon on the left, title and wrapped lines beside it, hint at the bottom right
		
		int x = getX();
		int y = getY();
		
		if (icon == null) {
			icon = IconRegistry.getIcon("8").scale(35, 35);
		} else {
			icon = icon.scale(35, 35);
		}
		
		x = x + 5;
		y = y + 5;
		g.drawImage(icon, x, y + 5);
		
		x = x + icon.getWidth() + 5;
		
		g.setColor(16777215);
		g.setFont(IconRegistry.chatFont);
		
		
		if (text != null) {
			// 35 is for the icon and 10 for margins; an over-wide id is cut to its first wrapped
			// line and stored back in text.
			int maxWidth = getWidth() - 35 - 10;
			if (g.getFont().stringWidth(getText()) > maxWidth) {
				text = TextWrapper.wrap(text, maxWidth, 1, g.getFont(), true)[0];
			}			
			
			g.drawString(getText(), x, y);
		}
		
		g.setFont(IconRegistry.titleFont);
		
		y = y + IconRegistry.titleFont.getHeight() + 5;
		
		if (lines != null) {
			for (int i=0; i < lines.length; i++) {
				g.drawString(lines[i], x, y);
				y = y + IconRegistry.titleFont.getHeight();
			}
			
		}
		
		if (hint != null) {
			g.setColor(10066329);
			
			// Hint is right-aligned with a 2 pixel margin, just below the last drawn line.
			g.drawString(hint, getWidth() - g.getFont().stringWidth(hint) - 2, y + 5);
		}		
	}

	public final void onImageFailed(String id) {
		
	}

	public final Widget createView(CommandEvent e, Object model, int count, boolean selected) {
		if (model != null) {
			ContentItem obj = (ContentItem)model;
			
			this.text = obj.getId();
			
			int height = 0;
			
			if (obj.getTags() != null) {
				lines = obj.getTags();
				height = obj.getLevel();				
			} else {
				
				String[] lines = null;
				
				if ((lines = TextWrapper.wrap(obj.getDescription(), AppData.screenWidth - 65, -1, IconRegistry.titleFont, false)) != null) {
					
					// Height covers the wrapped lines plus two more line heights and 15 pixels of
					// margin, at least 35; for example 3 lines with a 12 pixel font give 5*12+10+5
					// = 75.
					this.lines = lines;				

					// dimensions
					height = Math.max(35, (lines.length + 2) * IconRegistry.titleFont.getHeight() + 10 + 5);

					// Cached tags send later calls for the same item down the first branch,
					// skipping the rewrap.
					obj.setLevel(height);
					obj.setTags(lines);
					obj.clearDescription(null);		
				}
			}		
			
			setHeight(height);
			setPreferredHeight(height);
			
			this.hint = obj.getUrl();			
			this.icon = ImageDownloader.getInstance().loadImage(obj.getTitle(), "", 35, 100, AppData.cacheDir, this);
			
			return this;
		}	
		
		// A null model yields the shared default TextItem.
		return layout;
	}

	public final Widget createDefaultView() {
		return layout;
	}

	public final void onImageLoaded(String id, Bitmap img) {
		if (img != null) {			
			this.icon = img.scale(35, 35);
			listener.repaint();
		}
	}

	public final String getText() {
		if (text != null) {
			// Trimming and storing back, with null turned into an empty string, keeps paint and
			// the width check on the same value.
			text = text.trim();
		} else {
			text = "";
		}
		
		return text;
	}	
	
	
}
