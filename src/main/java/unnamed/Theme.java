package unnamed;

/**
 * Draws and measures the widgets that leave their look to the theme (labels), and holds the
 * theme-wide switches.
 */
public abstract class Theme {
    private boolean active;

    /** Paints the label's icon and text (scrolled by its value when it overflows). */
    public abstract void drawLabel(Graphics2 g, TextItem label);

    /** Preferred size of a label: icon, gap and text plus padding. */
    public abstract Size getLabelSize(TextItem label);

    /** Whether labels are shown at all. */
    public boolean isLabelVisible() {
        return true;
    }

    /** Whether focused labels that do not fit scroll their text. */
    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
