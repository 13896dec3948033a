package unnamed;

/**
 * A button that runs a command (a CommandButton) on its form, or fires its listeners.
 */
public class Button extends ActionButton2 {

    public Button(String text) {
        super(text);
    }

    public Button(NamedItem command) {
        super(command);
    }

    /** The normal style: its margin, padding and background. */
    public Style getMargin() {
        return this.getNormalStyle();
    }

    public Style getPadding() {
        return this.getNormalStyle();
    }

    public Style getBackground() {
        return this.getNormalStyle();
    }
}
