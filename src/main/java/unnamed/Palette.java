package unnamed;

/**
 * Colours shared by the chat bubbles.
 */
public final class Palette {
    /** Outline of a message bubble. */
    public static int frameColor = 0xb5c7d6;

    private Palette() {
    }
}
