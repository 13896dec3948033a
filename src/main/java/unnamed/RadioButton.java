/*
 * Round button that paints a filled circle of a set diameter centred in its bounds and, when
 * selected, a bitmap from the ToolbarMenu centred over it.
 */
package unnamed;

final class RadioButton extends ActionButton2 {
    private final ToolbarMenu icon;
    private int diameter;
    private boolean selected;

    public final void paint(final Graphics2 g) {
        paintBackground(g);
        paintBorder(g);

        g.setColor(ColorPalette.selectedColor2);
        // Centring: a 30-wide button with diameter 20 starts the circle 5 in.
        g.fillArc(getX() + (getWidth() - diameter) / 2, getY() + (getHeight() - diameter) / 2, diameter, diameter, 0, 360);

        if (selected) {
            // setSelected only stores the flag; this overlay appears at the next paint.
            final Bitmap selectedIcon = ToolbarMenu.getFont(icon);
            final int iconX = getX() + (getWidth() - selectedIcon.getWidth()) / 2;
            final int iconY = getY() + (getHeight() - selectedIcon.getHeight()) / 2;
            g.drawImage(selectedIcon, iconX, iconY);
        }
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(final boolean isSelected) {
        this.selected = isSelected;
    }

    public final int getDiameter() {
        return diameter;
    }

    public RadioButton(final ToolbarMenu icon, final int diameter) {
        super();
        this.icon = icon;
        this.selected = false;
        this.diameter = diameter;
        getNormalStyle().setIconSize(ButtonStyle.create(14, 14));
        getFocusStyle().setIconSize(ButtonStyle.create(14, 14));
        getPressStyle().setIconSize(ButtonStyle.create(14, 14));
        // The button text is the diameter's decimal string, and both its minimum and preferred
        // size are 30 by 30.
        setText(String.valueOf(diameter));
        setMinimumSize(new Size(30, 30));
        setPreferredSize(new Size(30, 30));
    }
}
