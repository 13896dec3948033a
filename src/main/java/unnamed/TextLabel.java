package unnamed;

/**
 * A check row: an icon and a text that select and tapping toggle. The listener hears each change.
 */
public class TextLabel extends ActionButton2 {

    private boolean selected;

    public TextLabel(String text) {
        super(text);
        this.setStyleId("CheckBox");
    }

    public boolean isSelected() {
        return this.selected;
    }

    /** Whether the row is checked (isSelected). */
    public boolean isChecked() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        this.repaint();
    }

    /** Makes listener the only listener (setListener). */
    public void setHandler(CommandListener2 listener) {
        this.setListener(listener);
    }

    /** X of the right edge. */
    public int getRight() {
        return this.getX() + this.getWidth();
    }

    /** Toggles the row, then tells the listener. */
    public void fire(int x, int y) {
        this.selected = !this.selected;
        this.repaint();
        super.fire(x, y);
    }

    /** Checks or clears the row (setSelected). */
    public void setChecked(boolean checked) {
        this.setSelected(checked);
    }
}
