package unnamed;

/**
 * The command an ActionHandler is asked to run.
 */
public final class ActionEvent {
    private final NamedItem source;

    public ActionEvent(NamedItem source) {
        this.source = source;
    }

    public final NamedItem getSource() {
        return this.source;
    }
}
