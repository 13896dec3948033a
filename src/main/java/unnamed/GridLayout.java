/*
 * Places children in equal cells filled row by row, mirroring the column order when the parent is
 * right to left. Both layoutContainer and preferredLayoutSize use rowCount, so the measured size
 * and the laid-out grid agree. Padding and margin indices are used as 0 top, 1 left, 2 bottom and
 * 3 right.
 */
package unnamed;

/**
 * Children in equal cells, row by row: the given number of columns, and at least the given
 * number of rows (more when the children do not fit). The available width and height are split
 * evenly; margins are kept inside each cell.
 */
public final class GridLayout extends LayoutManager {
    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        // Clamping to at least 1 keeps the divisions by columns and by rowCount from ever dividing
        // by zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    private int rowCount(Panel parent) {
        int count = parent.getComponentCount();
        // Ceiling division of the child count by the column count. For example, 7 children in 3
        // columns gives (7+2)/3 = 3 rows, which overrides rows=2.
        return Math.max(this.rows, (count + this.columns - 1) / this.columns);
    }

    public final void layoutContainer(Panel parent) {
        Style ps = parent.getStyle();
        boolean rtl = parent.isRTL();
        int left = ps.getPadding(rtl, 1);
        int top = ps.getPadding(false, 0);
        int width = parent.getLayoutWidth() - parent.getSideGap() - left - ps.getPadding(rtl, 3);
        int height = parent.getLayoutHeight() - parent.getBottomGap() - top - ps.getPadding(false, 2);
        // Integer division leaves any remainder pixels unused at the right and bottom edges.
        int cellW = width / this.columns;
        int cellH = height / rowCount(parent);
        int count = parent.getComponentCount();
        for (int i = 0; i < count; i++) {
            Widget child = parent.getComponent(i);
            Style s = child.getStyle();
            int col = i % this.columns;
            if (rtl) {
                // In right to left layout the first child lands in the last column, e.g. col 0
                // becomes columns-1.
                col = this.columns - 1 - col;
            }
            int row = i / this.columns;
            child.setX(left + col * cellW + s.getMargin(1));
            child.setY(top + row * cellH + s.getMargin(0));
            // The value is clamped at 0 so margins larger than a cell never give a negative size.
            child.setWidth(Math.max(0, cellW - s.getMargin(1) - s.getMargin(3)));
            child.setHeight(Math.max(0, cellH - s.getMargin(0) - s.getMargin(2)));
        }
    }

    public final Size preferredLayoutSize(Panel parent) {
        int maxW = 0;
        int maxH = 0;
        int count = parent.getComponentCount();
        for (int i = 0; i < count; i++) {
            Widget child = parent.getComponent(i);
            Style s = child.getStyle();
            maxW = Math.max(maxW, child.getPreferredWidth() + s.getMargin(1) + s.getMargin(3));
            maxH = Math.max(maxH, child.getPreferredHeight() + s.getMargin(0) + s.getMargin(2));
        }
        Style ps = parent.getStyle();
        // Every cell is sized to the largest child, so the preferred size is that cell times the
        // grid dimensions, plus padding and gaps.
        return new Size(maxW * this.columns + ps.getPadding(1) + ps.getPadding(3) + parent.getSideGap(), maxH * rowCount(parent) + ps.getPadding(0) + ps.getPadding(2) + parent.getBottomGap());
    }

    public final String toString() {
        return "GridLayout";
    }

    public final boolean equals(Object other) {
        return super.equals(other) && ((GridLayout) other).rows == this.rows && ((GridLayout) other).columns == this.columns;
    }
}
