/*
 * Wraps an object that the task queue's engine creates from three integers, and passes that object
 * with every measuring call to the engine. stringWidth and getHeight are aliases for searchString
 * and size2. Equality compares the three values the engine reports rather than the wrapped object.
 * instance returns one shared wrapper whose object is null, and lookup reads a static table by
 * key.
 */
package unnamed;

import java.util.Hashtable;

public class TextHandle {
   private static TextHandle EMPTY = new TextHandle((Object)null);
   private static Hashtable cache = new Hashtable();
   private Object handle;

   TextHandle() {
   }

   private TextHandle(Object unused) {
      this.handle = null;
   }

   private TextHandle(int first, int second, int third) {
      this.handle = TaskQueue.getInstance().getEngine().create(first, second, third);
   }

   public static TextHandle lookup(String key) {
      return (TextHandle)cache.get(key);
   }

   public void setMode(byte mode) {
   }

   /**
    * Each call asks the engine for a new object; nothing is cached.
    */
   public static TextHandle create(int first, int second, int third) {
      return new TextHandle(first, second, third);
   }

   public int search(char[] chars, int offset, int length) {
      return TaskQueue.getInstance().getEngine().search(this.handle, chars, offset, length);
   }

   public int searchSub(String text, int offset, int length) {
      // Passes text.substring(offset, offset + length). A range running past the end of
      // text throws StringIndexOutOfBoundsException.
      return TaskQueue.getInstance().getEngine().search(this.handle, text.substring(offset, offset + length));
   }

   public int searchString(String text) {
      // Null or empty text gives 0 without asking the engine.
      return text != null && text.length() != 0 ? TaskQueue.getInstance().getEngine().search(this.handle, text) : 0;
   }

   /** Width of text in this font; the same as searchString. */
   public int stringWidth(String text) {
      return this.searchString(text);
   }

   public int searchChar(char ch) {
      return TaskQueue.getInstance().getEngine().search(this.handle, ch);
   }

   public int size2() {
      return TaskQueue.getInstance().getEngine().size(this.handle);
   }

   /** Line height of this font; the same as size2. */
   public int getHeight() {
      return this.size2();
   }

   public static TextHandle instance() {
      return EMPTY;
   }

   void draw(Graphics2 graphics, char[] chars, int offset, int length, int x, int y) {
   }

   public int firstValue() {
      return TaskQueue.getInstance().getEngine().first(this.handle);
   }

   public int secondValue() {
      return TaskQueue.getInstance().getEngine().second(this.handle);
   }

   public int thirdValue() {
      return TaskQueue.getInstance().getEngine().third(this.handle);
   }

   public final Object getHandle() {
      return this.handle;
   }

   public boolean equals(Object other) {
      // Only instances of exactly the same class can match, and each comparison makes six engine
      // calls.
      if (other != null && other.getClass() == this.getClass()) {
         TextHandle that;
         return (that = (TextHandle)other).firstValue() == this.firstValue() && that.secondValue() == this.secondValue() && that.thirdValue() == this.thirdValue();
      } else {
         return false;
      }
   }
}
