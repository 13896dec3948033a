package unnamed;

/**
 * A form whose items are stacked in its content pane; its commands are on the shared soft-key bar
 * (getMenu).
 */
public class BaseScreen extends BaseForm {

    public BaseScreen() {
        super();
    }

    public BaseScreen(String title) {
        super(title);
    }

    /** Adds an item below the others (add). */
    public void addItem(Widget item) {
        this.add(item);
    }

    /** The shared soft-key bar (getDisplay). */
    public DataStore getMenu() {
        return this.getDisplay();
    }
}
