package unnamed;

/**
 * A label (TextItem) whose background colour can be set for all its states at once.
 */
public class FilledTextItem extends TextItem {

    public FilledTextItem(String text) {
        super(text);
    }

    /** Fills the background of every state with color. */
    public void setBackgroundColor(int color) {
        Style[] styles = {this.getUnselectedStyle(), this.getSelectedStyle(), this.getPressedStyle(), this.getDisabledStyle()};
        for (int i = 0; i < styles.length; i++) {
            styles[i].setBgColor(color);
            styles[i].setBgTransparency(255);
        }
        this.repaint();
    }
}
