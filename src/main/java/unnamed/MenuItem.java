package unnamed;

/**
 * An entry of an icon menu list: a label, an icon and the id of the action it stands for.
 */
public class MenuItem extends NamedItem {

    public MenuItem(String label, Bitmap image, int id) {
        super(label, id);
        this.setImageItem(image);
    }
}
