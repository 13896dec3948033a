/*
 * Enumerates an IntList's int values in order as Integer objects, reading its size and values
 * fields directly.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class VectorEnumerator2 implements Enumeration {
   private IntList source;
   private int position;

   VectorEnumerator2(IntList list) {
      this.source = list;
      this.position = 0;
   }

   public final boolean hasMoreElements() {
      if (this.position < this.source.size) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Checks the position and reads the value under the list's lock; past the end it throws
    * NoSuchElementException.
    */
   public final Object nextElement() {
      synchronized(this.source) {
         if (this.position < this.source.size) {
            return new Integer(this.source.values[this.position++]);
         }
      }

      throw new NoSuchElementException("VectorEnumerator");
   }
}
