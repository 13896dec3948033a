package unnamed;

/**
 * A one-line text field: the text (or a hint while empty) in a box; select or a tap opens the
 * phone's text box to edit it.
 */
public class TextBoxBase extends StyledItem {

    private boolean focused;

    public TextBoxBase() {
        this.setStyleId("TextField");
        this.setFocusable(true);
        this.setRows(1);
    }

    /** Replaces the text (setText). */
    public void resetText(String text) {
        this.setText(text);
    }

    /** Asks for focus once the field is on a shown form. */
    public void markFocused(boolean focused) {
        this.focused = focused;
    }

    void initComponent() {
        super.initComponent();
        if (this.focused) {
            this.focused = false;
            this.requestFocus();
        }
    }

    protected String[] getLines() {
        String[] lines = super.getLines();
        return lines.length > 1 ? new String[] {lines[0]} : lines;
    }
}
