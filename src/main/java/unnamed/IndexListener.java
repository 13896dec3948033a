/*
 * Callback type with one method that receives an int index.
 */
package unnamed;

public interface IndexListener {
   void onIndex(int index);
}
