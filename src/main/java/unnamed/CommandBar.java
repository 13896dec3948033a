package unnamed;

/**
 * The commands of a form that are not on its soft keys: the command the clear key (-8) runs, which
 * a text field replaces with its own while it has focus.
 */
public class CommandBar {

    private NamedItem command;

    /** The command the clear key runs, or null. */
    public NamedItem getCommand() {
        return this.command;
    }

    public void setCommand(NamedItem command) {
        this.command = command;
    }
}
