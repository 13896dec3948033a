/*
 * Keeps at most one child in each of five slots and places them inside the parent's padded area.
 * The slot fields are shared by the add, remove and constraint lookups and by both sizing methods.
 * Layout fills the top and bottom rows first at full width, then the two sides in the height left
 * between them, then gives the center whatever remains. Hidden or empty slots take no space.
 */
package unnamed;

/**
 * Up to five children: "North" and "South" span the width at their preferred heights, "West"
 * and "East" take their preferred widths between them, and "Center" fills the rest. A child added
 * without a constraint goes to the center. Margins are kept around each child.
 */
public final class BorderLayout extends LayoutManager {
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String CENTER = "Center";

    private Widget north;
    private Widget south;
    private Widget east;
    private Widget west;
    private Widget center;

    public BorderLayout() {
    }

    /**
     * Any constraint other than the four side names, null included, selects the center. A child
     * displaced from its slot is removed from the parent, but only if it is still that parent's
     * child and is not the one being added.
     */
    public final void addLayoutComponent(Object constraint, Widget child, Panel parent) {
        Widget old;
        if (NORTH.equals(constraint)) {
            old = this.north;
            this.north = child;
        } else if (SOUTH.equals(constraint)) {
            old = this.south;
            this.south = child;
        } else if (EAST.equals(constraint)) {
            old = this.east;
            this.east = child;
        } else if (WEST.equals(constraint)) {
            old = this.west;
            this.west = child;
        } else {
            old = this.center;
            this.center = child;
        }
        // a position holds one child: the one it held before leaves the panel
        if (old != null && old != child && old.getParent() == parent) {
            parent.remove(old);
        }
    }

    /**
     * Clears only the first slot holding this child; a child held by no slot leaves every slot
     * unchanged.
     */
    public final void removeLayoutComponent(Widget child) {
        if (child == this.north) {
            this.north = null;
        } else if (child == this.south) {
            this.south = null;
        } else if (child == this.east) {
            this.east = null;
        } else if (child == this.west) {
            this.west = null;
        } else if (child == this.center) {
            this.center = null;
        }
    }

    public final Object getConstraint(Widget child) {
        if (child == this.north) {
            return NORTH;
        }
        if (child == this.south) {
            return SOUTH;
        }
        if (child == this.east) {
            return EAST;
        }
        if (child == this.west) {
            return WEST;
        }
        return child == this.center ? CENTER : null;
    }

    private static boolean shown(Widget w) {
        return w != null && w.isVisible();
    }

    /**
     * Index 1 is the left margin and 3 the right, as place applies them; 0 and 2 are top and
     * bottom.
     */
    private static int marginW(Widget w) {
        return w.getStyle().getMargin(1) + w.getStyle().getMargin(3);
    }

    private static int marginH(Widget w) {
        return w.getStyle().getMargin(0) + w.getStyle().getMargin(2);
    }

    /**
     * The given box includes the margins. For example, width 100 with left margin 4 and right
     * margin 6 puts the child at x+4 with width 90. Sizes are clamped at 0 when the margins exceed
     * the box.
     */
    private static void place(Widget w, int x, int y, int width, int height) {
        Style s = w.getStyle();
        w.setX(x + s.getMargin(1));
        w.setY(y + s.getMargin(0));
        w.setWidth(Math.max(0, width - s.getMargin(1) - s.getMargin(3)));
        w.setHeight(Math.max(0, height - s.getMargin(0) - s.getMargin(2)));
    }

    public final void layoutContainer(Panel parent) {
        Style ps = parent.getStyle();
        boolean rtl = parent.isRTL();
        int left = ps.getPadding(rtl, 1);
        int top = ps.getPadding(false, 0);
        // The right and bottom edges leave out the parent's side and bottom gaps and its padding.
        // Only horizontal padding depends on the RTL flag.
        int right = parent.getLayoutWidth() - parent.getSideGap() - ps.getPadding(rtl, 3);
        int bottom = parent.getLayoutHeight() - parent.getBottomGap() - ps.getPadding(false, 2);
        // North and south are placed before the sides so that the sides span only the height
        // between them. With layout height 200, no gaps or padding, north 30 and south 20, the
        // sides and center get y 30 and height 150.
        if (shown(this.north)) {
            int h = this.north.getPreferredHeight() + marginH(this.north);
            place(this.north, left, top, right - left, h);
            top += h;
        }
        if (shown(this.south)) {
            int h = this.south.getPreferredHeight() + marginH(this.south);
            place(this.south, left, bottom - h, right - left, h);
            bottom -= h;
        }
        // In right-to-left mode, east is placed on the left edge and west on the right.
        Widget leftSide = rtl ? this.east : this.west;
        Widget rightSide = rtl ? this.west : this.east;
        if (shown(leftSide)) {
            int w = leftSide.getPreferredWidth() + marginW(leftSide);
            place(leftSide, left, top, w, bottom - top);
            left += w;
        }
        if (shown(rightSide)) {
            int w = rightSide.getPreferredWidth() + marginW(rightSide);
            place(rightSide, right - w, top, w, bottom - top);
            right -= w;
        }
        if (shown(this.center)) {
            place(this.center, left, top, right - left, bottom - top);
        }
    }

    /**
     * The middle row adds up its widths and takes its tallest height. North and south then widen
     * the result to their own widths and stack their heights on it. For example, west 20, center
     * 50 and north 100 give width 100.
     */
    public final Size preferredLayoutSize(Panel parent) {
        int middleW = 0;
        int middleH = 0;
        Widget[] middle = {this.west, this.center, this.east};
        for (int i = 0; i < middle.length; i++) {
            if (shown(middle[i])) {
                middleW += middle[i].getPreferredWidth() + marginW(middle[i]);
                middleH = Math.max(middleH, middle[i].getPreferredHeight() + marginH(middle[i]));
            }
        }
        int width = middleW;
        int height = middleH;
        Widget[] ends = {this.north, this.south};
        for (int i = 0; i < ends.length; i++) {
            if (shown(ends[i])) {
                width = Math.max(width, ends[i].getPreferredWidth() + marginW(ends[i]));
                height += ends[i].getPreferredHeight() + marginH(ends[i]);
            }
        }
        Style ps = parent.getStyle();
        // Padding here is fetched without the RTL flag, unlike in layoutContainer.
        return new Size(width + ps.getPadding(1) + ps.getPadding(3) + parent.getSideGap(), height + ps.getPadding(0) + ps.getPadding(2) + parent.getBottomGap());
    }

    public final String toString() {
        return "BorderLayout";
    }
}
