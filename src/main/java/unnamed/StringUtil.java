/*
 * Static text helpers: decoding UTF-8 bytes, finding links and phone numbers in text, trimming,
 * splitting and replacing, folding accented letters to plain ASCII, normalizing phone numbers,
 * stripping simple tags and entities, and signing a value. containsUrl and containsPhoneNumber
 * share the same line-then-word scan and differ only in the word delimiters and the test applied
 * to each word; collectPlainText reuses the same two tests. removeDiacritic is shared by the sort
 * key, removeDiacritics and shiftChars. No method here reassigns the static fields.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class StringUtil {
   /**
    * Word boundaries for containsPhoneNumber, so a number followed by a full stop or a comma is
    * still found.
    */
   private static char[] DELIMITERS = new char[]{' ', '.', ','};
   /**
    * Prefix that parsePhoneNumber adds when a number does not already start with it.
    */
   private static String COUNTRY_CODE = "84";
   /**
    * Entity names, without '&' and ';', mapped to the character decodeHtmlEntities writes; filled
    * in the static block.
    */
   private static final Hashtable ENTITIES;

   /**
    * Decodes one-, two- and three-byte UTF-8 sequences into chars, and a zero byte ends the string
    * early as a terminator. Four-byte leads, stray continuation bytes and truncated sequences
    * throw IllegalArgumentException. Example: bytes C3 A1 give (0x03 << 6) | 0x21 = 0xE1, which is
    * 'á'.
    */
   public static String decodeUtf8(byte[] bytes) {
      StringBuffer buffer = new StringBuffer(bytes.length);

      for(int i = 0; i < bytes.length; ++i) {
         int first;
         // Masking with 255 turns the signed byte into 0..255 before the bit tests.
         if (((first = bytes[i] & 255) & 128) == 0) {
            if (first == 0) {
               break;
            }

            buffer.append((char)first);
         } else if ((first & 224) == 192) {
            if (i + 1 >= bytes.length) {
               throw new IllegalArgumentException("invalid UTF-8");
            }

            int second;
            if (((second = bytes[++i] & 255) & 192) != 128) {
               throw new IllegalArgumentException("invalid UTF-8");
            }

            buffer.append((char)((first & 31) << 6 | second & 63));
         } else {
            int second;
            if ((first & 240) != 224) {
               throw new IllegalArgumentException("invalid UTF-8");
            }

            // Both continuation bytes must exist before they are read.
            if (i + 2 >= bytes.length) {
               throw new IllegalArgumentException("invalid UTF-8");
            }

            int third;
            if (((second = bytes[++i] & 255) & 192) != 128) {
               throw new IllegalArgumentException("invalid UTF-8");
            }

            if (((third = bytes[++i] & 255) & 192) != 128) {
               throw new IllegalArgumentException("invalid UTF-8");
            }

            buffer.append((char)((first & 15) << 12 | (second & 63) << 6 | third & 63));
         }
      }

      return buffer.toString();
   }

   /**
    * Puts the code in parentheses after a fixed label on a new line, to be appended to an error
    * message.
    */
   public static String formatErrorCode(int code) {
      return (new StringBuffer()).append("\n(mã lỗi:").append(code).append(")").toString();
   }

   /** True for null and for "". */
   public static boolean isEmpty(String text) {
      return text == null || text.length() == 0;
   }

   /**
    * Scans line by line, then word by word with words split on single spaces, and returns true at
    * the first word isUrl accepts. Empty lines and runs of spaces are skipped, and empty text
    * returns false.
    */
   public static boolean containsUrl(String text) {
      int lineStart = -1;

      do {
         // The last line has no trailing newline, so its end is the text length.
         int lineEnd = (lineEnd = text.indexOf("\n", lineStart + 1)) == -1 ? text.length() : lineEnd;
         boolean found = false;
         if (lineEnd != lineStart + 1) {
            String line = text.substring(lineStart + 1, lineEnd);
            int wordStart = -1;

            int wordEnd;
            do {
               if ((wordEnd = line.indexOf(' ', wordStart + 1)) == -1) {
                  wordEnd = line.length();
               }

               // An empty word comes from two adjacent spaces or a leading space; the scan steps
               // past it, or stops at the line end.
               if (wordEnd == wordStart + 1) {
                  if (wordEnd == line.length()) {
                     break;
                  }

                  wordStart = wordEnd;
               } else {
                  String word = line.substring(wordStart + 1, wordEnd);
                  if (isUrl(word)) {
                     found = true;
                     break;
                  }

                  // wordEnd sits on the space just found, so this normally returns wordEnd itself;
                  // at the line end it returns -1 and ends the word loop.
                  wordStart = line.indexOf(' ', wordEnd);
               }
            } while(wordStart >= 0);
         }

         if (found) {
            return true;
         }

         lineStart = lineEnd;
         // Reaching the end of the text stops the line loop; a trailing newline leaves a
         // zero-length last line that the length check skips.
         if (lineEnd == text.length()) {
            lineStart = -1;
         }
      } while(lineStart >= 0);

      return false;
   }

   // Merges plain text runs onto the previous entry; URLs and phone numbers start a new entry.
   public static void collectPlainText(TextWrapper text, Vector result) {
      Vector lists = text.getLines();

      for(int i = 0; i < lists.size(); ++i) {
         ItemList list = (ItemList)lists.elementAt(i);

         for(int j = 0; j < list.size(); ++j) {
            TextRun run;
            // Only runs whose type is -2 are considered. A plain run met while result is still
            // empty is dropped, since there is no entry to append it to.
            if ((run = list.get(j)).getType() == -2) {
               String value = run.getText();
               if (isUrl(value) || isPhoneNumber(value)) {
                  result.addElement(value);
               } else if (!result.isEmpty()) {
                  value = (String)result.lastElement() + value;
                  result.removeElementAt(result.size() - 1);
                  result.addElement(value);
               }
            }
         }
      }

   }

   public static boolean isUrl(String text) {
      text = text.toLowerCase();
      return text.startsWith("http://") || text.startsWith("https://");
   }

   /**
    * Same line and word scan as containsUrl, but words also end at '.' or ',' and each one is
    * tested with isPhoneNumber, so "call 0912345678." is found.
    */
   public static boolean containsPhoneNumber(String text) {
      int lineStart = -1;

      do {
         int lineEnd = (lineEnd = text.indexOf("\n", lineStart + 1)) == -1 ? text.length() : lineEnd;
         boolean found = false;
         if (lineEnd != lineStart + 1) {
            String line = text.substring(lineStart + 1, lineEnd);
            int wordStart = -1;

            int wordEnd;
            do {
               if ((wordEnd = indexOfAny(line, DELIMITERS, wordStart + 1)) == -1) {
                  wordEnd = line.length();
               }

               if (wordEnd == wordStart + 1) {
                  if (wordEnd == line.length()) {
                     break;
                  }

                  wordStart = wordEnd;
               } else {
                  String word = line.substring(wordStart + 1, wordEnd);
                  if (isPhoneNumber(word)) {
                     found = true;
                     break;
                  }

                  wordStart = indexOfAny(line, DELIMITERS, wordEnd);
               }
            } while(wordStart >= 0);
         }

         if (found) {
            return true;
         }

         lineStart = lineEnd;
         if (lineEnd == text.length()) {
            lineStart = -1;
         }
      } while(lineStart >= 0);

      return false;
   }

   /**
    * Returns the smallest index at or after from of any of chars, or -1. A from of -1 is returned
    * as is, so a failed earlier search stays -1; nearest starts one past the end as the none-found
    * marker.
    */
   private static int indexOfAny(String text, char[] chars, int from) {
      int nearest = text.length() + 1;
      if (from == -1) {
         return from;
      } else {
         for(int i = 0; i < chars.length; ++i) {
            int index = 0;
            if ((index = text.indexOf(chars[i], from)) >= 0 && index < nearest) {
               nearest = index;
            }
         }

         return nearest > text.length() ? -1 : nearest;
      }
   }

   /**
    * Accepts an optional leading '+' followed by at least seven characters, all ASCII digits.
    * Example: "+8490123" has seven digits after the plus and passes; "123456" fails on length
    * before any digit is checked.
    */
   public static boolean isPhoneNumber(String text) {
      char[] chars = text.toCharArray();
      int i = 0;
      if (chars.length > 0 && chars[0] == '+') {
         ++i;
      }

      // Checking the length first also guarantees the do-loop below has at least one char to read.
      if (i + 7 > chars.length) {
         return false;
      } else {
         do {
            if (!(chars[i] >= '0' && chars[i] <= '9')) {
               return false;
            }

            ++i;
         } while(i < chars.length);

         return true;
      }
   }

   /**
    * Removes trailing spaces and '\n' only; tabs and '\r' stay. All-blank input becomes "", while
    * null and "" come back unchanged.
    */
   public static String trimEnd(String text) {
      if (text != null && text.length() > 0) {
         int end = text.length() - 1;

         while(end >= 0 && (text.charAt(end) == ' ' || text.charAt(end) == '\n')) {
            --end;
         }

         return text.substring(0, end + 1);
      } else {
         return text;
      }
   }

   /**
    * Mirror of trimEnd at the front: skips spaces and '\n', and an all-blank string becomes "".
    */
   public static String trimStart(String text) {
      int length;
      if (text != null && (length = text.length()) > 0) {
         int start = 0;

         while(true) {
            if (start >= length || text.charAt(start) != ' ' && text.charAt(start) != '\n') {
               text = text.substring(start, length);
               break;
            }

            ++start;
         }
      }

      return text;
   }

   /**
    * The key names are sorted by: without diacritics and in lower case, so "Ánh" sorts with "anh".
    */
   public static String toSortKey(String name) {
      return removeDiacritics(name).toLowerCase();
   }

   /**
    * Folds each char through removeDiacritic, keeping the length. Null and "" both give "", never
    * null.
    */
   public static String removeDiacritics(String text) {
      if (text != null && !text.equals("")) {
         char[] chars = text.toCharArray();

         for(int i = 0; i < chars.length; ++i) {
            chars[i] = removeDiacritic(chars[i]);
         }

         return new String(chars);
      } else {
         return "";
      }
   }

   /**
    * Maps accented forms of A, E, D, I, O, U and Y to the base letter and keeps the case; any
    * other char comes back as is.
    */
   private static char removeDiacritic(char c) {
      switch(c) {
      case 'Á':
      case 'À':
      case 'Â':
      case 'Ã':
      case 'Ă':
      case 'Ǎ':
      case 'Ȃ':
      case 'Ạ':
      case 'Ả':
      case 'Ấ':
      case 'Ầ':
      case 'Ẩ':
      case 'Ẫ':
      case 'Ậ':
      case 'Ắ':
      case 'Ằ':
      case 'Ẳ':
      case 'Ẵ':
      case 'Ặ':
         return 'A';
      case 'á':
      case 'à':
      case 'â':
      case 'ã':
      case 'ă':
      case 'ǎ':
      case 'ȃ':
      case 'ạ':
      case 'ả':
      case 'ấ':
      case 'ầ':
      case 'ẩ':
      case 'ẫ':
      case 'ậ':
      case 'ắ':
      case 'ằ':
      case 'ẳ':
      case 'ẵ':
      case 'ặ':
         return 'a';
      case 'É':
      case 'È':
      case 'Ê':
      case 'Ȇ':
      case 'Ẹ':
      case 'Ẻ':
      case 'Ẽ':
      case 'Ế':
      case 'Ề':
      case 'Ể':
      case 'Ễ':
      case 'Ệ':
         return 'E';
      case 'é':
      case 'è':
      case 'ê':
      case 'ȇ':
      case 'ẹ':
      case 'ẻ':
      case 'ẽ':
      case 'ế':
      case 'ề':
      case 'ể':
      case 'ễ':
      case 'ệ':
         return 'e';
      case '\u0089':
      case '\u00d0':
      case 'Đ':
         return 'D';
      case 'đ':
         return 'd';
      case 'Í':
      case 'Ì':
      case 'Ĩ':
      case 'Ỉ':
      case 'Ị':
         return 'I';
      case 'í':
      case 'ì':
      case 'ĩ':
      case 'ỉ':
      case 'ị':
         return 'i';
      case 'Ó':
      case 'Ò':
      case 'Ô':
      case 'Õ':
      case 'Ơ':
      case 'Ȏ':
      case 'Ọ':
      case 'Ỏ':
      case 'Ố':
      case 'Ồ':
      case 'Ổ':
      case 'Ỗ':
      case 'Ộ':
      case 'Ớ':
      case 'Ờ':
      case 'Ở':
      case 'Ỡ':
      case 'Ợ':
         return 'O';
      case 'ó':
      case 'ò':
      case 'ô':
      case 'õ':
      case 'ơ':
      case 'ȏ':
      case 'ọ':
      case 'ỏ':
      case 'ố':
      case 'ồ':
      case 'ổ':
      case 'ỗ':
      case 'ộ':
      case 'ớ':
      case 'ờ':
      case 'ở':
      case 'ỡ':
      case 'ợ':
         return 'o';
      case 'Ú':
      case 'Ù':
      case 'Ũ':
      case 'Ư':
      case 'Ụ':
      case 'Ủ':
      case 'Ứ':
      case 'Ừ':
      case 'Ử':
      case 'Ữ':
      case 'Ự':
         return 'U';
      case 'ú':
      case 'ù':
      case 'ũ':
      case 'ư':
      case 'ụ':
      case 'ủ':
      case 'ứ':
      case 'ừ':
      case 'ử':
      case 'ữ':
      case 'ự':
         return 'u';
      case 'Ý':
      case 'Ỳ':
      case 'Ỵ':
      case 'Ỷ':
      case 'Ỹ':
         return 'Y';
      case 'ý':
      case 'ỳ':
      case 'ỵ':
      case 'ỷ':
      case 'ỹ':
         return 'y';
      default:
         return c;
      }
   }

   /**
    * Replaces every non-overlapping occurrence from left to right. Example: replace("aaa", "aa",
    * "b") gives "ba". Null or "" text, or a null target or replacement, gives "" rather than the
    * input.
    */
   public static String replace(String text, String target, String replacement) {
      if (text != null && !text.equals("") && target != null && replacement != null) {
         StringBuffer buffer = new StringBuffer();
         int index = text.indexOf(target);
         int start = 0;

         for(int targetLength = target.length(); index != -1; index = text.indexOf(target, start)) {
            buffer.append(text.substring(start, index)).append(replacement);
            start = index + targetLength;
         }

         buffer.append(text.substring(start, text.length()));
         return buffer.toString();
      } else {
         return "";
      }
   }

   /**
    * Splits on every occurrence of separator and keeps empty pieces: split("a,,b,", ",") gives
    * ["a", "", "b", ""]. Null or "" text returns null, so callers must check; a null or empty
    * separator returns the text as the only element.
    */
   public static String[] split(String text, String separator) {
      if (text != null && !text.equals("")) {
         if (separator == null || separator.equals("")) {
            return new String[]{text};
         }

         Vector parts = new Vector();

         int index;
         // text is cut down after each match, so each search starts at index 0 of the remainder.
         for(index = text.indexOf(separator); index >= 0; index = (text = text.substring(index + separator.length())).indexOf(separator)) {
            parts.addElement(text.substring(0, index));
         }

         parts.addElement(text);
         String[] result = new String[parts.size()];
         if (parts.size() > 0) {
            for(int i = 0; i < parts.size(); ++i) {
               result[i] = (String)parts.elementAt(i);
            }
         }

         return result;
      } else {
         return null;
      }
   }

   // Drops a line break when the two preceding characters are both line breaks.
   public static String collapseNewlines(String text) {
      if (text != null && !text.equals("")) {
         char[] chars = text.toCharArray();
         int length = chars.length;
         StringBuffer buffer = new StringBuffer();

         // Compares against the input chars, not the output, so any run of line breaks shrinks to
         // two: "a\n\n\n\nb" gives "a\n\nb". '\r' counts as a line break too, so "\r\n\r\n" keeps
         // only its first two chars.
         for(int i = 0; i < length; ++i) {
            char c;
            if ((c = chars[i]) != '\n' && c != '\r') {
               buffer.append(c);
            } else if (i < 2) {
               buffer.append(c);
            } else {
               char previous = chars[i - 1];
               char beforePrevious;
               if (previous != '\n' && previous != '\r' || (beforePrevious = chars[i - 2]) != '\n' && beforePrevious != '\r') {
                  buffer.append(c);
               }
            }
         }

         return buffer.toString();
      } else {
         return text;
      }
   }

   /**
    * Like the String version, but cuts at any single char in separators, and each match consumes
    * one char. separators must not be null; an empty array returns the whole text as the only
    * element.
    */
   public static String[] split(String text, char[] separators) {
      if (text != null && !text.equals("")) {
         if (separators.length == 0) {
            return new String[]{text};
         }

         Vector parts = new Vector();

         int index;
         for(index = indexOfAnyChar(text, separators); index >= 0; index = indexOfAnyChar(text = text.substring(index + 1), separators)) {
            parts.addElement(text.substring(0, index));
         }

         parts.addElement(text);
         String[] result = new String[parts.size()];
         if (parts.size() > 0) {
            for(int i = 0; i < parts.size(); ++i) {
               result[i] = (String)parts.elementAt(i);
            }
         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * Index of the first char of text that equals any of chars, or -1; unlike indexOfAny it always
    * scans from index 0.
    */
   private static int indexOfAnyChar(String text, char[] chars) {
      char[] textChars = text.toCharArray();
      int length = text.length();

      for(int i = 0; i < length; ++i) {
         for(int j = 0; j < chars.length; ++j) {
            if (textChars[i] == chars[j]) {
               return i;
            }
         }
      }

      return -1;
   }

   // Keeps only the digits and prefixes the country code when it is missing.
   public static long parsePhoneNumber(String text) {
      if (text != null && !text.trim().equals("")) {
         char[] chars = text.toCharArray();
         int i = 0;
         if (chars[0] == '+') {
            ++i;
         }

         int count;
         // Compacts the digits to the front of the array in place; count starts at 1 after a
         // leading '+', so chars[0] is still '+' in that case.
         for(count = i; i < chars.length; ++i) {
            if (chars[i] > '/' && chars[i] < ':') {
               chars[count++] = chars[i];
            }
         }

         // Nothing but an optional '+' means there is no number.
         if (count == 0 || count == 1 && chars[0] == '+') {
            return 0L;
         }

         long number;
         try {
            String digits;
            // Examples: "0912 345 678" drops the leading 0 and becomes 84912345678, "+84912345678"
            // keeps its digits, and "912345678" gets 84 in front.
            if (chars[0] != '0') {
               if (chars[0] == '+') {
                  if (chars[1] == '8' && chars[2] == '4') {
                     digits = new String(chars, 1, count - 1);
                  } else {
                     digits = (new StringBuffer()).append(COUNTRY_CODE).append(new String(chars, 1, count - 1)).toString();
                  }
               } else if (chars[0] == '8' && chars[1] == '4') {
                  digits = new String(chars, 0, count);
               } else {
                  digits = (new StringBuffer()).append(COUNTRY_CODE).append(new String(chars, 0, count)).toString();
               }
            } else {
               digits = (new StringBuffer()).append(COUNTRY_CODE).append(new String(chars, 1, count - 1)).toString();
            }

            // Any exception in this block, such as too many digits for a long, makes the result 0.
            number = Long.parseLong(digits);
         } catch (Exception e) {
            number = 0L;
         }

         return number;
      } else {
         return 0L;
      }
   }

   /**
    * Keeps a leading '+' and all ASCII digits and drops everything else: "+84 (912) 345" gives
    * "+84912345". Null or blank input gives "", and a lone "+" comes back as "+".
    */
   public static String normalizePhoneNumber(String text) {
      if (text != null && !text.trim().equals("")) {
         char[] chars = text.toCharArray();
         int i = 0;
         if (chars[0] == '+') {
            ++i;
         }

         int count;
         for(count = i; i < chars.length; ++i) {
            if (chars[i] > '/' && chars[i] < ':') {
               chars[count++] = chars[i];
            }
         }

         String result = "";
         if (count == 0) {
            return "";
         } else {
            try {
               result = new String(chars, 0, count);
            } catch (Exception e) {
               return "";
            }

            return result;
         }
      } else {
         return "";
      }
   }

   /**
    * Removes one tag pair at a time. It keeps the text before the first '<', then the content
    * between the opening tag's '>' and the first "</name" found, then recurses on what follows the
    * closing '>'. Example: "a<b>x</b>c" gives "axc". The content itself is not scanned again, so
    * nested tags inside it stay.
    */
   public static String stripHtmlTags(String text) {
      String prefix = "";
      int tagStart;
      if ((tagStart = text.indexOf('<', 0)) == -1) {
         return text;
      } else {
         if (tagStart > 0) {
            prefix = text.substring(0, tagStart);
         }

         int tagEnd;
         if ((tagEnd = text.indexOf('>', tagStart + 1)) == -1) {
            return text;
         } else {
            // The tag name ends at the first space, which starts attributes, or at '>', whichever
            // is nearer.
            int nameEnd = text.indexOf(' ', tagStart + 1);
            if (tagEnd < nameEnd || nameEnd == -1) {
               nameEnd = tagEnd;
            }

            String tagName = text.substring(tagStart + 1, nameEnd);
            int closeStart;
            // Without a matching closing tag the text is returned unchanged, including its prefix;
            // the same holds when a '>' is missing.
            if ((closeStart = text.indexOf((new StringBuffer()).append("</").append(tagName).toString())) == -1) {
               return text;
            } else {
               String content = text.substring(tagEnd + 1, closeStart);
               int closeEnd;
               if ((closeEnd = text.indexOf('>', closeStart + 1)) == -1) {
                  return text;
               } else {
                  return (new StringBuffer()).append(prefix).append(content).append(stripHtmlTags(text.substring(closeEnd + 1))).toString();
               }
            }
         }
      }
   }

   /**
    * Replaces &amp;, &gt;, &lt;, &quot; and &apos; with their chars and copies unknown entities as
    * written. Output is written back into the same array, and the write index never passes the
    * read index, so no unread char is overwritten. Example: "a&lt;b&x" gives "a<b&x".
    */
   public static String decodeHtmlEntities(String text) {
      if (text != null && text.length() != 0) {
         char[] chars = text.toCharArray();
         int length = chars.length;
         int out = 0;

         for(int i = 0; i < length; ++i) {
            if (chars[i] == '&') {
               // An entity name is looked for within the next few characters only.
               int limit = i + 7 < length ? 7 : length - i;

               int offset;
               // Example: a limit of 7 lets ';' sit at offset 6 at most, so entity names of up to
               // five chars are recognised.
               for(offset = 1; offset < limit; ++offset) {
                  if (chars[i + offset] == '&') {
                     limit = offset;
                     break;
                  }

                  if (chars[i + offset] == ';') {
                     String name = new String(chars, i + 1, offset - 1);
                     if (ENTITIES.containsKey(name)) {
                        Character entity = (Character)ENTITIES.get(name);
                        chars[out++] = entity;
                     } else {
                        chars[out++] = '&';

                        for(int k = 0; k < name.length(); ++k) {
                           chars[out++] = name.charAt(k);
                        }

                        chars[out++] = ';';
                     }

                     // Skips to the ';'; the outer ++i then moves on to the next char.
                     i += offset;
                     break;
                  }
               }

               // With no ';' in reach before another '&', the '&' and the scanned chars are copied verbatim. The step
               // back offsets the outer increment.
               if (offset >= limit) {
                  for(int k = 0; k < limit; ++k) {
                     chars[out++] = chars[i++];
                  }

                  --i;
               }
            } else {
               chars[out++] = chars[i];
            }
         }

         return new String(chars, 0, out);
      } else {
         return "";
      }
   }

   // Skips leading spaces and remaps the remaining characters into a compact code range.
   public static String shiftChars(String text) {
      char[] chars = text.toCharArray();
      int start = -1;

      int length;
      for(length = chars.length; ++start < length && chars[start] == ' '; ) {
      }

      int i;
      // Example mapping: a space becomes 1, 'A' and 'a' both become 2, 'Z' and 'z' both become 27,
      // and digits keep their codes. 'Á' folds to 'A' and then to 2. Punctuation below '0' moves
      // up by 58, so '!' becomes 91.
      for(i = start; i < length; ++i) {
         if (chars[i] == ' ') {
            chars[i] = 1;
         } else if (chars[i] < '0') {
            chars[i] = (char)(chars[i] + 58);
         } else if (chars[i] >= ':') {
            if (chars[i] < 'A') {
               chars[i] = (char)(chars[i] + 58);
            } else if (chars[i] < '[') {
               chars[i] = (char)(chars[i] - 63);
            } else if (chars[i] < 'a') {
               chars[i] = (char)(chars[i] + 58);
            } else if (chars[i] >= '{') {
               if (chars[i] < 127) {
                  chars[i] = (char)(chars[i] + 58);
               } else {
                  chars[i] = removeDiacritic(chars[i]);
                  if (chars[i] < '[') {
                     chars[i] = (char)(chars[i] - 63);
                  } else {
                     chars[i] = (char)(chars[i] - 95);
                  }
               }
            } else {
               chars[i] = (char)(chars[i] - 95);
            }
         }
      }

      // Trailing spaces are not skipped and become 1s; an all-space string gives "".
      return new String(chars, start, i - start);
   }

   /**
    * Hashes the user token from SessionSettings followed by value with Md5Digest, takes hex chars
    * 5 to 20 (16 chars), and passes them with key to KeyEnumerator.xorCombine. Either argument
    * empty gives "", and neither may be null.
    */
   public static String buildSignature(String value, String key) {
      if (!value.equals("") && !key.equals("")) {
         Md5Digest digest = new Md5Digest((SessionSettings.getUserToken() + value).getBytes());
         String hex = Md5Digest.toHex(digest.digest());
         return KeyEnumerator.xorCombine(hex.substring(5, 21), key);
      } else {
         return "";
      }
   }

   static {
      ENTITIES = new Hashtable();
      ENTITIES.put("amp", new Character('&'));
      ENTITIES.put("gt", new Character('>'));
      ENTITIES.put("lt", new Character('<'));
      ENTITIES.put("quot", new Character('"'));
      ENTITIES.put("apos", new Character('\''));
   }
}
