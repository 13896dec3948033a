package unnamed;

/**
 * A value that moves over time, e.g. one coordinate of a widget during an animated layout
 * (SceneTransition): getValue is its value now.
 */
public interface Cell {
    int getValue();
}
