/*
 * Positions a panel's widgets left to right in rows, wrapping to a new row when the next widget's
 * preferred width would pass the usable width, and mirrors positions for right-to-left panels.
 * layoutContainer sets each widget's size and position row by row and calls alignRow once for each
 * finished row, including the last. alignRow shifts the row for the alignment and fixes its Y.
 * preferredLayoutSize makes a similar pass over preferred widths to estimate the size the rows
 * need.
 */
package unnamed;

// Side indices passed to Style: 0 top, 1 left, 2 bottom, 3 right.
public final class FlowLayout extends LayoutManager {
    /**
     * LEFT leaves each row at its start, RIGHT shifts it by the full leftover width, CENTER by half of that.
     */
    private int alignment;
    private int hgap;
    
    public FlowLayout() {
        alignment = Style.LEFT;
        hgap      = 0;
    }
    
    /**
     * Any value other than Style.RIGHT or Style.CENTER matches no shifting case in alignRow and
     * behaves like left.
     */
    public FlowLayout(int align) {
        alignment = align;
    }

    /**
     * Usable row width maxWidth is the client width less padding and the left and right spacing. x
     * tracks the next free position on the current row, rowHeight the tallest widget plus its
     * vertical margins, and rowStart the index of the row's first widget. With maxWidth 100, zero
     * margins and widths 40, 40, 40, the first two share a row ending at x 80. The third wraps
     * because 80 + 40 exceeds 100, leaving 20 for alignRow.
     */
    public final void layoutContainer(Panel parent) {
        int left = parent.getInsets().getSpacing
        (parent.isRightToLeft(), 1);
        
        int maxWidth = parent.getClientWidth() 
        - parent.getPadding() 
        - parent.getInsets().getSpacing(parent.isRightToLeft(), 
                                        3) - left;
        boolean rtl = parent.isRightToLeft();
        
        // Right-to-left rows start after the padding; maxWidth already has it subtracted.
        if (rtl) 
            left += parent.getPadding();
        
        int x = left;
        int y = parent.getInsets().getSpacing(false, 0);
        int rowHeight = 0; int rowStart = 0;
        
        int componentTotal = parent.getComponentCount();
        for (int i = 0; i < componentTotal; i++) {
            Widget widget = parent.getComponent(i);
            Style insets = widget.getInsets();
            // Width is clamped so the widget plus its own side margins fits in maxWidth, while
            // height is the preferred height.
            int width_limit = maxWidth - (insets.getMargin(false, 1) + 
                                          insets.getMargin(false, 3));
            
            widget.setWidth(
            Math.min(width_limit, widget.getPreferredSize().getWidth()));
            widget.setHeight(widget.getPreferredHeight());
            
            // The wrap test is skipped while x equals the parent's left spacing, so a widget that
            // opens a row stays on it even when wider than maxWidth.
            if (x != parent.getInsets().getSpacing(rtl, 1)) {
                if (x + widget.getPreferredSize().getWidth() > maxWidth) {
                    // The row that just ended runs from rowStart to i - 1, and maxWidth - x is the
                    // space left on it.
                    alignRow(parent, parent.getInsets().getSpacing(rtl, 1), y, 
                             maxWidth - x, rowHeight, rowStart, i);
                    // the widget does not fit: it starts a new row
                    int rowX = left + widget.getInsets().getMargin(false, 1);
                    y += rowHeight;
                    
                    // Right-to-left mirrors the offset from left across maxWidth and subtracts the
                    // widget width, but never goes below the widget's left margin.
                    if (rtl)
                        widget.setX(Math.max(left + maxWidth 
                                             - (rowX - left) - widget.getPreferredSize().getWidth(), 
                                             insets.getMargin(false, 1)));
                    else 
                        widget.setX(rowX);
                    
                    widget.setY(y + widget.getInsets().getMargin(false, 0));
                    // The new row's height starts from this widget alone, and x moves past it and
                    // its right margin.
                    rowHeight = widget.getPreferredHeight() 
                                + widget.getInsets().getMargin(false, 0) 
                                + widget.getInsets().getMargin(false, 2);
                    x = rowX + (widget.getPreferredSize().getWidth() + widget.getInsets().getMargin(false, 
                                3));
                    rowStart = i;
                    continue;
                }
            }
            
            int curX = x + widget.getInsets().getMargin(false, 1);
            
            if (rtl)
                widget.setX(Math.max(left + maxWidth 
                                     - (curX - left) - widget.getPreferredSize().getWidth(), 
                                     insets.getMargin(false, 1)));
            else 
                widget.setX(curX);
            
            widget.setY(y + widget.getInsets().getMargin(widget.isRightToLeft(), 0));
            x = curX + (widget.getPreferredSize().getWidth() + widget.getInsets().getMargin(false, 
                        3));
            
            // rowHeight keeps the tallest widget of the row, top and bottom margins included.
            rowHeight = Math.max(rowHeight, widget.getPreferredHeight() 
                                 + widget.getInsets().getMargin(false, 0) 
                                 + widget.getInsets().getMargin(false, 2));
        }
        
        // The last row is aligned here; with no components the loop is empty and alignRow has no
        // widgets to move.
        alignRow(parent, parent.getInsets().getSpacing(parent.isRightToLeft(), 1), 
                 y, maxWidth - x, rowHeight, rowStart, componentTotal);
    }
    
    /**
     * Shifts the widgets from rowStart to count - 1 by the alignment offset. It also resets each Y
     * to y plus that widget's top margin, so the row shares one top line. With remaining 20, RIGHT
     * adds 20 and CENTER adds 10, or subtracts 10 in a right-to-left panel, whose positions were
     * mirrored.
     */
    private void alignRow(Panel parent, int left, int y, int remaining, int rowHeight, int rowStart, int count) {
        int x = left;
        
        switch(alignment) {
            case Style.RIGHT:
                x += remaining;
            break;
            case Style.CENTER:
                if (parent.isRightToLeft()) 
                    x -= (remaining / 2);
                else 
                    x += (remaining / 2);
                
            case Style.LEFT:
        }
        
        Style parentInsets = parent.getInsets();
        // A widget whose width plus side margins is not below the parent's width less its left and
        // right sides keeps its X unchanged.
        int extraConstraint = parentInsets.getSide(1) + parentInsets.getSide(3);
        
        for (int i = rowStart; i < count; i++) {
            Widget component = parent.getComponent(i);
            Style componentInset = component.getInsets();
            int stepToY = componentInset.getMargin(false, 1) + componentInset.getMargin
            (false, 3);
            
            if (component.getWidth() + stepToY < parent.getWidth() - extraConstraint) 
                component.setX(component.getX() + x);
            
            component.setY(y + component.getInsets().getMargin(false, 0));
        }
    }
    
    /**
     * Sums preferred widths plus side margins for each row and wraps at the parent's current
     * width. Height is the tallest widget seen plus one widget height for each wrap. With width
     * 100, widths 40, 40, 40 and heights 20, the rows are 80 and 40 wide. The result is 80 by 40
     * plus the parent's spacing.
     */
    public final Size preferredLayoutSize(Panel parent) {
        int maxWidth = parent.getWidth();
        // validate is called for a zero width, but maxWidth stays 0 in this call, so no wrap
        // happens and all widgets are summed as one row.
        if (maxWidth == 0) 
            parent.validate();
        
        int maxRowWidth = 0; int h = 0; int appendX = 0;
        
        int componentTotal = parent.getComponentCount();
        Style parentInsets = parent.getInsets();
        
        // appendY holds the parent's left plus right sides; a wrap needs the width to exceed it
        // and never happens at the first widget.
        int appendY = parentInsets.getSide(1) + parentInsets.getSide(3);
        
        for (int i = 0; i < componentTotal; i++) {
            Widget widget = parent.getComponent(i);
            h = Math.max(h, widget.getPreferredHeight() + widget.getInsets().getMargin(false, 
                         0) + 
                         widget.getInsets().getMargin(false, 
                                                      2));
            
            appendX += widget.getPreferredSize().getWidth() 
                    + widget.getInsets().getMargin(false, 
                                                   3) + widget.getInsets().getMargin(false, 
                                                            1);
            
            if (maxWidth > appendY && appendX >= maxWidth && i > 0) {
                h += widget.getPreferredHeight() + widget.getInsets().getMargin(false, 
                         0) + 
                         widget.getInsets().getMargin(false, 
                                                      2);
                
                // The finished row's width leaves out the widget that overflowed it, and that
                // widget starts the next row's running width.
                maxRowWidth = Math.max(appendX - (widget.getPreferredSize().getWidth() 
                        + widget.getInsets().getMargin(false, 3) 
                        + widget.getInsets().getMargin(false, 1)), maxRowWidth);
                appendX = widget.getPreferredSize().getWidth() + 
                        widget.getInsets().getMargin(false, 
                                                     3) + widget.getInsets().getMargin(false, 
                                                             1);
            }
        }
        // The last row is never compared inside the loop, so it is compared here.
        int appendWidth = Math.max(appendX, maxRowWidth);
        return new Size(appendWidth + parent.getInsets().getSpacing(false, 1) + 
                        parent.getInsets().getSpacing(false, 3), 
                        h + parent.getInsets().getSpacing(false, 0) + 
                        parent.getInsets().getSpacing(false, 2));
    }
    
    public final String toString() {
        return "FlowLayout";
    }
    
    /**
     * Equal only when super.equals holds and both alignments match.
     */
    public final boolean equals(Object object) {
        if (super.equals(object) && 
            ((FlowLayout) object).alignment == alignment) {
            return true;
        }
        return false;
    }
}
