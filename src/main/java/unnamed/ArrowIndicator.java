/*
 * Draws a small grey arrow at the right end of a row item, pointing right, only while the owning
 * Row is selected.
 */
package unnamed;

final class ArrowIndicator extends TextItem {
    private final Row owner;

    ArrowIndicator(Row rowToDecorate) {
        this.owner = rowToDecorate;
    }

    public final void paint(Graphics2 graphics) {

        if (Row.isSelected(this.owner)) {
            int centerY = this.getY() + this.getHeight() / 2;

            // For example, with x 0 and width 100, the tip sits at 92 and the base at 77. The base
            // spans 5 pixels above and below the vertical centre.
            int rightEdge = this.getX() + this.getWidth() - 8;
            int leftEdge = rightEdge - 15;
            int size = 5;
            int topY = centerY - size;
            int bottomY = centerY + size;

            graphics.setColor(0xCECECE);
            graphics.fillTriangle(rightEdge, centerY, leftEdge, topY, leftEdge, bottomY);
            // The three lines outline the filled triangle in the same colour.
            graphics.drawLine(leftEdge, topY, leftEdge, bottomY);
            graphics.drawLine(rightEdge, centerY, leftEdge, bottomY);
            graphics.drawLine(rightEdge, centerY, leftEdge, topY);
        }
    }
}
