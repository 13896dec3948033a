package unnamed;

/**
 * An action: a widget was clicked, a list item chosen, or a soft-key command run. A command event
 * has the command as its source. A listener may consume the
 * event, which stops its delivery to the listeners after it.
 */
public class Event {
    private final Object source;
    private final NamedItem command;
    private boolean consumed;

    public Event(Object source) {
        this.source = source;
        this.command = null;
    }

    public Event(NamedItem command) {
        this.source = command;
        this.command = command;
    }

    public Object getSource() {
        return this.source;
    }

    /** The source (getSource). */
    public Object getItem() {
        return this.source;
    }

    /** The source when it is a widget, else null. */
    public Widget getWidget() {
        return this.source instanceof Widget ? (Widget) this.source : null;
    }

    /** The command, or null when no command caused the event. */
    public NamedItem getCommand() {
        return this.command;
    }

    public void consume() {
        this.consumed = true;
    }

    public boolean isConsumed() {
        return this.consumed;
    }
}
