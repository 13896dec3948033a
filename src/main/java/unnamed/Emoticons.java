/*
 * Loads an emoticon sheet image and a compressed code list, then serves emoticon codes, indexes
 * and icons from static state shared by all callers. load must run first: it fills the code index,
 * the startChars set of first characters and maxLength, cuts one icon per entry from the sheet,
 * then drops the sheet. Until load has run, or if it fails, lookups report no entries and drawing
 * falls back to a registry icon.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;

public class Emoticons {
   /**
    * Held only during load; getIcon crops from it while it is set and reads the icons array once
    * it is null.
    */
   private static Bitmap emoticonImage;
   private static RequestQueue emoticonIndex = new RequestQueue();
   public static Hashtable startChars;
   public static int maxLength;
   private static Bitmap[] icons;

   public static void load() {
      InputStream stream = null;

      // Any exception or OutOfMemoryError is caught without a report, so a failed load keeps
      // whatever was filled so far, and icons may stay null.
      try {
         emoticonImage = Bitmap.load("/Emoticon/emoticon.png");
         stream = Emoticons.class.getResourceAsStream("/Emoticon/smileys.bin");
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[1024];
         int n;
         while ((n = stream.read(buf)) != -1) {
            out.write(buf, 0, n);
         }
         byte[] data = out.toByteArray();
         // The resource is LZMA-compressed; once decompressed, each line holds a code and one more
         // field separated by a space.
         String[] lines = StringUtil.split(new String(LzmaDecoder.decompress(data)), "\n");

         for(int i = 0; i < lines.length; ++i) {
            String[] parts;
            // Lines that are empty or do not split into exactly two parts are skipped, and the
            // stored index is the line number i.
            if (lines[i].length() > 0 && (parts = StringUtil.split(lines[i], " ")).length == 2) {
               emoticonIndex.put(parts[0], new Integer(i));
               String firstChar;
               // startChars is used as a set; the stored value is only an empty placeholder.
               if (!startChars.containsKey(firstChar = String.valueOf(parts[0].charAt(0)))) {
                  startChars.put(firstChar, "");
               }

               maxLength = Math.max(maxLength, parts[0].length());
            }
         }

         // Icons are cut while emoticonImage is still set; clearing it afterwards switches getIcon
         // to the icons array.
         buildIcons();
         emoticonImage = null;
         System.gc();
      } catch (EOFException e) {
      } catch (Exception e) {
      } catch (OutOfMemoryError e) {
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (Exception e) {
            (new StringBuffer()).append("Close InputStream error ").append(e).toString();
         }

      }

   }

   public static String getEmoticon(int index) {
      // An index out of range gives null instead of throwing.
      return index >= 0 && index < emoticonIndex.size() ? (String)emoticonIndex.get(index) : null;
   }

   public static int getCount() {
      return emoticonIndex.size();
   }

   public static int getEmoticonIndex(String code) {
      Object value;
      // -1 means the code is not registered.
      return (value = emoticonIndex.find(code)) != null ? (Integer)value : -1;
   }

   public static void drawEmoticon(Graphics2 graphics, int index, int x, int y) {
      if (icons != null && index >= 0 && index < icons.length) {
         graphics.drawImage(icons[index], x, y);
      } else {
         graphics.drawImage(IconRegistry.getIcon("6"), x, y);
      }

   }

   // Cuts the icon out of the 7-column sheet of 20x20 cells while the sheet is loaded.
   public static Bitmap getIcon(int index) {
      if (emoticonImage != null) {
         // Example: index 9 is in row 1, column 2, so the crop starts at (40, 20).
         int x = index % 7 * 20;
         int y = index / 7 * 20;
         return emoticonImage.crop(x, y, 20, 20);
      } else {
         return icons != null && index >= 0 && index < icons.length ? icons[index] : IconRegistry.getIcon("6");
      }
   }

   private static void buildIcons() {
      // Sized by the entry count, so icon k is cell k of the sheet.
      icons = new Bitmap[emoticonIndex.size()];

      for(int i = 0; i < emoticonIndex.size(); ++i) {
         icons[i] = getIcon(i);
      }
   }

   static {
      startChars = new Hashtable();
      maxLength = 0;
   }
}
