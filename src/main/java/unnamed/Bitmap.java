/*
 * Wraps a platform image object and derives new bitmaps from it: cropping, scaling, alpha and mask
 * changes, tinting and thumbnails. All native work goes through
 * Platform.getInstance().getImageFactory(). Platform's register/resolve pairs hold caches of
 * scaled copies and pixel arrays by key, and resolve can give null, so each cache is rebuilt on
 * demand. A rotation of 90 or 270 swaps the reported width and height. Transparency is tracked
 * lazily in alphaKnown and opaque: derived bitmaps either preset it or leave it to isOpaque.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Bitmap {

    /**
	 * The UI toolkit specific image data.
	 */
	private Object nativeImage;
    /**
     * Set false on construction and copied onto scaled copies.
     */
    private boolean loaded;
    private String sourceName;
    private byte[] sourceBytes;
    /**
     * Degrees. 90 and 270 swap getWidth and getHeight, and draw passes the value on to drawImage.
     */
    private int rotation;

    /**
     * Every factory method ends here. Opacity stays unknown (alphaKnown false) until isOpaque,
     * setOpaque or a deriving method sets it.
     */
    protected Bitmap(Object data) {
        this.nativeImage = data;
        this.loaded = false;
    }

    /**
     * Used by withAlpha and withTint. Unlike fromPixels, it does not retry after an
     * OutOfMemoryError.
     */
    private Bitmap(int[] rgb, int width, int height) {
        this(Platform.getInstance().getImageFactory().createRgbImage(rgb, width, height));
    }

	/**
	 * The table maps a Size to a Platform key, not to a Bitmap, and is reached only through
	 * cacheKey. If resolve loses the table, a fresh empty one is registered and cacheKey is
	 * replaced, so the scaled copies cached so far are recomputed.
	 */
	private Hashtable getScaleCache() {
		Hashtable scaleCache;
		if (this.cacheKey == null) {
			scaleCache = new Hashtable();
			this.cacheKey = Platform.getInstance().register(scaleCache);
		} else {
			scaleCache = (Hashtable) Platform.getInstance().resolve(this.cacheKey);
			if (scaleCache == null) {
				scaleCache = new Hashtable();
				this.cacheKey = Platform.getInstance().register(scaleCache);
			}
		}
		return scaleCache;
	}

	/**
	 * Two lookups: Size to key in the table, then key to Bitmap through Platform. Either can come
	 * back empty, and scaled treats a null result as a miss. Because scaled builds a new Size for
	 * each call, the lookup depends on Size's equals and hashCode.
	 */
	final Bitmap getCached(Size size) {
		Object scaleCacheKey = getScaleCache().get(size);
		return (Bitmap) Platform.getInstance().resolve(scaleCacheKey);
	}

	final void putCached(Size size, Bitmap scaledImage) {
		Object imageKey;
		// The table keeps only the key, so the scaled copy lives only as long as Platform keeps it
		// resolvable.
		imageKey = Platform.getInstance().register(scaledImage);
		getScaleCache().put(size, imageKey);
	}

    public void prepare() {
    }

	/**
	 * While false, opaque holds no valid value.
	 */
	private boolean alphaKnown = false;
    private boolean opaque;

    void setOpaque(boolean opaque) {
        this.opaque = opaque;
		this.alphaKnown = true;
	}

	/**
	 * Returns the input unchanged when it is null, when either side is exactly 75, or when both
	 * sides are under 75. Otherwise it clamps w and h to any side below 75, makes them equal to
	 * the smaller one, and crops a centred square. Example: a 200x100 image with w=h=80 gives
	 * crop(60, 10, 80, 80).
	 */
	public static Bitmap fitInto(Bitmap _im, int ow, int oh, int w, int h) {
		int offX, offY, maxsize;
		if (_im == null) {
			return null;
		}
		if (_im.getWidth() == 75 || _im.getHeight() == 75) {
			return _im;
		}
		if (_im.getWidth() >= 75 || _im.getHeight() >= 75) {
			if (_im.getHeight() >= 75 || _im.getWidth() >= 75) {
				if (75 > _im.getWidth()) {
					w = _im.getWidth();
				}
				if (75 > _im.getHeight()) {
					h = _im.getHeight();
				}
				offX = 0;
				offY = 0;
				if (w != h) {
					maxsize = Math.min(w, h);
					w = maxsize;
					h = maxsize;
				}
				if (offX + w <= _im.getWidth() && offY + h <= _im.getHeight()) {
					offX += (_im.getWidth() - w) / 2;
					offY += (_im.getHeight() - h) / 2;
					return _im.crop(offX, offY, w, h);
				}
				// Reached when the square is larger than a side of the image. It is then cut from
				// the top-left corner.
				return _im.crop(0, 0, w, h);
			}
		}
		return _im;
	}

    // keeps the low byte of every pixel
    public final Object toIndexedImage() {
        // The pixels come from the shared cached array, so a second call reuses it while Platform
        // still resolves it.
        int[] pixels = this.getCachedPixels();
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            data[i] = (byte) pixels[i];
        }
        return new IndexedImage(this.getWidth(), this.getHeight(), null, data);
    }

    /**
     * _alpha must be an IndexedImage of this bitmap's size. The loop runs over the mask's byte
     * count, which must not exceed width times height. Each mask byte replaces the pixel's alpha
     * and keeps its RGB: mask 0x80 over 0xFF123456 gives 0x80123456.
     */
    public final Bitmap applyMask(Object _alpha) {
        int[] rgbarray = this.getPixels();
        IndexedImage ii = (IndexedImage) _alpha;
        byte[] aa = ii.indices;
        int w = ((IndexedImage) _alpha).getWidth();
        int h = ((IndexedImage) _alpha).getHeight();
        if (w != this.getWidth() || h != this.getHeight()) {
            throw new IllegalArgumentException(
                    "Mask and image sizes don't match");
        } else {
            for (int i = 0; i < aa.length; i++) {
                int alpha = aa[i] & 0xff;
                alpha = (alpha << 24) & 0xff000000;
                rgbarray[i] = (0x00ffffff & rgbarray[i]) | alpha;
            }
            return fromPixels(rgbarray, w, h);
        }
    }

    public Bitmap crop(int x, int y, int width, int height) {
		// The region goes straight to readRgb with no bounds check here. The new bitmap copies
		// this one's opacity flags without rescanning.
		int[] rgbarray = new int[width * height];
		this.readRgb(rgbarray, 0, x, y, width, height);
        Bitmap b = new Bitmap(Platform.getInstance().getImageFactory().createRgbImage(rgbarray, width, height));
		b.opaque = this.opaque;
		b.alphaKnown = this.alphaKnown;
		return b;
	}

    /**
     * Scales each pixel's alpha by a/255. Fully transparent pixels stay as they are, fully opaque
     * ones get exactly a, and the rest are multiplied by f and truncated. Example: a=(byte)128
     * gives f≈0.502, so alpha 100 becomes 50. The mask a & 0xFF makes negative bytes such as
     * (byte)200 count as 200.
     */
    public final Bitmap withAlpha(byte a) {
		int width = this.getWidth();

        int height = this.getHeight();
        int imageLength = width * height;
        int[] rgbarray = this.getPixels();
        int alpha = ((a << 24) & 0xff000000);
        int a1 = (a & 0xFF);
		float f = a1 / 255.0f;
        for (int i = 0; i < imageLength; i++) {
            int a2 = rgbarray[i] >>> 24;
            if (a2 == 0) {
                continue;
            }
            if (a2 == 0xFF) {
                rgbarray[i] = (0x00ffffff & rgbarray[i]) | alpha;
                continue;
            }
            // a2 * f
			a2 = (int) (a2 * f);
			a2 = (a2 << 24) & 0xff000000;
			rgbarray[i] = (0x00ffffff & rgbarray[i]) | a2;
		}
		Bitmap b = new Bitmap(rgbarray, width, height);
		
		// Marked non-opaque without a scan, even when a is 255.
		b.alphaKnown = true;
		b.opaque = false;
		return b;
	}
	
	/**
	 * Every pixel with nonzero alpha gets alpha 0x55 and keeps its RGB, so 0xFF336699 becomes
	 * 0x55336699. Any such pixel whose RGB is 0xFF7777 becomes fully transparent. Pixels that were
	 * fully transparent stay untouched.
	 */
	public final Bitmap withTint(byte alpha, int color) {
		int w = this.getWidth();
		int h = this.getHeight();
		int len = w * h;
		int[] ARGB = new int[len];
        this.readRgb(ARGB, 0, 0, 0, w, h);
        for (int i = 0; i < len; i++) {
            if ((ARGB[i] & 0xff000000) != 0) {
                ARGB[i] = (ARGB[i] & 0x00ffffff) | 0x55000000;
                if (0xFF7777 == (0x00ffffff & ARGB[i])) {
                    ARGB[i] = 0;
                }
            } 
        }
		Bitmap image = new Bitmap(ARGB, w, h);
		image.alphaKnown = true;
		image.opaque = false;
		return image;
	}

    /**
     * On OutOfMemoryError it asks for garbage collection twice and retries once; a second failure
     * propagates. The other factory methods follow the same pattern.
     */
    public static Bitmap load(String fileName) throws IOException {
        try {
            return new Bitmap(Platform.getInstance().getImageFactory().createImage(fileName));
        } catch (OutOfMemoryError oome) {
			System.gc();
			System.gc();
            return new Bitmap(Platform.getInstance().getImageFactory().createImage(fileName));
        }
    }

    /**
     * Takes the native object as is, with no decoding and no opacity probe.
     */
    public static Bitmap wrap(Object nativeImage) {
        return new Bitmap(nativeImage);
    }

    public static Bitmap load(InputStream _is) throws IOException {
        try {
            return new Bitmap(Platform.getInstance().getImageFactory().createImageFromStream(_is));
        } catch (OutOfMemoryError oome) {
			System.gc();
			System.gc();
            return new Bitmap(Platform.getInstance().getImageFactory().createImageFromStream(_is));
        }
    }

    public static Bitmap fromPixels(int[] rgbarray, int width, int height) {
        Bitmap image = null;
        try {
			image =
                    new Bitmap(Platform.getInstance().getImageFactory().createRgbImage(rgbarray, width, height));
			return image;
		} catch (OutOfMemoryError oome) {
			System.gc();
			System.gc();
            return new Bitmap(Platform.getInstance().getImageFactory().createRgbImage(rgbarray, width, height));
        }
	}
	
	public static Bitmap createBlank(int width, int height, int transcolor) {
		try {
			return new Bitmap(Platform.getInstance().getImageFactory().createBlankImage(width, height, 0xffffffff));
		} catch (OutOfMemoryError oome) {
			System.gc();
			System.gc();
			return new Bitmap(Platform.getInstance().getImageFactory().createBlankImage(width, height, 0xffffffff));
		}
	}
	
	public static Bitmap fromBytes(byte[] bytes, int offset, int length) {
		try {
			Object image;
			// A null from the factory turns into an IllegalArgumentException that carries the
			// length.
			if ((image = Platform.getInstance().getImageFactory().createImageFromBytes(bytes, offset, length)) == null) {
				throw new IllegalArgumentException(
                        "create image failed for the given image data of length: "
                                + length);
            }
            return new Bitmap(image);
        } catch (OutOfMemoryError oome) {
			System.gc();
			System.gc();
            return new Bitmap(Platform.getInstance().getImageFactory().createImageFromBytes(bytes, offset, length));
        }
    }
	
	/**
	 * The graphics draw into the native image itself, so they change this bitmap. An array already
	 * held by getCachedPixels is not refreshed.
	 */
	public Graphics2 toGraphics() {
		return new Graphics2(Platform.getInstance().getImageFactory().getGraphics(this.nativeImage));
    }

    /**
     * Reports the size as drawn: at 90 or 270 degrees the native height is the width.
     */
    public int getWidth() {
		if (this.rotation != 0
                && (this.rotation == 90
                || this.rotation == 270)) {
            return Platform.getInstance().getImageFactory().getHeight(this.nativeImage);
		} else {
            return Platform.getInstance().getImageFactory().getWidth(this.nativeImage);
        }
	}

    public int getHeight() {
        if (this.rotation != 0
                && (this.rotation == 90
                || this.rotation == 270)) {
            return Platform.getInstance().getImageFactory().getWidth(this.nativeImage);
		} else {
            return Platform.getInstance().getImageFactory().getHeight(this.nativeImage);
        }
	}

    protected void draw(Graphics2 g, Object port, int x, int y) {
		g.drawImage(this.nativeImage, x, y, this.rotation);
	}

    /**
     * Copies an ARGB region through the factory's getRgb. The pixels are written starting at index
     * 0 of rgb.
     */
    void readRgb(int[] rgb, int offset, int x, int y, int width, int height) {
		Platform.getInstance().getImageFactory().getRgb(this.nativeImage, rgb, 0,
                x, y, width, height);
	}
	
	/**
	 * Returns a new array on each call, so callers such as applyMask and withAlpha may change it
	 * freely.
	 */
	public int[] getPixels() {
		return this.readPixels();
    }

	/**
	 * A Platform key for the pixel array, not the array itself.
	 */
	private Object pixelCache;
	/**
	 * Returns a shared array that later callers get again, so it must not be modified. If the key
	 * no longer resolves, the pixels are read again and registered under a new key.
	 */
	public int[] getCachedPixels() {
		Bitmap bitmap = this;
		int[] pixels;
		if (bitmap.pixelCache != null) {
			pixels = (int[]) Platform.getInstance().resolve(bitmap.pixelCache);
		} else {
			pixels = null;
		}
		if (pixels == null) {
			pixels = bitmap.readPixels();
			bitmap.pixelCache = Platform.getInstance().register(pixels);
		}
		return pixels;
	}

	int[] readPixels() {
		int[] video, video2;
		int i2, width, height;
		// The size follows getWidth and getHeight, so it already reflects any rotation.
		video2 = new int[(width = this.getWidth()) * (height = this.getHeight())];
		i2 = 0;
		this.readRgb(video2, i2, 0, 0, width, height);
		video = video2;
		return video;
    }

    /**
     * Uses the smaller of the two ratios so that both sides fit and the aspect is kept. Example:
     * 200x100 into 50x50 gives ratios 0.5 and 0.25, so the result is 50x25.
     */
    public final Bitmap scaleToFit(int width, int height) {
        float imh = ((float) height) / this.getHeight();
        float imw = ((float) width) / this.getWidth();
        float scale = (imh < imw) ? imh : imw;
        return this.scaled((int) (this.getWidth() * scale), (int) (this
                .getHeight() * scale));
    }

    /**
     * Returns this bitmap for its own size. A -1 in one dimension derives that side from the
     * aspect, clamps it to at least 1 and recurses with both sides set. Example: 200x100 with (-1,
     * 50) becomes (100, 50). Results are cached per Size.
     */
    private Bitmap scaled(int width, int height) {
		if (width == this.getWidth() && height == this.getHeight()) {
            return this;
		}
        if (width == -1) {
            float scale = ((float) height) / this.getHeight();
            width = (int) (this.getWidth() * scale);
            if (width < 1) {
                width = 1;
            }
            return this.scale(width, height);
        } else if (height == -1) {
            float scale = ((float) width) / this.getWidth();
            height = (int) (this.getHeight() * scale);
            if (height < 1) {
                height = 1;
            }
            return this.scale(width, height);
        }
        Bitmap scaledImage = this.getCached(new Size(width, height));
		if (scaledImage != null) {
			return scaledImage;
        }

        // When source bytes exist, a fresh native image is decoded from them, so the resize starts
        // from the source data. If there are no bytes or decoding fails, the copy starts from the
        // same native object.
        if (this.sourceBytes != null) {
            try {
                scaledImage = new Bitmap(Platform.getInstance().getImageFactory().createImageFromStream(new ByteArrayInputStream(this.sourceBytes)));
                scaledImage.loaded = this.loaded;
                scaledImage.sourceName = this.sourceName;
                scaledImage.sourceBytes = this.sourceBytes;
            } catch (IOException e) {
                scaledImage = new Bitmap(this.nativeImage);
            }
        } else {
            scaledImage = new Bitmap(this.nativeImage);
        }
        // The copy shares this bitmap's scale table, so its own scale calls look up and store
        // sizes in that same table. Opacity flags are not copied, so the copy probes again.
        scaledImage.cacheKey = this.cacheKey;
        scaledImage.resize(width, height);
        scaledImage.rotation = this.rotation;
        scaledImage.loaded = this.loaded;
        scaledImage.sourceName = this.sourceName;
        scaledImage.sourceBytes = this.sourceBytes;
        this.putCached(new Size(width, height), scaledImage);
        return scaledImage;
    }

    public Bitmap scale(int width, int height) {
        return this.scaled(width, height);
    }

    /**
     * Only a non-square image with a square target takes the cropping path; everything else is
     * plainly scaled. If both sides exceed the target, the image is scaled by the larger ratio, a
     * top-left square one pixel shorter than its smaller side is cut, and that square is scaled.
     * Example: 200x100 to 50x50 scales to 100x50, crops 49x49 and scales to 50x50. An
     * OutOfMemoryError falls back to plain scaling.
     */
    public final Bitmap thumbnail(int width, int height) {
        if (this.getWidth() != this.getHeight() && width == height) {
			try {
                if (this.getWidth() <= width && this.getHeight() <= height) {
                    return this;
                }

                int ww = this.getWidth();
                int wh = this.getHeight();
                if (ww > width && wh > height) {
                        Bitmap scaledBM;
                        float imh = ((float) height) / this.getHeight();
                        float imw = ((float) width) / this.getWidth();
                        // scale by the larger factor so the square crop is filled
                        float scale = (imh < imw) ? imw : imh;
                        scaledBM = this.scaled((int) (this.getWidth() * scale), (int) (this
                                .getHeight() * scale));
					int newLength = Math.min(scaledBM.getWidth(), scaledBM
                            .getHeight())
                            - 1;
                    scaledBM = scaledBM.crop(0, 0, newLength, newLength);
                    return scaledBM.scale(width, height);
                } else if (ww - 1 > wh - 1) {
                    return this.crop(0, 0, width, wh - 1);
                } else if (ww - 1 < wh - 1) {
                    return this.crop(0, 0, ww - 1, height);
                } else {
                    int newLength = Math.min(ww, wh) - 1;
                    return this.crop(0, 0, newLength, newLength);
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return this.scale(width, height);
    }

    /**
     * Returns the native object itself, not a copy.
     */
    public final Object getData() {
        return this.nativeImage;
    }

    public void resize(int width, int height) {
        // Replaces the native image in place. The scale table and the cached pixel array are left
        // untouched.
        this.nativeImage = Platform.getInstance().getImageFactory().scaleImage(
                this.nativeImage, width, height);
    }

	// nearest-neighbour resampling into target; tracks whether all copied pixels are opaque
    final boolean resample(int srcWidth, int srcHeight, int dstHeight, int dstWidth, int[] row, int[] target) {
		int xStep, xPos, yPos, yStep;
		int index;

		// Steps are fixed point with 16 fractional bits, and each position starts half a step in
		// so that sampling hits pixel centres. Example: srcWidth 100 and dstWidth 50 give xStep
		// 131072 (2.0) and read source columns 1, 3, 5 and so on. Note the argument order:
		// dstHeight comes before dstWidth.
		yStep = (srcHeight << 16) / dstHeight;
		xStep = (srcWidth << 16) / dstWidth;
		xPos = (xStep) / 2;
		yPos = yStep / 2;
		boolean setOpaque = false;
		// Opacity is tracked only when available memory is at most 65536 and alpha is still
		// unknown. Otherwise the stored opaque value is returned unchanged.
		if (Platform.getInstance().getAvailableMemory() <= 65536 && !this.alphaKnown) {
			setOpaque = true;
		}
		boolean opaque = true;
		for (int y = 0; y < dstHeight; y++) {
			// Reads one source row for each destination row. row must hold at least srcWidth
			// entries.
			this.readRgb(row, 0, 0, yPos >> 16, srcWidth, 1);
			for (int x = 0; x < dstWidth; x++) {
				int srcX = xPos >> 16;
				// Writes that would land outside target, or read past row, are skipped instead of
				// throwing.
				if ((index = x + y * dstWidth) >= 0 && index < target.length && srcX < row.length) {
					target[index] = row[srcX];
					if (setOpaque && opaque && (row[srcX] & 0xff000000) != 0xff000000) {
						opaque = false;
					}
				}

				xPos += xStep;
			}
			yPos += yStep;
			// Each destination row starts again at the first sample column.
			xPos = xStep / 2;
		}
		if (setOpaque) {
			this.opaque = opaque;
		}
		return this.opaque;
	}

    public boolean isLoaded() {
        return this.loaded;
    }

    /** True for images that change over time (FrameAnimation); a plain image is still. */
    public boolean isAnimated() {
        return false;
    }

    /**
     * Stamps lastUsed with the time of this call and always reports false.
     */
    public boolean isDone() {
        if (this.lastUsed == -1) {
			this.lastUsed = System.currentTimeMillis();
        }
        this.lastUsed = System.currentTimeMillis();

        return false;
    }

    /**
     * Asks the factory only once and caches the answer. setOpaque and the deriving methods can
     * preset it.
     */
    public boolean isOpaque() {
        if (!this.alphaKnown) {
            this.opaque = Platform.getInstance().getImageFactory().isOpaque(this.nativeImage);
            this.alphaKnown = true;
        }
        return this.opaque;
    }

	/**
	 * Shared with scaled copies, so they all use one scale table.
	 */
	private Object cacheKey;
	/**
	 * Stays -1 until isDone first runs.
	 */
	private long lastUsed = -1L;
	
}
