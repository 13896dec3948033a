/*
 * Paints a row's text in the row style's foreground colour, 10 pixels in from the left. Text wider
 * than the item is cut and ends with "...".
 */
package unnamed;

final class EllipsisTextItem extends TextItem {
    private final Row owner;

    EllipsisTextItem(Row ownerInstance) {
        this.owner = ownerInstance;
    }

    public final void paint(Graphics2 graphics) {
        String text = this.getText();
        int textWidth;
        if ((textWidth = graphics.getFont().stringWidth(text)) > this.getWidth()) {
            // The number of characters to drop is estimated from the overflow divided by the width
            // of "W". For example, text 130 wide in a 100-wide item, with "W" 10 wide, drops 3
            // characters.
            int charWidth = (textWidth - this.getWidth()) / graphics.getFont().stringWidth("W");
            int truncLength = this.getText().length() - charWidth;
            // Three more characters are removed to make room for the dots, so a 20-character text
            // in the example above keeps 14. Math.max stops the end index from going negative.
            String truncated = text.substring(0, Math.max(0, truncLength - 3));
            text = new StringBuffer().append(truncated).append("...").toString();
        }

        int textX = this.getX() + 10;
        graphics.setColor(0);
        graphics.setColor(Row.getStyle(owner).getFgColor());
        // This offset centres a line of the row's height within the item's height.
        int verticalOffset = (this.getHeight() - Row.getRowHeight(this.owner)) / 2;
        graphics.drawString(text, textX, this.getY() + verticalOffset);
    }
}
