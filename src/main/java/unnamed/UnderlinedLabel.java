/*
 * Label whose getText never returns null. paint draws an optional leading image and the text, a
 * right-side icon chosen by selection state, and a bottom underline. hideUnderline turns the
 * underline off for good.
 */
package unnamed;

public final class UnderlinedLabel extends TextLabel {
    private boolean showUnderline;

    public UnderlinedLabel(String text) {
        super(text);
        showUnderline = true;
    }

    public final void setText(String text) {
        super.setText(text);
    }

    public final String getText() {
        String base;
        // A null text becomes "", so paint's drawString always gets a string.
        if ((base = super.getText()) == null) {
            return "";
        }
        return base;
    }
    
    public final void hideUnderline() {
        showUnderline = false;
    }

    public final void paint(Graphics2 g) {
        int oldColor = g.getColor();
        // Text starts 5 px in, plus the image width and 5 px when there is an image, or just
        // another 5 px when there is none.
        int startX = getX() + 5;
        int startY = getY();
        g.setColor(0xFFFFFF);
        g.setFont(getStyle().getFont());

        // Icon "49" gives the size used to place both the selected and unselected icons.
        int leftWidth = IconRegistry.getIcon("49").getWidth();
        int leftHeight = IconRegistry.getIcon("49").getHeight();
        if (getImage() != null) {
            g.drawImage(getImage(), startX, startY + (getHeight() - getImage().getHeight()) / 2);
            startX += getImage().getWidth() + 5;
        } else {
            startX += 5;
        }
        g.drawString(getText(), startX, startY + (getHeight() - g.getFont().getHeight()) / 2);
        if (isSelected()) {
            // The icon's x is the right edge minus its width, plus insets 3 and 1.
            g.drawImage(IconRegistry.getIcon("49"), getRight() - leftWidth + getStyle().getInset(3) + getStyle().getInset(1), startY + (getHeight() - leftHeight) / 2);
        } else {
            g.drawImage(IconRegistry.getIcon("48"), getRight() - leftWidth + getStyle().getInset(3) + getStyle().getInset(1), startY + (getHeight() - leftHeight) / 2);
        }
        if (showUnderline) {
            g.setColor(0x5D5D5D);
            // The underline runs 1 px above the bottom edge, 10 px in from each side.
            g.drawLine(getX() + 10, getY() + getHeight() - 1, getRight() - 10, getY() + getHeight() - 1);
        }
        // Restores the caller's colour. The font set above is left changed.
        g.setColor(oldColor);
    }
}
