/*
 * Converts rows of a MIDP Image into three short planes using fixed-point lookup tables. init must
 * run first: it sizes the row buffers and the pixel row from the frame and fills a 2048-entry
 * table of eight 256-entry segments, each holding a channel value times a coefficient scaled by
 * 65536. convertRows reads one image line per output row starting at rowIndex, sums three table
 * entries per plane, shifts right by 16 and advances rowIndex so the next call continues below.
 * copyRows copies rowBuffers into the first plane only.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ColorConverter {

   int rowIndex;
   short[][] rowBuffers;
   int[] pixelRow;
   int[] coefficients;

   public ColorConverter() {
   }

   public ColorConverter(EncoderState state) {
      
   }

   /**
    * Divides by 2^shift, rounding half up; + binds before >>, so val=5, shift=1 gives (5+1)>>1 =
    * 3.
    */
   public static int roundShift(int val, int shift) {
     
      return val + (1 << shift - 1) >> shift;
   }

   public void init(JpegFrame frame) {
      this.rowBuffers = new short[frame.flags][frame.offset];
      this.coefficients = new int[2048];
      
      for(int i = 0; i < 256; ++i) {
         this.coefficients[i] = i * 19595;
         this.coefficients[i + 256] = i * 38470;
         // The added 32768 is half of 65536, so the later >>16 rounds instead of truncating.
         this.coefficients[i + 512] = i * 7471 + 32768;
         this.coefficients[i + 768] = i * -11059;
         this.coefficients[i + 1024] = i * -21710;
         // 8388608 is 128 << 16, so after the shift this segment adds 128; both the second and
         // third planes read it.
         this.coefficients[i + 1280] = i * 32768 + 8388608;
         this.coefficients[i + 1536] = i * -27439;
         this.coefficients[i + 1792] = i * -5329;
      }

      this.rowIndex = 0;
      this.pixelRow = new int[frame.offset];
   }

   public void convertRows(JpegFrame frame, int rows, short[][][] out) {
      Image image = frame.image;
      int width = frame.offset;
      int[] row = this.pixelRow;
      int[] tab = this.coefficients;
      int idx = this.rowIndex;

      for(int i = 0; i < rows; ++i) {
         int imageWidth = image.getWidth();
         image.getHeight();
         // Fills row with imageWidth pixels of line idx; row holds frame.offset slots and the loop
         // below reads frame.offset of them.
         image.getRGB(row, 0, imageWidth, 0, idx++, imageWidth, 1);

         for(int j = 0; j < width; ++j) {
            int rgb = row[j];
            int r = rgb >> 16 & 255;
            int g = rgb >> 8 & 255;
            int b = rgb & 255;
            // Example: white (255,255,255) gives 255*(19595+38470+7471)+32768 = 16744448, and >>16
            // yields 255.
            out[0][i][j] = (short)(tab[r] + tab[g + 256] + tab[b + 512] >> 16);
            out[1][i][j] = (short)(tab[r + 768] + tab[g + 1024] + tab[b + 1280] >> 16);
            out[2][i][j] = (short)(tab[r + 1280] + tab[g + 1536] + tab[b + 1792] >> 16);
         }
      }

      // Kept in the field so the next call reads the lines that follow.
      this.rowIndex += rows;
   }

   public void copyRows(JpegFrame frame, int rows, short[][][] out) {
      for(int k = 0; k < rows; ++k) {
         for(int l = 0; l < frame.offset; ++l) {
            out[0][k][l] = this.rowBuffers[k][l];
         }
      }
   }
}
