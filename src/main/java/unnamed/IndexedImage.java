/*
 * Keeps an image as one palette index byte per pixel, row by row, and turns indices into palette
 * colours only when pixels are read or drawn. Cropping and scaling build new images that share the
 * palette but get their own index arrays. Drawing converts three rows at a time into a static
 * buffer that all instances share. Asking for a Graphics2 to draw into always throws.
 */
package unnamed;

public class IndexedImage extends Bitmap {
    private int width;
    private int height;

    /* The indices defining this image */
    byte[] indices;
    /* The palette used by this image */
    int[] palette;

    public IndexedImage(int width, int height, int[] palette, byte[] indices) {
        super(null);
        this.width = width;
        this.height = height;
        this.palette = palette;
        this.indices = indices;
        // The image is opaque only when a palette exists and every entry has alpha 0xFF; the first
        // entry with a lower alpha marks it as not opaque.
        if(this.palette == null) {
            setOpaque(false);
        } else {
            int i = 0;
            for(i = 0; i < this.palette.length; i ++) {
                if((this.palette[i] & ~0xffffff) != ~0xffffff) {
                    setOpaque(false);
                    return;
                }
            }
            setOpaque(true);
        }
    }

    public final Bitmap crop(int x, int y,
            int width, int height) {
        // Index i reads source column x + i % width and row y + i / width; with width 4, i = 6
        // reads column x + 2, row y + 1.
        byte[] adata = new byte[width * height];
        for(int i = 0; i < adata.length; i ++) {
            int row = y + i / width;
            adata[i] = indices[(x + i % width) + row
                    * this.width];
        }
        return new IndexedImage(width, height, palette, adata);
    }

    public final Graphics2 toGraphics() {
        throw new RuntimeException("Indexed image objects are immutable");
    }

    /**
    * Copies a block of pixels starting at (x, y) into rgb as palette colors.
    * @param rgb the target array of integers
    * @param offset not used
    * @param x the desired x
    * @param y the desired y
    * @param width the width of the block
    * @param height the number of rows
    */
    final void getRgbRows(int[] rgb, int offset, int x,
            int y, int width, int height) {
        // Output rows are packed at a stride of width from the start of rgb, while the source
        // index moves forward by the full image width for each row.
        int index = this.width * y + x;
        for(int i = 0; i < height; i ++) {
            int rowStart = i * width + 0;
            for(int col = 0; col < width; col ++)
                rgb[rowStart + col] = palette[indices[index + col] & 0xff];

            index += this.width;
        }
    }

    /**
     * Scratch buffer for up to three rows, reused across instances and grown when a wider image is
     * drawn.
     */
    static int[] rowBuffer;

    protected void draw(Graphics2 g, Object anchor, int x, int y) {
        if(rowBuffer == null || rowBuffer.length < width * 3)
            rowBuffer = new int[width * 3];
        int clipY = g.getClipY(), clipYMax = clipY + g.getClipHeight();
        int yStart = 0, yMax = height;
        // Only rows inside the vertical clip are converted; a clip starting at 50 with the image
        // at y 30 starts at row 20.
        if(clipY > y)
            yStart = clipY - y;
        if(clipYMax < y + height)
            yMax = clipYMax - y;
        for(int yCur = yStart; yCur < yMax; yCur += 3) {
            int index = yCur * width;
            // The last band can be shorter: with height 10 the bands hold 3, 3, 3 and 1 rows.
            int lineCount = Math.min(3, height - yCur);
            int count = width * lineCount;
            for(int i = 0; i < count; i ++)
                rowBuffer[i] = palette[indices[i + index] & 255];
            g.drawRgb(rowBuffer, 0, x, y + yCur, width, lineCount, true);
        }
    }
    
    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Swaps in the scaled indices; when the size is unchanged, scale returns this image and the
     * indices stay the same.
     */
    public void resize(int width, int height) {
        indices = ((IndexedImage) scale(width, height)).indices;
        this.width = width;
        this.height = height;
    }

    public Bitmap scale(int width, int height) {
        if(this.width != width || this.height != height) {
            Size size = new Size(width, height);
            this.getCached(size);
            Bitmap newImage = new IndexedImage(width, height, palette, scaleIndices(indices, width, height));
            this.putCached(size, newImage);
            return newImage;
        }
        return this;
    }

    /**
     * Nearest-neighbour scaling in 16.16 fixed point: sh16 is the source step for each target
     * column and sw16 for each target row, and each starts at half a step. Scaling width 4 to 2
     * gives a step of 2.0 starting at 1.0, so the target columns read source columns 1 and 3.
     */
    final byte[] scaleIndices(byte[] pixels1, int w2, int h2) {
        if(width == w2 && height == h2)
            /* No need to scale */
            return pixels1;
        byte[] pixels2 = new byte[w2 * h2];
        int sw16 = (height << 16) / h2;
        int sh16 = (width << 16) / w2;
        int sx16 = sh16 / 2;
        int sy16 = sw16 / 2;
        for(int x2 = 0; x2 < w2; x2 ++, sx16 += sh16) {
            int x1 = sx16 >> 16;
            for(int y2 = 0; y2 < h2; y2 ++, sy16 += sw16) {
                int y1 = sy16 >> 16;
                int di = x2 + y2 * w2;
                int si = x1 + y1 * width;
                // Positions outside either array are skipped, which leaves those target indices at
                // zero.
                if(di >= 0 && di < pixels2.length && si >= 0 && si < pixels1.length)
                    pixels2[di] = pixels1[si];
            }

            // Resets the row position before the next column.
            sy16 = sw16 / 2;
        }

        return pixels2;
    }

    /**
     * Every index goes through the palette; masking with 0xff reads indices as 0 to 255.
     */
    final int[] readPixels() {
        int[] rgb = new int[width * height];
        for(int i = 0; i < rgb.length; i ++) {
            int ix = indices[i] & 0xff;
            rgb[i] = palette[ix];
        }
        return rgb;
    }
}
