/*
 * Lays out and paints text wrapped to the width left between its optional left and right views,
 * with gaps above and below. The wrapped lines are cached in lines and wrapped again only when the
 * available width differs from wrapWidth, so setText resets wrapWidth to force a new wrap. The
 * preferred size is the larger of the views' size and the text's size, capped per side by
 * limitSize. Painting draws the lines, shifted up by scrollY, and then the child views over them.
 */
package unnamed;

/**
 * A scrolling block of wrapped text with optional views at its left and right, empty space above
 * and below the text (top and bottom gaps), and a selectable flag the owner keeps with it.
 */
public class ScrollBase extends Panel {
    private String text = "";
    private String[] lines = new String[0];
    /**
     * -1 means not wrapped yet; textWidth returns at least 1, so it never matches -1.
     */
    private int wrapWidth = -1;
    private int topGap;
    private int bottomGap;
    private boolean selectable = true;
    private Widget leftView;
    private Widget rightView;
    private int maxWidth = -1;
    private int maxHeight = -1;

    public ScrollBase() {
        super(new BorderLayout());
        setStyleId("TextArea");
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        this.wrapWidth = -1;
        setSizeDirty(true);
        repaint();
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setTopGap(int gap) {
        this.topGap = gap;
        setSizeDirty(true);
    }

    public void setBottomGap(int gap) {
        this.bottomGap = gap;
        setSizeDirty(true);
    }

    /** A view at the left of the text; null removes it. */
    public void setLeftView(Widget view) {
        if (this.leftView != null) {
            remove(this.leftView);
        }
        this.leftView = view;
        if (view != null) {
            add(BorderLayout.WEST, view);
        }
    }

    public void setRightView(Widget view) {
        if (this.rightView != null) {
            remove(this.rightView);
        }
        this.rightView = view;
        if (view != null) {
            add(BorderLayout.EAST, view);
        }
    }

    /** Uses style for the unselected state. */
    public void setBorderStyle(Style style) {
        setUnselectedStyle(style);
    }

    /** Uses style for the selected state. */
    public void setMarginStyle(Style style) {
        setSelectedStyle(style);
    }

    /** Caps the preferred size at w by h (a negative value leaves that side free). */
    public void limitSize(int w, int h) {
        this.maxWidth = w;
        this.maxHeight = h;
        setSizeDirty(true);
    }

    /**
     * Before layout gives a width, falls back to maxWidth or 240, then subtracts left and right
     * padding, getSideGap and the views' preferred widths. Example: no width, no maxWidth, padding
     * 2+2, side gap 0, a 30 px left view gives 240-4-30 = 206.
     */
    private int textWidth() {
        int w = getWidth();
        if (w <= 0) {
            w = this.maxWidth > 0 ? this.maxWidth : 240;
        }
        Style s = getStyle();
        w -= s.getPadding(1) + s.getPadding(3) + getSideGap();
        if (this.leftView != null) {
            w -= this.leftView.getPreferredWidth();
        }
        if (this.rightView != null) {
            w -= this.rightView.getPreferredWidth();
        }
        return Math.max(1, w);
    }

    private String[] getLines() {
        int w = textWidth();
        // Wraps again only when the width changed since the last wrap.
        if (w != this.wrapWidth) {
            this.wrapWidth = w;
            this.lines = wrap(this.text, getStyle().getFont(), w);
        }
        return this.lines;
    }

    /** Splits text into lines no wider than width, at spaces where possible and at newlines. */
    static String[] wrap(String text, TextHandle font, int width) {
        java.util.Vector out = new java.util.Vector();
        int start = 0;
        int len = text.length();
        // Each pass emits one line; end is the next newline or the end of the text.
        while (start < len) {
            int nl = text.indexOf('\n', start);
            int end = nl < 0 ? len : nl;
            int lineEnd = start;
            int lastSpace = -1;
            // Grows the line one character at a time while the prefix still fits, noting the last
            // space.
            while (lineEnd < end && font.stringWidth(text.substring(start, lineEnd + 1)) <= width) {
                if (text.charAt(lineEnd) == ' ') {
                    lastSpace = lineEnd;
                }
                lineEnd++;
            }
            // A line cut short breaks at its last space; if not even one character fits, one is
            // taken anyway so the loop still moves on. Example: "ab cd" where three characters
            // fit: "ab " fits, "ab c" does not, so the line breaks at the space and "ab" is
            // emitted.
            if (lineEnd < end && lastSpace > start) {
                lineEnd = lastSpace;
            } else if (lineEnd == start) {
                lineEnd = start + 1;
            }
            out.addElement(text.substring(start, lineEnd).trim());
            start = lineEnd;
            // Skips the spaces that would begin the next line, then steps over the newline once it
            // is reached.
            while (start < len && text.charAt(start) == ' ') {
                start++;
            }
            if (start == end && nl >= 0) {
                start++;
            }
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    /** Height of the text with its gaps and padding. */
    public int getContentHeight() {
        Style s = getStyle();
        // Example: 3 lines of a 14 px font, gaps 4 and 4, top and bottom padding 2 and 2 give
        // 4+42+4+4 = 54.
        return this.topGap + getLines().length * s.getFont().getHeight() + this.bottomGap + s.getPadding(0) + s.getPadding(2);
    }

    protected Size preferredSize() {
        Size views = super.preferredSize();
        int h = Math.max(views.getHeight(), getContentHeight());
        int w = Math.max(views.getWidth(), textWidth());
        if (this.maxWidth >= 0) {
            w = Math.min(w, this.maxWidth);
        }
        if (this.maxHeight >= 0) {
            h = Math.min(h, this.maxHeight);
        }
        return new Size(w, h);
    }

    public void paint(Graphics2 g) {
        Style s = getStyle();
        String[] l = getLines();
        TextHandle font = s.getFont();
        g.setFont(font);
        g.setColor(s.getFgColor());
        // Text begins after the start-side padding (which follows the text direction) and the
        // laid-out width of the left view.
        int left = getX() + s.getPadding(isRTL(), 1) + (this.leftView == null ? 0 : this.leftView.getWidth());
        int y = getY() + s.getPadding(0) + this.topGap - this.scrollY;
        int width = textWidth();
        for (int i = 0; i < l.length; i++) {
            int x = left;
            int lw = font.stringWidth(l[i]);
            // Centre and right alignment place each line within textWidth, not within the whole
            // panel.
            if (s.getAlignment() == Style.CENTER) {
                x += (width - lw) / 2;
            } else if (s.getAlignment() == Style.RIGHT) {
                x += width - lw;
            }
            g.drawString(l[i], x, y);
            y += font.getHeight();
        }
        // The child views are painted after the text, so they appear over it.
        super.paint(g);
    }
}
