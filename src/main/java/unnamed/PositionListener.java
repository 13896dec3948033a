/*
 * Callback interface that takes a new x and y position.
 */
package unnamed;

public interface PositionListener {
   void onPositionChanged(int x, int y);
}
