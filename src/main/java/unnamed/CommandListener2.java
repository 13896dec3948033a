package unnamed;

/**
 * Receives the action events of widgets, lists and soft-key commands.
 */
public interface CommandListener2 {
    void handleEvent(Event event);
}
