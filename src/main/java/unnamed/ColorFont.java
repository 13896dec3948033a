package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Bitmap font whose glyph image is tinted to the current drawing colour.
 */
final class ColorFont extends TextHandle {
	private int lastColor;
	private Bitmap image;
	private Object cacheKey;
	private final Hashtable colorCache = new Hashtable();
	/** The characters of the glyph strip, in order. */
	private final String charset;
	/** Each character's advance width, and the x of its glyph in the strip. */
	private final int[] widths;
	private final int[] offsets;

	ColorFont(Bitmap image, String charset, int[] widths, int[] offsets) {
		this.image = image;
		this.charset = charset;
		this.widths = widths;
		this.offsets = offsets;
	}

	/**
	 * Reuses the pixel array TaskQueue still holds under cacheKey; otherwise fetches the image's
	 * pixels again and registers them under a new key.
	 */
	private int[] getPixels() {
		int[] result = null;
		if (cacheKey != null) {
			result = (int[]) TaskQueue.getInstance().lookup(cacheKey);
			if (result != null)
				return result;
		}
		
		result = image.getCachedPixels();
		cacheKey = TaskQueue.getInstance().register(result);
		return result;
	}

	/** Looks up the advance width (x-offset) for the given char. Returns 0 if the char code is not in the table. */
	public final int searchChar(char ch) {
		int index = charset.indexOf(ch);
		return (index < 0) ? 0 : widths[index];
	}

	public final int size2() {
		return 0;
	}

	private void updateColor(Graphics2 g) {
		int color = g.getColor();
		if (color != this.lastColor) {
			int newColor = color;
			final ColorFont player = this;
			
			Integer oldKey = new Integer(player.lastColor);
			Integer newKey = new Integer(newColor);
			
			Hashtable cache = colorCache;
			if (cache.get(oldKey) == null) {
				Object oldCacheKey = TaskQueue.getInstance().register(player.image);
				cache.put(oldKey, oldCacheKey);
			}
			
			player.lastColor = newColor;
			boolean found = false;
			
			// Reuse a previously tinted image for this colour if it is still cached
			Object cacheKey = cache.get(newKey);
			Object cachedObj = TaskQueue.getInstance().lookup(cacheKey);
			
			if (cachedObj != null) {
				Bitmap cachedImg;
				if ((cachedImg = (Bitmap) cachedObj) == null) {
					cache.remove(newKey);
					if (cache.size() > 20) {
						Enumeration e = cache.keys();
						cache.remove(e.nextElement());
					}
				} else {
					player.image = cachedImg;
					if (cache.size() > 20) {
						Enumeration e = cache.keys();
						cache.remove(e.nextElement());
					}
					found = true;
				}
			} else {
				if (cache.size() > 20) {
					Enumeration e = cache.keys();	
					cache.remove(e.nextElement());
				}
			}
			
			if (!found) {
				// Drops the colour's alpha byte so OR-ing it into a pixel can't change that
				// pixel's alpha.
				player.lastColor = color & 0xffffff;

				int[] rgb = player.getPixels();

				// Keeps each pixel's alpha and replaces its RGB with the current colour, so glyph
				// shapes survive tinting.
				for (int i = 0; i < rgb.length; i++) {
					rgb[i] = player.lastColor | (rgb[i] & 0xff000000);
				}

				player.image = Bitmap.fromPixels(rgb, 0, 0);
			}
		}
	}

	public final void setMode(byte style) {
		int[] pixels = getPixels();

		for (int i = 0; i < pixels.length; i++) {
			// Fully transparent pixels are left alone; the rest take the current colour and alpha
			// raised by 30, capped at 255 (200 becomes 230, 240 becomes 255). The shared array is
			// edited in place.
			int alpha = pixels[i] >>> 24;

			if (alpha != 0) {
				pixels[i] = this.lastColor | (Math.min(30 + alpha, 255) << 24 & 0xff000000);
			}
		}
	}

	final void draw(Graphics2 g, char[] text, int offset, int length, int x, int y) {
		// If any character in the run is special, the whole run is rewritten once and the scan
		// stops.
		if (TaskQueue.getInstance().needsFallback()) {
			for (int i = 0; i < length; i++) {
				if (TaskQueue.getInstance().isSpecial(text[offset + i])) {
					String newText = TaskQueue.getInstance().replaceChars(new String(text, offset, length));
					text = newText.toCharArray();
					offset = 0;
					length = newText.length();
					break;
				}
			}
		}

		updateColor(g);

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		final ColorFont player = this;

		// Nothing is drawn when y falls outside the clip's vertical span.
		if (clipY > y || clipY + clipH < y) {
			return;
		}

		for (int i = 0; i < length; i++) {
			int index = charset.indexOf(text[offset + i]);
			
			if (index >= 0) {
				int w = widths[index];
				g.clipRect(x, y, w, clipY + clipH - y);

				if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
					g.drawImage(player.image, x - offsets[index], y);
				}
				x += widths[index];
				g.setClip(clipX, clipY, clipW, clipH);
			}
		}
	}

	/** Sums the advance widths for a char array subrange. */
	public final int search(char[] chars, int start, int len) {
		// Sums widths of chars[start] to chars[start + len - 1]; len 0 gives 0.
		int totalWidth = 0;
		for (int i = 0; i < len; i++) {
			totalWidth += searchChar(chars[i + start]);
		}
		return totalWidth;
	}

	/** Measures the rendered width of a string by summing per-char advance widths. */
	public final int searchSub(String str, int offset, int len) {
		return search(str.toCharArray(), offset, len);
	}

	/** Measures the rendered width of the full string. */
	public final int searchString(String str) {
		// Null or empty strings measure 0 without calling searchSub.
		return (str == null || str.length() == 0) ? 0 : searchSub(str, 0, str.length());
	}

	public final int firstValue() {
		return 0;
	}

	public final int secondValue() {
		return 0;
	}

	public final int thirdValue() {
		return 0;
	}

	/** Equal when of the same class with the same character set and width table. */
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}

		ColorFont other = (ColorFont) obj;
		if (charset.equals(other.charset)) {
			for (int i = 0; i < widths.length; i++) {
				if (widths[i] != other.widths[i]) {
					return false;
				}
			}

			return true;
		}

		return false;
	}
}
