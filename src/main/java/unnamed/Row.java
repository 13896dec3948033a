package unnamed;

/**
 * A row of the command menu list, which its parts paint from: the number badge
 * (LabelBackground), the command text cut with "..." (EllipsisTextItem) and the arrow of the
 * selected row (ArrowIndicator).
 */
final class Row {
    private final int rowHeight;
    private final Style style;
    private final boolean selected;

    Row(int rowHeight, Style style, boolean selected) {
        this.rowHeight = rowHeight;
        this.style = style;
        this.selected = selected;
    }

    static int getRowHeight(Row row) {
        return row.rowHeight;
    }

    static Style getStyle(Row row) {
        return row.style;
    }

    static boolean isSelected(Row row) {
        return row.selected;
    }
}
