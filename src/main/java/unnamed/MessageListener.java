package unnamed;

/**
 * Told when a Style it watches changes; property names the value that changed.
 */
public interface MessageListener {
    void styleChanged(String property, Style source);
}
