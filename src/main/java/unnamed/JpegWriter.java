/*
 * Writes JPEG header segments for a JpegFrame to its output stream, and separately holds eight
 * metadata strings with getters. writeHeaders emits the start-of-image marker, one DQT segment for
 * each quantization table that a component references, then the SOF0 frame header. writeScan emits
 * DHT segments for each scan component's DC and AC tables, then the SOS header. Every IOException
 * is passed to Errors.fail as text. Each Huffman table keeps a written flag, so it is emitted at
 * most once.
 */
package unnamed;

import java.io.IOException;

public class JpegWriter {
   private String title;
   private String author;
   private String subject;
   private String keywords;
   private String creator;
   private String producer;
   private String creationDate;
   private String modDate;

   public JpegWriter() {
   }

   private static void writeByte(JpegFrame frame, int value) {
      try {
         frame.output.writeByte(value);
      } catch (IOException e) {
         Errors.fail(e.toString());
      }

   }

   /**
    * A JPEG marker is 0xFF followed by its code byte, here given as a signed byte.
    */
   static void writeMarker(JpegFrame frame, byte marker) {
      writeByte(frame, 255);
      writeByte(frame, marker);
   }

   private static void writeWord(JpegFrame frame, int value) {
      // Writes the value big-endian: 0x1234 becomes 0x12 then 0x34.
      writeByte(frame, value >> 8 & 255);
      writeByte(frame, value & 255);
   }

   private static void writeHuffmanTable(JpegFrame frame, int index, boolean ac) {
      HuffmanTable table;
      if(ac) {
         table = frame.acTables[index];
         // AC tables put class 1 in the high nibble, so AC table 1 is written as 0x11; the failure
         // message also shows this adjusted number.
         index += 16;
      } else {
         table = frame.dcTables[index];
      }

      if(table == null) {
         Errors.fail("Huffman table " + index + " was not defined");
      }

      int i;
      int count;
      if(!table.written) {
         int j;
         writeMarker(frame, (byte)-60);
         count = 0;

         // counts is indexed by code length from 1 to 16, and its sum is the number of symbol
         // bytes that follow.
         for(i = 1; i <= 16; ++i) {
            count += table.counts[i];
         }

         // The length covers itself (2), the class and id byte (1), the 16 counts and one byte per
         // symbol, so 12 symbols give 31.
         writeWord(frame, count + 2 + 1 + 16);
         writeByte(frame, index);

         for(j = 1; j <= 16; ++j) {
            writeByte(frame, table.counts[j]);
         }

         for(j = 0; j < count; ++j) {
            writeByte(frame, table.values[j]);
         }

         table.written = true;
      }

   }

   public static void writeHeaders(JpegFrame frame) {
      short[] used = new short[4];
      writeMarker(frame, (byte)-40);

      int i;
      for(i = 0; i < 4; ++i) {
         used[i] = 0;
      }

      // This marks which of the four table slots any component uses, so each used table is written
      // once however many components share it.
      for(i = 0; i < frame.depth; ++i) {
         used[frame.huffmanTables[i].quantTable] = 1;
      }

      JpegFrame target;
      for(i = 0; i < 4; ++i) {
         if(used[i] != 0) {
            target = frame;
            int table = i;
            JpegFrame out = frame;
            writeMarker(frame, (byte)-37);
            int length = 2;
            int j = length + 1;
            // The DQT length is 2 + 65 = 67: the length field, one precision and id byte, and 64
            // one-byte entries.
            length += 65;
            writeWord(out, length);
            writeByte(out, table);

            for(j = 0; j < 64; ++j) {
               // Each entry is written as a single byte, so only its low 8 bits reach the output.
               writeByte(out, out.quantTables[table][j]);
            }
         }
      }

      byte marker = -64;
      target = frame;
      writeMarker(frame, marker);
      i = 2;
      // The SOF0 length is 8 plus 3 per component, so 3 components give 17.
      int headerLength = i + 1;
      headerLength += 5;
      headerLength += 3 * target.depth;
      writeWord(target, headerLength);
      // The bytes fill the SOF0 fields in order: precision, height, width and component count.
      // Each component then adds its id, its sampling factors packed horizontal-high, and its
      // quantization table index.
      writeByte(target, target.quality);
      writeWord(target, target.position);
      writeWord(target, target.offset);
      writeByte(target, target.depth);

      for(i = 0; i < target.depth; ++i) {
         writeByte(target, target.huffmanTables[i].id);
         writeByte(target, (target.huffmanTables[i].hSampling << 4) + target.huffmanTables[i].vSampling);
         writeByte(target, target.huffmanTables[i].quantTable);
      }

   }

   public static void writeScan(JpegFrame frame) {
      int i;
      // verticalSampling serves as the scan's component count here and in the SOS header.
      for(i = 0; i < frame.verticalSampling; ++i) {
         writeHuffmanTable(frame, frame.scanTables[i].dcTable, false);
         writeHuffmanTable(frame, frame.scanTables[i].acTable, true);
      }

      JpegFrame target = frame;
      writeMarker(frame, (byte)-38);
      i = 2;
      int length = i + 1;
      length += 3;
      // The SOS length is 6 plus 2 per component, so 3 components give 12.
      length += 2 * target.verticalSampling;
      writeWord(target, length);
      writeByte(target, target.verticalSampling);

      for(i = 0; i < target.verticalSampling; ++i) {
         writeByte(target, target.scanTables[i].id);
         writeByte(target, (target.scanTables[i].dcTable << 4) + target.scanTables[i].acTable);
      }

      // Spectral selection from 0 to 63 and successive approximation 0 describe one full baseline
      // scan.
      writeByte(target, 0);
      writeByte(target, 63);
      writeByte(target, 0);
   }

   public JpegWriter(String title, String author, String subject, String keywords, String creator, String producer, String creationDate, String modDate) {
      this.title = title;
      this.author = author;
      this.subject = subject;
      this.keywords = keywords;
      this.creator = creator;
      this.producer = producer;
      this.creationDate = creationDate;
      this.modDate = modDate;
   }

   public String getTitle() {
      return this.title;
   }

   public String getAuthor() {
      return this.author;
   }

   public String getSubject() {
      return this.subject;
   }

   public String getKeywords() {
      return this.keywords;
   }

   public String getCreator() {
      return this.creator;
   }

   public String getProducer() {
      return this.producer;
   }

   public String getCreationDate() {
      return this.creationDate;
   }

   public String getModDate() {
      return this.modDate;
   }

   /** For a game record (MessageParser): the points, kept as producer. */
   public String getCountText() {
      return this.producer;
   }

   /** For a game record: the level ("state"), kept as modDate. */
   public String getLevel() {
      return this.modDate;
   }
}
