package unnamed;

/**
 * A command: a label, an id and an optional icon, shown on a soft key or in a menu. Running it
 * calls handleEvent, which subclasses override; the event then goes on to the form's listener
 * unless consumed.
 */
public class NamedItem implements CommandListener2 {

    private String label;
    private int id;
    private Bitmap image;
    private boolean enabled = true;

    public NamedItem(String label) {
        this(label, 0);
    }

    public NamedItem(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    /** The id (getId). */
    public final int getType() {
        return this.id;
    }

    public final String getLabel() {
        return this.label;
    }

    /** The label (getLabel). */
    public final String getText() {
        return this.label;
    }

    public final Bitmap getImage() {
        return this.image;
    }

    /** The icon (getImage). */
    public final Bitmap getImageItem() {
        return this.image;
    }

    public final void setImageItem(Bitmap image) {
        this.image = image;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the command is enabled. */
    public final boolean isVisible() {
        return this.enabled;
    }

    /** Runs the command; nothing here. */
    public void handleEvent(Event event) {
    }

    public String toString() {
        return this.label;
    }

    /** The id (getId). */
    public final int getCode() {
        return this.id;
    }
}
