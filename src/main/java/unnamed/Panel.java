package unnamed;

import java.util.Vector;

/**
 * A widget holding child widgets, placed by a LayoutManager (FlowLayout unless one is given).
 * Children's x and y are relative to the panel's content origin, which moves with scrolling.
 * The panel lays its children out when it is painted after a change, or at once on relayout().
 *
 * The root panel of a shown tree (the BaseForm) also keeps the focused widget and dispatches
 * input: keyPressed/keyReleased go to the focused widget, and the arrow keys move focus to the
 * nearest focusable widget in that direction (unless the focused widget handlesInput());
 * pointerPressed/Released reach the deepest widget under the point, and a drag scrolls the
 * nearest scrollable panel.
 */
public class Panel extends Widget {
    private static final int SCROLL_STEP = 20;
    private static final int SCROLLBAR_WIDTH = 3;
    private static final int DRAG_THRESHOLD = 4;

    private final Vector children = new Vector();
    private LayoutManager layout;
    private boolean layoutDirty = true;
    private boolean layingOut;
    private boolean scrollableX;
    private boolean scrollableY;
    private boolean scrollbarVisible = true;
    private boolean autoLayout;
    private boolean fillParent;
    private boolean cyclic = true;
    protected int scrollX;
    protected int scrollY;
    /** The transitions (SceneTransition) playing on this panel, or null. */
    private Vector transitions;

    // input state, used on the root only
    private Widget focused;
    private Widget pressedWidget;
    private int dragX;
    private int dragY;
    private boolean dragging;

    public Panel() {
        this(new FlowLayout());
    }

    public Panel(LayoutManager layout) {
        this.layout = layout;
        setStyleId("Container");
        setFocusable(false);
    }

    // ---- layout

    public LayoutManager getLayout() {
        return this.layout;
    }

    public void setLayout(LayoutManager layout) {
        this.layout = layout;
        setSizeDirty(true);
    }

    public void setSizeDirty(boolean dirty) {
        if (dirty) {
            this.layoutDirty = true;
        }
        super.setSizeDirty(dirty);
    }

    public void setWidth(int width) {
        if (width != getWidth()) {
            this.layoutDirty = true;
        }
        super.setWidth(width);
    }

    public void setHeight(int height) {
        if (height != getHeight()) {
            this.layoutDirty = true;
        }
        super.setHeight(height);
    }

    protected Size preferredSize() {
        Size content = this.layout.preferredLayoutSize(this);
        // Before the parent has a size its layout area would be measured from this panel again.
        // Content taller than the area keeps its height, so a scrolling panel can reach all of it.
        if (this.fillParent && getParent() != null && getParent().getWidth() > 0 && getParent().getHeight() > 0) {
            return new Size(getParent().getLayoutWidth(), Math.max(getParent().getLayoutHeight(), content.getHeight()));
        }
        return content;
    }

    /**
     * Places the children with the layout manager, then lets each lay out its own contents.
     */
    public void doLayout() {
        if (this.layingOut) {
            return;
        }
        this.layingOut = true;
        try {
            this.layoutDirty = false;
            this.layout.layoutContainer(this);
            int count = this.children.size();
            for (int i = 0; i < count; i++) {
                ((Widget) this.children.elementAt(i)).layoutContents();
            }
            clampScroll();
        } finally {
            this.layingOut = false;
        }
    }

    protected void layoutContents() {
        doLayout();
    }

    /** Lays out now when something changed since the last layout (and the panel has a width). */
    public void validate() {
        if (this.layoutDirty && getWidth() > 0) {
            doLayout();
        }
    }

    /** Measures and lays out again, then repaints. */
    public void relayout() {
        setSizeDirty(true);
        doLayout();
        repaint();
    }

    /** Lays out again and repaints (relayout). */
    public void revalidate() {
        relayout();
    }

    /**
     * Width the layout may use: the panel's width, or its preferred width when it scrolls
     * sideways or has no width yet.
     */
    public int getLayoutWidth() {
        if (this.scrollableX) {
            return Math.max(getWidth(), getPreferredWidth());
        }
        return getWidth() <= 0 ? getPreferredWidth() : getWidth();
    }

    public int getLayoutHeight() {
        if (this.scrollableY) {
            return Math.max(getHeight(), getPreferredHeight());
        }
        return getHeight() <= 0 ? getPreferredHeight() : getHeight();
    }

    /** Width given to the content (getLayoutWidth). */
    public int getClientWidth() {
        return getLayoutWidth();
    }

    /** Width kept free for the vertical scrollbar. */
    public int getSideGap() {
        return this.scrollableY && this.scrollbarVisible ? SCROLLBAR_WIDTH : 0;
    }

    /** Width kept free for the vertical scrollbar (getSideGap). */
    public int getPadding() {
        return getSideGap();
    }

    /** Height kept free for the horizontal scrollbar. */
    public int getBottomGap() {
        return this.scrollableX && this.scrollbarVisible ? SCROLLBAR_WIDTH : 0;
    }

    /** Lays out again as soon as a child is added or removed. */
    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    /** Asks for the whole layout area of the parent as preferred size, or more for taller content. */
    public void setFillParent(boolean fillParent) {
        this.fillParent = fillParent;
        setSizeDirty(true);
    }

    // ---- children

    public void add(Widget child) {
        insert(this.children.size(), null, child);
    }

    /**
     * Adds with a layout constraint, e.g. "North" or "Center" for a BorderLayout.
     */
    public void add(Object constraint, Widget child) {
        insert(this.children.size(), constraint, child);
    }

    /** Adds (add). */
    public void addComponent(Widget child) {
        add(child);
    }

    /** Adds with a constraint (add). */
    public void addComponent(Object constraint, Widget child) {
        add(constraint, child);
    }

    /** Adds (add). */
    public void addWidget(Widget child) {
        add(child);
    }

    /** Adds (add). */
    public void append(Widget child) {
        add(child);
    }

    public void insert(int index, Object constraint, Widget child) {
        if (child.getParent() != null) {
            if (child.getParent() == this && this.children.indexOf(child) < index) {
                index--;
            }
            child.getParent().remove(child);
        }
        this.children.insertElementAt(child, index);
        child.setParent(this);
        this.layout.addLayoutComponent(constraint, child, this);
        if (isInitialized()) {
            if (child instanceof Panel) {
                ((Panel) child).initTree();
            } else {
                child.initComponentImpl();
            }
        }
        changed();
    }

    /**
     * Puts next where current is (same index and layout position) and lays out again. The
     * transition is not played: the change shows at once.
     */
    public void swap(Widget current, Widget next, PairHolder transition) {
        int index = this.children.indexOf(current);
        if (index < 0) {
            return;
        }
        Object constraint = this.layout.getConstraint(current);
        remove(current);
        insert(index, constraint, next);
        relayout();
    }

    static Vector getPending(Panel panel) {
        return panel.transitions;
    }

    static void setPending(Panel panel, Vector transitions) {
        panel.transitions = transitions;
    }

    /** The canvas paints through its own back buffer; nothing to switch here. */
    public void setDoubleBuffered(boolean doubleBuffered) {
    }

    public void remove(Widget child) {
        int index = this.children.indexOf(child);
        if (index < 0) {
            return;
        }
        Widget root = getRoot();
        if (root instanceof Panel) {
            ((Panel) root).dropFocus(child);
        }
        this.children.removeElementAt(index);
        this.layout.removeLayoutComponent(child);
        child.deinitializeImpl();
        child.setParent(null);
        changed();
    }

    public void removeAll() {
        while (this.children.size() > 0) {
            remove((Widget) this.children.lastElement());
        }
    }

    /** Removes every child (removeAll). */
    public void clear() {
        removeAll();
    }

    private void changed() {
        setSizeDirty(true);
        if (this.autoLayout && getWidth() > 0) {
            doLayout();
        }
        repaint();
    }

    public boolean contains(Widget child) {
        return this.children.contains(child);
    }

    /** Is child a direct child (contains). */
    public boolean containsWidget(Widget child) {
        return contains(child);
    }

    /** The children, in order (the panel's own Vector: do not change it). */
    public Vector getComponents() {
        return this.children;
    }

    /** Width inside the padding. */
    public int getInnerWidth() {
        Style s = getStyle();
        return getWidth() - s.getPadding(1) - s.getPadding(3);
    }

    /** Height inside the padding. */
    public int getInnerHeight() {
        Style s = getStyle();
        return getHeight() - s.getPadding(0) - s.getPadding(2);
    }

    public int getPaddingLeft() {
        return getStyle().getPadding(isRTL(), 1);
    }

    public int getPaddingTop() {
        return getStyle().getPadding(0);
    }

    public int indexOf(Widget child) {
        return this.children.indexOf(child);
    }

    public int getComponentCount() {
        return this.children.size();
    }

    /** Number of children (getComponentCount). */
    public int getChildCount() {
        return getComponentCount();
    }

    public Widget getComponent(int index) {
        return (Widget) this.children.elementAt(index);
    }

    /** The child at index (getComponent). */
    public Widget getComponentAt(int index) {
        return getComponent(index);
    }

    /** The child at index (getComponent). */
    public Widget getChild(int index) {
        return getComponent(index);
    }

    /**
     * The deepest visible widget under the screen point, or this panel when no child is there.
     */
    public Widget getWidgetAt(int px, int py) {
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Widget child = (Widget) this.children.elementAt(i);
            if (child.isVisible() && child.contains(px, py)) {
                if (child instanceof Panel) {
                    return ((Panel) child).getWidgetAt(px, py);
                }
                return child;
            }
        }
        return this;
    }

    // ---- life cycle

    void initComponent() {
        super.initComponent();
    }

    final void initTree() {
        initComponentImpl();
        for (int i = 0; i < this.children.size(); i++) {
            Widget child = (Widget) this.children.elementAt(i);
            if (child instanceof Panel) {
                ((Panel) child).initTree();
            } else {
                child.initComponentImpl();
            }
        }
    }

    final void deinitTree() {
        for (int i = 0; i < this.children.size(); i++) {
            Widget child = (Widget) this.children.elementAt(i);
            if (child instanceof Panel) {
                ((Panel) child).deinitTree();
            } else {
                child.deinitializeImpl();
            }
        }
        deinitializeImpl();
    }

    // ---- scrolling

    public boolean isScrollableY() {
        return this.scrollableY;
    }

    public void setScrollableX(boolean scrollable) {
        this.scrollableX = scrollable;
        setSizeDirty(true);
    }

    public void setScrollableY(boolean scrollable) {
        this.scrollableY = scrollable;
        setSizeDirty(true);
    }

    /** Vertical scrolling (setScrollableY). */
    public void setScrollable(boolean scrollable) {
        setScrollableY(scrollable);
    }

    /** Vertical scrolling (setScrollableY). */
    public void setOpaque(boolean scrollable) {
        setScrollableY(scrollable);
    }

    /** Horizontal scrolling (setScrollableX). */
    public void setBackgroundVisible(boolean scrollable) {
        setScrollableX(scrollable);
    }

    /** Whether the scrollbar is drawn and its room kept. */
    public void setScrollbarVisible(boolean visible) {
        this.scrollbarVisible = visible;
        setSizeDirty(true);
    }

    /** Scrollbar shown (setScrollbarVisible). */
    public void setBorderVisible(boolean visible) {
        setScrollbarVisible(visible);
    }

    /** Scrollbar shown (setScrollbarVisible). */
    public void setDrawBorder(boolean visible) {
        setScrollbarVisible(visible);
    }

    /** An opaque (true) or transparent unselected background. */
    public void setFillBackground(boolean fill) {
        getUnselectedStyle().setBgTransparency(fill ? 255 : 0);
    }

    /** A transparent unselected background. */
    public void setTransparent() {
        setFillBackground(false);
    }

    /** False drops the padding of the unselected and selected styles. */
    public void setPaddingVisible(boolean visible) {
        if (!visible) {
            setPaddingX(0);
            setPaddingY(0);
        }
    }

    public int getScrollX() {
        return this.scrollX;
    }

    public int getScrollY() {
        return this.scrollY;
    }

    public void setScrollY(int scrollY) {
        int old = this.scrollY;
        this.scrollY = scrollY;
        clampScroll();
        if (old != this.scrollY) {
            onScroll(old, this.scrollY);
            repaint();
        }
    }

    /** Hook run after the vertical scroll moved from oldScroll to newScroll. */
    public void onScroll(int oldScroll, int newScroll) {
    }

    private void clampScroll() {
        int maxY = this.scrollableY ? Math.max(0, getLayoutHeight() - getHeight()) : 0;
        int maxX = this.scrollableX ? Math.max(0, getLayoutWidth() - getWidth()) : 0;
        this.scrollY = Math.max(0, Math.min(this.scrollY, maxY));
        this.scrollX = Math.max(0, Math.min(this.scrollX, maxX));
    }

    /**
     * Scrolls so the rectangle (in content coordinates) is visible, as far as the panel scrolls.
     */
    public void scrollRectToVisible(int rx, int ry, int rw, int rh) {
        int oldX = this.scrollX;
        int oldY = this.scrollY;
        if (this.scrollableY) {
            if (ry < this.scrollY) {
                this.scrollY = ry;
            } else if (ry + rh > this.scrollY + getHeight()) {
                this.scrollY = Math.min(ry, ry + rh - getHeight());
            }
        }
        if (this.scrollableX) {
            if (rx < this.scrollX) {
                this.scrollX = rx;
            } else if (rx + rw > this.scrollX + getWidth()) {
                this.scrollX = Math.min(rx, rx + rw - getWidth());
            }
        }
        clampScroll();
        if (oldX != this.scrollX || oldY != this.scrollY) {
            repaint();
        }
    }

    /** Screen x of the content origin (the panel's position less its scroll). */
    public int getContentX() {
        return getAbsoluteX() - this.scrollX;
    }

    public int getContentY() {
        return getAbsoluteY() - this.scrollY;
    }

    // ---- painting

    /**
     * Lays out when needed, then paints the visible children and the scrollbar.
     */
    public void paint(Graphics2 g) {
        if (this.layoutDirty && getWidth() > 0) {
            doLayout();
        }
        int tx = getX() - this.scrollX;
        int ty = getY() - this.scrollY;
        g.translate(tx, ty);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            Widget child = (Widget) this.children.elementAt(i);
            if (child.getX() < cx + cw && child.getX() + child.getWidth() > cx && child.getY() < cy + ch && child.getY() + child.getHeight() > cy) {
                child.paintComponent(g);
            }
        }
        g.translate(-tx, -ty);
        paintScrollbar(g);
    }

    /**
     * A thin bar on the right (theme styles "Scroll" and "ScrollThumb") when the content is
     * taller than the panel.
     */
    protected void paintScrollbar(Graphics2 g) {
        int total = getLayoutHeight();
        int h = getHeight();
        if (!this.scrollableY || !this.scrollbarVisible || total <= h || h <= 0) {
            return;
        }
        ThemeManager tm = ThemeManager.getInstance();
        int bx = getX() + getWidth() - SCROLLBAR_WIDTH;
        g.setColor(tm.getStyle("Scroll", "").getBgColor());
        g.fillRect(bx, getY(), SCROLLBAR_WIDTH, h);
        int thumbH = Math.max(10, h * h / total);
        int thumbY = getY() + (h - thumbH) * this.scrollY / (total - h);
        g.setColor(tm.getStyle("ScrollThumb", "").getBgColor());
        g.fillRect(bx, thumbY, SCROLLBAR_WIDTH, thumbH);
    }

    // ---- focus (root)

    public Widget getFocused() {
        return this.focused;
    }

    /** Moves focus to widget (null clears it); used on the root panel. */
    public void setFocused(Widget widget) {
        if (this.focused == widget) {
            return;
        }
        Widget old = this.focused;
        this.focused = widget;
        if (old != null) {
            old.setFocus(false);
        }
        if (widget != null) {
            widget.setFocus(true);
        }
    }

    private void dropFocus(Widget removed) {
        Widget f = this.focused;
        while (f != null) {
            if (f == removed) {
                setFocused(null);
                return;
            }
            f = f.getParent();
        }
    }

    /** Whether arrow traversal wraps from the last widget to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Focusable, visible widgets of this tree in tree order. */
    public Vector getFocusables() {
        Vector out = new Vector();
        collectFocusables(out);
        return out;
    }

    private void collectFocusables(Vector out) {
        for (int i = 0; i < this.children.size(); i++) {
            Widget child = (Widget) this.children.elementAt(i);
            if (!child.isVisible()) {
                continue;
            }
            if (child.isFocusable()) {
                out.addElement(child);
            }
            if (child instanceof Panel) {
                ((Panel) child).collectFocusables(out);
            }
        }
    }

    /**
     * Moves focus to the nearest focusable widget in the direction of the game action (UP, DOWN,
     * LEFT, RIGHT). Up and down pick the closest widget wholly above or below, preferring the one
     * closest sideways; left and right pick the closest on the same row. Without a candidate the
     * focus wraps when cyclic (down/right to the first, up/left to the last). Returns false when
     * focus did not move.
     */
    public boolean moveFocus(int action) {
        Vector list = getFocusables();
        if (list.size() == 0) {
            return false;
        }
        Widget cur = this.focused;
        if (cur == null || !list.contains(cur)) {
            setFocused((Widget) list.elementAt(action == UP || action == LEFT ? list.size() - 1 : 0));
            this.focused.scrollIntoView();
            return true;
        }
        int ax = cur.getAbsoluteX();
        int ay = cur.getAbsoluteY();
        int acx = ax + cur.getWidth() / 2;
        int acy = ay + cur.getHeight() / 2;
        boolean vertical = action == UP || action == DOWN;
        if (!vertical && action != LEFT && action != RIGHT) {
            return false;
        }
        Widget best = null;
        int bestMain = 0;
        int bestCross = 0;
        for (int i = 0; i < list.size(); i++) {
            Widget w = (Widget) list.elementAt(i);
            if (w == cur) {
                continue;
            }
            int wx = w.getAbsoluteX();
            int wy = w.getAbsoluteY();
            int wcx = wx + w.getWidth() / 2;
            int wcy = wy + w.getHeight() / 2;
            boolean sameRow = wy < ay + cur.getHeight() && wy + w.getHeight() > ay;
            int main;
            int cross;
            if (vertical) {
                main = action == DOWN ? wcy - acy : acy - wcy;
                cross = Math.abs(wcx - acx);
                if (main <= 0 || (sameRow && w.getHeight() <= cur.getHeight())) {
                    continue;
                }
            } else {
                main = action == RIGHT ? wcx - acx : acx - wcx;
                cross = Math.abs(wcy - acy);
                if (main <= 0 || !sameRow) {
                    continue;
                }
            }
            // nearer rows (or columns) win; within a few pixels the one more in line wins
            if (best == null || main < bestMain - 4 || (Math.abs(main - bestMain) <= 4 && cross < bestCross)) {
                best = w;
                bestMain = main;
                bestCross = cross;
            }
        }
        if (best == null) {
            if (!this.cyclic || action == LEFT || action == RIGHT) {
                return false;
            }
            best = (Widget) list.elementAt(action == DOWN ? 0 : list.size() - 1);
            if (best == cur) {
                return false;
            }
        }
        setFocused(best);
        best.scrollIntoView();
        return true;
    }

    // ---- input (root)

    private static boolean isArrow(int action) {
        return action == UP || action == DOWN || action == LEFT || action == RIGHT;
    }

    /**
     * On the root: sends the key to the focused widget, or moves focus on an arrow key (scrolling
     * when no widget lies that way).
     */
    public void keyPressed(int keyCode) {
        if (getParent() != null) {
            return;
        }
        Widget f = this.focused;
        int action = gameAction(keyCode);
        if (f != null && (f.handlesInput() || !isArrow(action))) {
            if (action == FIRE) {
                f.setPressed(true);
            }
            f.keyPressed(keyCode);
            return;
        }
        if (isArrow(action) && !moveFocus(action)) {
            Panel p = scrollableFor(f);
            if (p != null && (action == UP || action == DOWN)) {
                p.setScrollY(p.getScrollY() + (action == DOWN ? SCROLL_STEP : -SCROLL_STEP));
            }
        }
    }

    public void keyReleased(int keyCode) {
        if (getParent() != null) {
            return;
        }
        Widget f = this.focused;
        if (f != null) {
            f.setPressed(false);
            f.keyReleased(keyCode);
        }
    }

    public void keyRepeated(int keyCode) {
        if (getParent() != null) {
            return;
        }
        int action = gameAction(keyCode);
        if (isArrow(action)) {
            keyPressed(keyCode);
        } else if (this.focused != null) {
            this.focused.keyRepeated(keyCode);
        }
    }

    private Panel scrollableFor(Widget w) {
        Panel p = w == null ? this : (w instanceof Panel ? (Panel) w : w.getParent());
        while (p != null && !p.scrollableY) {
            p = p.getParent();
        }
        if (p == null && this.scrollableY) {
            return this;
        }
        return p;
    }

    /**
     * On the root: the press reaches the deepest widget under the point. Elsewhere a panel takes
     * a press like any widget.
     */
    public void pointerPressed(int px, int py) {
        if (getParent() != null) {
            super.pointerPressed(px, py);
            return;
        }
        this.dragX = px;
        this.dragY = py;
        this.dragging = false;
        Widget target = getWidgetAt(px, py);
        this.pressedWidget = target;
        if (target != this) {
            target.pointerPressed(px, py);
        }
    }

    /**
     * On the root: a move past a few pixels becomes a drag, which scrolls the nearest scrollable
     * panel and cancels the pressed look; the pressed widget also gets the drag.
     */
    public void pointerDragged(int px, int py) {
        if (getParent() != null) {
            return;
        }
        Widget target = this.pressedWidget;
        if (!this.dragging && (Math.abs(py - this.dragY) > DRAG_THRESHOLD || Math.abs(px - this.dragX) > DRAG_THRESHOLD)) {
            this.dragging = true;
            if (target != null) {
                target.setPressed(false);
            }
        }
        if (this.dragging) {
            Panel p = scrollableFor(target);
            if (p != null) {
                p.setScrollY(p.getScrollY() + this.dragY - py);
            }
            this.dragX = px;
            this.dragY = py;
        }
        if (target != null && target != this) {
            target.pointerDragged(px, py);
        }
    }

    /**
     * On the root: the release goes to the widget that got the press (not pressed any more when
     * the press became a drag).
     */
    public void pointerReleased(int px, int py) {
        if (getParent() != null) {
            super.pointerReleased(px, py);
            return;
        }
        Widget target = this.pressedWidget;
        this.pressedWidget = null;
        this.dragging = false;
        if (target != null && target != this) {
            target.pointerReleased(px, py);
            // A widget that handles the release itself (a text field opening the phone's text
            // box) still stops looking pressed.
            if (target.isPressed()) {
                target.setPressed(false);
            }
        }
    }
}
