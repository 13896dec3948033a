package unnamed;

final class ToggleablePanel extends SearchField {

    ToggleablePanel(InputForm owner) {
        super();
    }

    /**
     * Sets the text and disables the field.
     */
    public final void setText(String text) {
        // Any text set through here leaves the field disabled.
        super.setText(text);
        setEnabled(false);
    }
}
