/*
 * Paints a row's label as text on a rounded badge in DataStore.focusColor. The badge is as wide as
 * the text but never narrower than "09", and it is centred vertically on the row height. Null or
 * empty text draws nothing.
 */
package unnamed;

final class LabelBackground extends TextItem {
    private final Row owner;

    LabelBackground(Row rowInstance) {
        this.owner = rowInstance;
    }

    public final void paint(Graphics2 graphics) {
        // The clip is widened 20 pixels to the right so the badge can extend beyond the item's own
        // clip area.
        graphics.setClip(
                graphics.getClipX(),
                graphics.getClipY(),
                graphics.getClipWidth() + 20,
                graphics.getClipHeight());
        
        graphics.setColor(0x01ABABAA);
        graphics.setColor(DataStore.focusColor);
        int x = this.getX() + 5;
        if (this.getText() != null && !this.getText().equals("")) {
            // For example, "7" is narrower than "09", so its badge takes the width of "09".
            int textWidth = Math.max(
                    graphics.getFont().stringWidth("09"),
                    graphics.getFont().stringWidth(this.getText())
            );
            int bgWidth = textWidth;
            int verticalOffset = (this.getHeight() - Row.getRowHeight(owner)) / 2;
            int bgY = this.getY() + verticalOffset;
            
            graphics.fillRoundRect(
                    x,
                    bgY,
                    bgWidth,
                    Row.getRowHeight(owner),
                    15,
                    15
            );
            // The text is drawn 4 pixels in from the badge's left edge, at the badge's top.
            graphics.drawString(
                    this.getText(),
                    x + 4,
                    this.getY() + verticalOffset
            );
        }
    }
}
