/*
 * Declares a drawable item: render paints it, isDone reports completion.
 */
package unnamed;

public interface Renderable {
    boolean isDone();
    void render(Graphics2 g2d);
}
