/*
 * drawItems lays out the lines held by a TextWrapper: each line is an ItemList of TextRun cells
 * placed left to right, and y advances by each line's tallest cell. Text cells are drawn in their
 * own font and colour, while cells of type -3 are replaced by a 20 px emoticon found from their
 * text.
 */
package unnamed;

import java.util.Vector;

public class ListPainter {

    int kind;
    long timestamp;
    int flags;
    ListPainter next;


    ListPainter(LongHashMap ignored) {
    }

    public ListPainter() {
    }

    public static void drawItems(Graphics2 graphics, int startX, int startY, TextWrapper textUtil, boolean indented) {
        // A null TextWrapper or one with no lines draws nothing.
        if (textUtil != null && !textUtil.getLines().isEmpty()) {
            Vector lines = textUtil.getLines();

            // The indent adds 5 px to every icon, but to text only on lines that report a special
            // item.
            int extraPadding = indented ? 5 : 0;
            int yOffset = startY;

            for (int lineIdx = 0; lineIdx < lines.size(); ++lineIdx) {
                ItemList line = (ItemList) lines.elementAt(lineIdx);
                int xOffset = startX;

                boolean iconAlign = line.hasSpecialItem();

                for (int cellIdx = 0; cellIdx < line.size(); ++cellIdx) {
                    TextRun cell = line.get(cellIdx);

                    int cellType = cell.getType();
                    String cellText = cell.getText();
                    TextHandle cellFont = cell.getFont();
                    int cellColor = cell.getColor();

                    graphics.setFont(cellFont);

                    // -3 marks an inline icon cell
                    if (cellType == -3) {
                        int icon = Emoticons.getEmoticonIndex(cellText);
                        // Icons are centred on the cell's font height: with a 30 px font the top
                        // is yOffset + (30 - 20) / 2 = yOffset + 5, plus 5 more when indented.
                        int iconY = yOffset + (cellFont.getHeight() - 20) / 2 + extraPadding;
                        Emoticons.drawEmoticon(graphics, icon, xOffset, iconY);
                        xOffset += 20;
                    } else {
                        graphics.setColor(cellColor);
                        graphics.drawString(cellText, xOffset, yOffset + (iconAlign && indented ? 5 : 0));

                        // Each text cell moves x by its own font's string width, so runs in mixed
                        // fonts sit edge to edge.
                        xOffset += cellFont.stringWidth(cellText);
                    }
                }

                // The line height comes from the ItemList, not from the fonts measured in this
                // loop.
                yOffset += line.getMaxHeight();
            }
        }
    }
}
