package unnamed;

/**
 * Something that paints itself into a region (scaled to it; a null region paints at 1:1).
 */
public interface Tickable {
    void paintInBounds(Graphics2 g, Region region);
}
