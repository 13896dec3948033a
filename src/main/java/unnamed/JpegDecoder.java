/*
 * Turns each unit of a row of image planes into Huffman-coded JPEG bits. For each unit,
 * decodeBlocks level-shifts each 8×8 sample block, runs an integer forward DCT in place in
 * blockBuffer, and quantizes the result into coefficients in zigzag order. It then writes each
 * block's DC difference and AC run/size symbols through the HuffmanEncoder held by encoderState.
 * frame supplies the tables and the previous DC values, and is passed to every write.
 */
package unnamed;

public final class JpegDecoder {
   /**
    * Only its huffmanEncoder is used, fetched once per unit.
    */
   private EncoderState encoderState;
   /**
    * The quantize loop reads buffer[zigzag[index]] into output[index], so each entry gives the
    * row-major buffer position for one zigzag slot.
    */
   private static short[] zigzag = new short[]{0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63};
   /**
    * The level shift writes all 64 entries before the DCT passes read them, so nothing carries
    * over between blocks.
    */
   private int[] blockBuffer = new int[64];
   /**
    * Ten blocks per unit is the baseline JPEG limit. The sum of hSampling × vSampling
    * over all components must not exceed 10.
    */
   private int[][] coefficients = new int[10][64];

   public JpegDecoder(EncoderState encoderState) {
      this.encoderState = encoderState;
   }

   /**
    * planes is indexed by component, then row, then column. The row loop runs once with row 0, so
    * block tops depend on v alone, and frame.bitBuffer sets how many units are handled across.
    * coefficients is refilled for each unit and encoded before the next unit overwrites it.
    */
   final void decodeBlocks(JpegFrame frame, short[][][] planes, int rowIndex) {
      int[][] coefficients = this.coefficients;

      for(int row = 0; row <= 0; ++row) {
         for(int column = 0; column < frame.bitBuffer; ++column) {
            short block = 0;

            // Blocks are numbered across components in order, so a component with 2×2 sampling
            // fills four consecutive coefficients slots before the next component starts.
            for(short component = 0; component < frame.verticalSampling; ++component) {
               short[][] plane = planes[component];
               JpegComponent info = frame.scanTables[component];
               // The quantize loop indexes this table by zigzag position, so it must be stored in
               // zigzag order.
               short[] quantTable = frame.quantTables[info.quantTable];

               for(short v = 0; v < info.vSampling; ++v) {
                  for(short h = 0; h < info.hSampling; ++h) {
                     // + binds tighter than <<, so this is (row × vSampling + v) × 8.
                     // Example: column 2, hSampling 2, h 1 gives left = 40. The plane must
                     // cover 8 rows and 8 columns from that point.
                     int top = row * info.vSampling + v << 3;
                     int left = column * info.hSampling + h << 3;
                     int[] output = coefficients[block];
                     int[] buffer = this.blockBuffer;
                     int pos = 0;
                     int lines = 8;
                     int y = top;

                     // level-shift the 8x8 samples into the work buffer
                     while(--lines >= 0) {
                        // x is advanced before the first read, so the first sample comes from left
                        // and the next seven from left+1 to left+7. Subtracting 128 centres 8-bit
                        // samples on zero: 0 becomes -128 and 255 becomes 127.
                        int x = left;
                        short[] line = plane[y++];
                        x++;
                        buffer[pos++] = line[left] - 128;
                        buffer[pos++] = line[x++] - 128;
                        buffer[pos++] = line[x++] - 128;
                        buffer[pos++] = line[x++] - 128;
                        buffer[pos++] = line[x++] - 128;
                        buffer[pos++] = line[x++] - 128;
                        buffer[pos++] = line[x++] - 128;
                        buffer[pos++] = line[x] - 128;
                     }

                     // forward DCT on the rows
                     int offset = 0;
                     int remainingRows = 8;

                     // Results are written back in place, so the column pass reads the row
                     // outputs.
                     while(--remainingRows >= 0) {
                        int tmp0 = buffer[offset] + buffer[offset + 7];
                        int tmp7 = buffer[offset] - buffer[offset + 7];
                        int tmp1 = buffer[offset + 1] + buffer[offset + 6];
                        int tmp6 = buffer[offset + 1] - buffer[offset + 6];
                        int tmp2 = buffer[offset + 2] + buffer[offset + 5];
                        int tmp5 = buffer[offset + 2] - buffer[offset + 5];
                        int tmp3 = buffer[offset + 3] + buffer[offset + 4];
                        int tmp4 = buffer[offset + 3] - buffer[offset + 4];
                        int tmp10 = tmp0 + tmp3;
                        int tmp13 = tmp0 - tmp3;
                        int tmp11 = tmp1 + tmp2;
                        int tmp12 = tmp1 - tmp2;
                        // Plain sums are shifted left 2 and multiplied terms rounded down by 11
                        // bits here, while the column pass uses 5 and 18. That is a 13-bit gap in
                        // both passes, so all outputs share one scale as long as each multiplier
                        // carries 13 fraction bits, and the plain sums end 3 bits lower overall.
                        buffer[offset] = tmp10 + tmp11 << 2;
                        buffer[offset + 4] = tmp10 - tmp11 << 2;
                        int z1 = (tmp12 + tmp13) * 4433;
                        buffer[offset + 2] = ColorConverter.roundShift(z1 + tmp13 * 6270, 11);
                        buffer[offset + 6] = ColorConverter.roundShift(z1 + -tmp12 * 15137, 11);
                        int sum47 = tmp4 + tmp7;
                        int sum56 = tmp5 + tmp6;
                        int sum46 = tmp4 + tmp6;
                        int sum57 = tmp5 + tmp7;
                        int z5 = (sum46 + sum57) * 9633;
                        int p4 = tmp4 * 2446;
                        int p5 = tmp5 * 16819;
                        int p6 = tmp6 * 25172;
                        int p7 = tmp7 * 12299;
                        int q47 = -sum47 * 7373;
                        int q56 = -sum56 * 20995;
                        int q46 = -sum46 * 16069;
                        int q57 = -sum57 * 3196;
                        int z3 = q46 + z5;
                        int z4 = q57 + z5;
                        buffer[offset + 7] = ColorConverter.roundShift(p4 + q47 + z3, 11);
                        buffer[offset + 5] = ColorConverter.roundShift(p5 + q56 + z4, 11);
                        buffer[offset + 3] = ColorConverter.roundShift(p6 + q56 + z3, 11);
                        buffer[offset + 1] = ColorConverter.roundShift(p7 + q47 + z4, 11);
                        offset += 8;
                     }

                     // forward DCT on the columns
                     int col = 0;
                     int remainingCols = 8;

                     while(--remainingCols >= 0) {
                        int tmp0 = buffer[col + 0] + buffer[col + 56];
                        int tmp7 = buffer[col + 0] - buffer[col + 56];
                        int tmp1 = buffer[col + 8] + buffer[col + 48];
                        int tmp6 = buffer[col + 8] - buffer[col + 48];
                        int tmp2 = buffer[col + 16] + buffer[col + 40];
                        int tmp5 = buffer[col + 16] - buffer[col + 40];
                        int tmp3 = buffer[col + 24] + buffer[col + 32];
                        int tmp4 = buffer[col + 24] - buffer[col + 32];
                        int tmp10 = tmp0 + tmp3;
                        int tmp13 = tmp0 - tmp3;
                        int tmp11 = tmp1 + tmp2;
                        int tmp12 = tmp1 - tmp2;
                        buffer[col + 0] = ColorConverter.roundShift(tmp10 + tmp11, 5);
                        buffer[col + 32] = ColorConverter.roundShift(tmp10 - tmp11, 5);
                        int z1 = (tmp12 + tmp13) * 4433;
                        buffer[col + 16] = ColorConverter.roundShift(z1 + tmp13 * 6270, 18);
                        buffer[col + 48] = ColorConverter.roundShift(z1 + -tmp12 * 15137, 18);
                        int sum47 = tmp4 + tmp7;
                        int sum56 = tmp5 + tmp6;
                        int sum46 = tmp4 + tmp6;
                        int sum57 = tmp5 + tmp7;
                        int z5 = (sum46 + sum57) * 9633;
                        int p4 = tmp4 * 2446;
                        int p5 = tmp5 * 16819;
                        int p6 = tmp6 * 25172;
                        int p7 = tmp7 * 12299;
                        int q47 = -sum47 * 7373;
                        int q56 = -sum56 * 20995;
                        int q46 = -sum46 * 16069;
                        int q57 = -sum57 * 3196;
                        int z3 = q46 + z5;
                        int z4 = q57 + z5;
                        buffer[col + 56] = ColorConverter.roundShift(p4 + q47 + z3, 18);
                        buffer[col + 40] = ColorConverter.roundShift(p5 + q56 + z4, 18);
                        buffer[col + 24] = ColorConverter.roundShift(p6 + q56 + z3, 18);
                        buffer[col + 8] = ColorConverter.roundShift(p7 + q47 + z4, 18);
                        ++col;
                     }

                     // quantize in zigzag order with rounding
                     int index = 64;

                     while(--index >= 0) {
                        int value;
                        int quantized;
                        if ((value = buffer[zigzag[index]]) < 0) {
                           int magnitude = -value;
                           // Adding half the divisor before dividing rounds to the nearest step,
                           // and dividing negatives as magnitudes rounds them the same way.
                           // Example: with divisor 10, 14 becomes 1, 15 becomes 2 and -15 becomes
                           // -2.
                           int rounded = magnitude + (quantTable[index] >> 1);
                           int scaled = rounded / quantTable[index];
                           quantized = -scaled;
                        } else {
                           int rounded = value + (quantTable[index] >> 1);
                           quantized = rounded / quantTable[index];
                        }

                        output[index] = quantized;
                     }

                     ++block;
                  }
               }
            }

            // Huffman-encode every block of this unit
            HuffmanEncoder encoder = this.encoderState.huffmanEncoder;

            // coefficients[i] is taken as the block for componentIds[i] and that component's
            // tables.
            for(short i = 0; i < frame.componentCount; ++i) {
               short componentId = frame.componentIds[i];
               JpegComponent info = frame.scanTables[componentId];
               // The raw DC value is read before it is replaced by its difference from
               // frame.counts, and it then becomes the previous value for that component's next
               // block. Example: previous 40 and new 37 give a coded difference of -3.
               int dc = coefficients[i][0];
               coefficients[i][0] -= frame.counts[componentId];
               frame.counts[componentId] = dc;
               int[] blockData = coefficients[i];
               HuffmanTable dcTable = frame.dcTables[info.dcTable];
               HuffmanTable acTable = frame.acTables[info.acTable];
               int diff = blockData[0];
               int diffBits = diff;
               int magnitude = diff;
               // A negative value is written as value − 1 in its low size bits, the bitwise
               // complement of its magnitude. Example: -5 has magnitude 101, size 3, and -6 leaves
               // low bits 010.
               if (diff < 0) {
                  magnitude = -magnitude;
                  --diffBits;
               }

               int size = 0;

               for(; magnitude != 0; magnitude >>= 1) {
                  ++size;
               }

               encoder.writeBits(frame, dcTable.codes[size], dcTable.lengths[size]);
               // A zero difference writes only the size-0 code and no extra bits.
               if (size != 0) {
                  encoder.writeBits(frame, (short)diffBits, size);
               }

               int run = 0;

               for(int k = 1; k < 64; ++k) {
                  int coefficient;
                  if ((coefficient = blockData[k]) == 0) {
                     ++run;
                  } else {
                     // Before a nonzero coefficient, each full group of 16 zeros emits symbol 240,
                     // which the formula below gives as (15 << 4) + 0; up to 15 zeros stay in run.
                     for(; run > 15; run -= 16) {
                        encoder.writeBits(frame, acTable.codes[240], acTable.lengths[240]);
                     }

                     int bits = coefficient;
                     if (coefficient < 0) {
                        coefficient = -coefficient;
                        --bits;
                     }

                     // bitCount starts at 1 because the coefficient is nonzero; 6, binary 110,
                     // gives 3.
                     int bitCount = 1;

                     while((coefficient >>= 1) != 0) {
                        ++bitCount;
                     }

                     // Example: two zeros then -6 give symbol (2 << 4) + 3 = 35, followed by the
                     // low three bits of -7, which are 001.
                     int symbol = (run << 4) + bitCount;
                     encoder.writeBits(frame, acTable.codes[symbol], acTable.lengths[symbol]);
                     encoder.writeBits(frame, (short)bits, bitCount);
                     run = 0;
                  }
               }

               // Trailing zeros are closed with symbol 0. When coefficient 63 is nonzero, run is 0
               // and no closing symbol is written.
               if (run > 0) {
                  encoder.writeBits(frame, acTable.codes[0], acTable.lengths[0]);
               }
            }
         }
      }

   }
}
