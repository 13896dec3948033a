/*
 * A Bitmap backed by an int pixel array stored row by row, with width entries per row. crop copies
 * a rectangle into a new image. scale returns a resampled copy, and resize swaps the array and
 * size in place; both go through resample. draw passes the whole array to drawRgb and turns alpha
 * processing off only after setOpaque(true). toGraphics always throws, so this image cannot be
 * drawn onto.
 */
package unnamed;

public final class RgbImage extends Bitmap {
   private int width;
   private int height;
   private int[] pixels;
   private boolean opaque;

   public RgbImage(int[] pixels, int width, int height) {
      super(null);
      this.width = width;
      this.height = height;
      this.pixels = pixels;
   }

   public final Bitmap crop(int x, int y, int w, int h) {
      int[] result = new int[w * h];

      for(int i = 0; i < result.length; ++i) {
         // Pixel (col, row) of the crop comes from x + col + (y + row) * width. With width 10, x
         // 2, y 1, w 2 and i 3, that is 3 + 20 = 23. The rectangle must lie inside the image, or
         // the read goes out of bounds.
         int row = i / w;
         int col = i % w;
         int index = x + col + (y + row) * this.width;
         result[i] = this.pixels[index];
      }

      return new RgbImage(result, w, h);
   }

   /**
    * Returns this same object when the size is unchanged, otherwise a new image. resample takes
    * the target height before the width.
    */
   public final Bitmap scale(int newWidth, int newHeight) {
      int srcWidth = this.width;
      int srcHeight = this.height;
      if(srcWidth != newWidth || srcHeight != newHeight) {
         // resample gets a scratch buffer of one source row.
         int[] row = new int[srcWidth];
         int[] result = new int[newWidth * newHeight];
         resample(srcWidth, srcHeight, newHeight, newWidth, row, result);
         return new RgbImage(result, newWidth, newHeight);
      } else {
         return this;
      }
   }

   /**
    * Unlike scale, this replaces this image's own pixels and size; with an unchanged size nothing
    * is touched.
    */
   public final void resize(int newWidth, int newHeight) {
      int srcWidth = this.width;
      int srcHeight = this.height;
      if(srcWidth != newWidth || srcHeight != newHeight) {
         int[] row = new int[srcWidth];
         int[] result = new int[newWidth * newHeight];
         resample(srcWidth, srcHeight, newHeight, newWidth, row, result);
         this.width = newWidth;
         this.height = newHeight;
         this.pixels = result;
      }
   }

   public final Graphics2 toGraphics() {
      throw new RuntimeException("RGBImage objects can\'t be modified via graphics");
   }

   public final int[] getPixels() {
      return this.pixels;
   }

   final void readRgb(int[] target, int offset, int x, int y, int w, int h) {
      int source = y * this.width + x;

      for(int row = 0; row < h; ++row) {
         // Target rows are packed w entries apart from index 0, while the source index steps by
         // the full image width after each row.
         int start = row * w;

         for(int col = 0; col < w; ++col) {
            target[start + 0 + col] = this.pixels[source + col];
         }

         source += this.width;
      }

   }

   protected final void draw(Graphics2 g, Object target, int x, int y) {
      // The last argument turns alpha processing on unless the image was marked opaque.
      g.drawRgb(this.pixels, 0, x, y, this.width, this.height, !this.opaque);
   }

   public final void setOpaque(boolean opaque) {
      this.opaque = opaque;
   }

   public final boolean isOpaque() {
      return this.opaque;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }
}
