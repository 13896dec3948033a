/*
 * Lays out the children of a Panel in one line: axis 2 stacks them vertically, and any other value
 * places them side by side. layoutContainer walks the children in order and starts each one after
 * the previous one's size plus its margins, inside the parent's padding and gaps. A child that
 * would pass the usable length is cut to fit, and one that starts beyond it gets size zero.
 * preferredLayoutSize sums the children along the axis, takes the largest across it, and adds the
 * parent's padding.
 */
package unnamed;

public final class BoxLayout extends LayoutManager {
   private int axis;

   public BoxLayout(int axis) {
      this.axis = axis;
   }

   public final void layoutContainer(Panel parent) {
      // The usable width drops the side gap and the paddings at indices 3 and 1; the usable height
      // drops the bottom gap and the paddings at 2 and 0.
      int width = parent.getLayoutWidth() - parent.getSideGap() - parent.getStyle().getPadding(false, 3) - parent.getStyle().getPadding(false, 1);
      int height = parent.getLayoutHeight() - parent.getBottomGap() - parent.getStyle().getPadding(false, 2) - parent.getStyle().getPadding(false, 0);
      int x = parent.getStyle().getPadding(parent.isRTL(), 1);
      int y = parent.getStyle().getPadding(false, 0);
      int count = parent.getComponentCount();
      boolean rtl;
      // In right-to-left mode the start shifts by the side gap, and horizontal children are
      // mirrored further down.
      if(rtl = parent.isRTL()) {
         x += parent.getSideGap();
      }

      int startX = x;

      for(int i = 0; i < count; ++i) {
         Widget child = parent.getComponentAt(i);
         Style style = child.getStyle();
         int pos;
         int size;
         if(this.axis == 2) {
            size = child.getPreferredHeight();
            pos = y + style.getMargin(false, 0);
            // A child starting at or past the usable height gets height 0; one that would overrun
            // it is cut to end there, less its bottom margin.
            if(pos >= height) {
               size = 0;
            } else if(pos + size - parent.getStyle().getPadding(false, 0) > height) {
               size = height - pos - style.getMargin(false, 2);
            }

            child.setWidth(width - style.getMargin(parent.isRTL(), 1) - style.getMargin(parent.isRTL(), 3));
            child.setHeight(size);
            child.setX(x + style.getMargin(parent.isRTL(), 1));
            child.setY(pos);
            // The next child starts after this child's actual height and bottom margin, so a child
            // that was cut still moves y by its cut size.
            y = pos + (child.getHeight() + style.getMargin(false, 2));
         } else {
            size = child.getPreferredSize().getWidth();
            pos = x + style.getMargin(false, 1);
            if(pos >= width) {
               size = 0;
            } else if(pos + size - parent.getStyle().getPadding(false, 1) > width) {
               size = width - pos - style.getMargin(false, 3);
            }

            child.setWidth(size);
            child.setHeight(height - style.getMargin(false, 0) - style.getMargin(false, 2));
            if(rtl) {
               // This mirrors pos across the usable span: startX 0, width 100, pos 10 and size 20
               // give x = 100 - 10 - 20 = 70.
               child.setX(width + startX - (pos - startX) - size);
            } else {
               child.setX(pos);
            }

            child.setY(y + style.getMargin(false, 0));
            x = pos + (child.getWidth() + style.getMargin(false, 3));
         }
      }

   }

   public final Size preferredLayoutSize(Panel parent) {
      int width = 0;
      int height = 0;
      int count = parent.getComponentCount();

      for(int i = 0; i < count; ++i) {
         Widget child = parent.getComponentAt(i);
         Style style = child.getStyle();
         if(this.axis == 2) {
            height += child.getPreferredHeight() + style.getMargin(false, 0) + style.getMargin(false, 2);
            width = Math.max(width, child.getPreferredSize().getWidth() + style.getMargin(false, 1) + style.getMargin(false, 3));
         } else {
            width += child.getPreferredSize().getWidth() + style.getMargin(false, 1) + style.getMargin(false, 3);
            height = Math.max(height, child.getPreferredHeight() + style.getMargin(false, 0) + style.getMargin(false, 2));
         }
      }

      return new Size(width + parent.getStyle().getPadding(false, 1) + parent.getStyle().getPadding(false, 3), height + parent.getStyle().getPadding(false, 0) + parent.getStyle().getPadding(false, 2));
   }

   public final String toString() {
      return this.axis == 1?"BoxLayout X":"BoxLayout Y";
   }

   public final boolean equals(Object other) {
      // The cast is reached only after super.equals succeeds, and the two axes must also match.
      if(super.equals(other) && this.axis == ((BoxLayout)other).axis) {
         return true;
      } else {
         return false;
      }
   }
}
