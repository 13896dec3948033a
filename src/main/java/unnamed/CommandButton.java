package unnamed;

/**
 * A command shown as a button (Button) or on a soft key: a label and an id.
 */
public class CommandButton extends NamedItem {

    public CommandButton(String label) {
        super(label);
    }

    public CommandButton(String label, int id) {
        super(label, id);
    }

    public CommandButton(String label, int id, Bitmap image) {
        super(label, id);
        this.setImageItem(image);
    }
}
