/*
 * Declares width and height accessors for objects that have a rectangular size.
 */
package unnamed;

public interface Sized
{
    public int getWidth();
    public int getHeight();
}
