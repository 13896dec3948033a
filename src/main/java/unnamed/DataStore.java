package unnamed;

import java.util.Vector;

/**
 * The soft-key bar shared by the forms: it holds the commands (NamedItems) of the form on screen
 * and puts them on the canvas as phone commands (CommandCanvas): the second-to-last command
 * becomes the BACK command (left soft key, -6), the last the OK command (right soft key, -7), the
 * others go to the phone's menu. A chosen command is run on the current form.
 */
public class DataStore extends CommandBar {

    /** Row height of the command menu. */
    public static int cacheSize = 40;

    /** Bar colour, text colour and focus colour of the menu. */
    public static int barColor;
    public static int textColor;
    public static int focusColor;

    /** Height of the open menu list, 0 while none is open. */
    static int listHeight;

    /** The bar the forms show, the one made last. */
    private static DataStore shared;

    private Vector commands = new Vector();

    /** The open menu list, or null. */
    private HintedList activeView;

    public DataStore() {
        shared = this;
    }

    /** The shared bar; made on first use. */
    public static DataStore getShared() {
        if (shared == null) {
            new DataStore();
        }
        return shared;
    }

    public static void setColors(int bar, int text, int focus) {
        barColor = bar;
        textColor = text;
        focusColor = focus;
    }

    static HintedList getActiveView(DataStore bar) {
        return bar.activeView;
    }

    /** Scrolls the open menu list by dy pixels. */
    static void scrollTo(int dy) {
        DataStore bar = shared;
        if (bar != null && bar.activeView != null) {
            bar.activeView.setScrollY(bar.activeView.getScrollY() + dy);
        }
    }

    /** Replaces the commands (a Vector of NamedItems) and shows them. */
    public void setCommands(Vector commands) {
        new ItemUpdater(this, commands).run();
    }

    /** Replaces the commands (setCommands). */
    public void setItems(Vector commands) {
        this.setCommands(commands);
    }

    /** Replaces the commands (setCommands). */
    public void setList(Vector commands) {
        this.setCommands(commands);
    }

    /** The commands shown, a Vector of NamedItems. */
    public Vector getCommands() {
        return this.commands;
    }

    final void updateItems(Vector items) {
        Vector copy = new Vector();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                copy.addElement(items.elementAt(i));
            }
        }
        this.commands = copy;
        this.refreshCanvas();
    }

    /** Removes every command. */
    public void clear() {
        this.updateItems(null);
    }

    /** Removes every command (clear). */
    public void reset() {
        this.clear();
    }

    /** Removes every command (clear). */
    public void removeAllCommands() {
        this.clear();
    }

    /** Gets the bar ready for a new form: no commands (clear). */
    public void prepare() {
        this.clear();
    }

    /** Puts the commands on the canvas again. */
    public void refresh() {
        new CanvasRefresher(this).run();
    }

    /** Puts the commands on the canvas again (refresh). */
    public void refreshDisplay() {
        this.refresh();
    }

    /** Puts the commands on the canvas as the form shows (refresh). */
    public void onShow() {
        this.refresh();
    }

    final void refreshCanvas() {
        DisplayController display = DisplayController.getInstance();
        display.canvas.setCommands(this.commands);
        DisplayController.repaint();
    }

    /**
     * The command a soft key runs: -6 (left) the second-to-last command, -7 (right) the last; null
     * when there is none.
     */
    final NamedItem getSoftKeyCommand(int keyCode) {
        int n = this.commands.size();
        if (keyCode == -7 && n > 0) {
            return (NamedItem) this.commands.elementAt(n - 1);
        }
        if (keyCode == -6 && n > 1) {
            return (NamedItem) this.commands.elementAt(n - 2);
        }
        return null;
    }
}
