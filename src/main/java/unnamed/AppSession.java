package unnamed;

import java.util.Vector;

/**
 * The soft-key bar the app's forms share (their getDisplay()), reached through several names.
 * It also shows or hides single commands for AppException.setVisible (visibilityHandler).
 */
public final class AppSession extends DataStore {
    private static AppSession instance;

    /** Shows or hides one command on the canvas; the bar itself, once started. */
    public static AppSession visibilityHandler;

    private AppSession() {
    }

    /** Makes the shared bar on first use. */
    public static synchronized void ensureStarted() {
        if (instance == null) {
            instance = new AppSession();
            visibilityHandler = instance;
        }
    }

    public static AppSession getInstance() {
        ensureStarted();
        return instance;
    }

    public static AppSession getDataStore() {
        return getInstance();
    }

    public static AppSession getDisplay() {
        return getInstance();
    }

    public static AppSession getMenu() {
        return getInstance();
    }

    public static AppSession getSession() {
        return getInstance();
    }

    public static AppSession getStore() {
        return getInstance();
    }

    public static AppSession getCanvas() {
        return getInstance();
    }

    /** Shows (true) or hides the command's soft key or menu entry. */
    public final void apply(NamedItem command, boolean visible) {
        DisplayController.getInstance().canvas.setCommandVisible(command, visible);
    }

    public final void clearCommands() {
        clear();
    }

    /** Replaces the commands with the given ones. */
    public final void addCommand(Vector commands) {
        setCommands(commands);
    }

    /** Adds one command after the ones shown. */
    public final void addCommand(NamedItem command) {
        Vector commands = new Vector();
        Vector old = getCommands();
        for (int i = 0; i < old.size(); i++) {
            commands.addElement(old.elementAt(i));
        }
        commands.addElement(command);
        setCommands(commands);
    }
}
