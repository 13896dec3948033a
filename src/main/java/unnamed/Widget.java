package unnamed;

/**
 * Base of every widget: a rectangle inside its parent Panel (x and y are relative to the parent's
 * content origin), a preferred size, four styles (unselected, selected, pressed, disabled) taken
 * from the theme under the style id, focus, visibility, painting, keys and pointer.
 *
 * Painting: paintComponent(g) paints the background, paint(g) and the border, in the parent's
 * coordinates. render(g) repaints this widget alone on a surface whose origin is the screen's
 * (it paints the nearest opaque ancestor clipped to this widget). repaint() tells the root of the
 * tree (the shown BaseForm) through repaintChild(Widget); BaseForm overrides repaintChild to ask
 * for a repaint of the current form.
 *
 * Life cycle: when a tree is shown, its root calls initComponentImpl() (which runs initComponent
 * on every widget, and runs again for widgets added later); deinitializeImpl() undoes it.
 */
public class Widget implements Renderable, MessageListener {
    /** Game actions as returned by gameAction(int). */
    public static final int UP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int DOWN = 6;
    public static final int FIRE = 8;

    private int x;
    private int y;
    private int width;
    private int height;
    private Panel parent;
    private Size preferredSize;
    private boolean preferredSet;
    private boolean sizeDirty = true;
    private int minWidth;
    private int minHeight;
    private int maxHeight = -1;
    private int maxWidth = -1;
    private String styleId = "Component";
    private String name;
    private Style unselectedStyle;
    private Style selectedStyle;
    private Style pressedStyle;
    private Style disabledStyle;
    private boolean focusable = true;
    private boolean focused;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean pressed;
    private boolean cellRenderer;
    private boolean initialized;
    private boolean rtl;

    public Widget() {
    }

    // ---- geometry

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Sets the current width and height. */
    public void setSize(Size size) {
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /** Fixes the preferred size (setPreferredSize). */
    public void setBounds(Size size) {
        setPreferredSize(size);
    }

    /** X of this widget on the screen. */
    public int getAbsoluteX() {
        return this.parent == null ? this.x : this.parent.getContentX() + this.x;
    }

    /** Y of this widget on the screen. */
    public int getAbsoluteY() {
        return this.parent == null ? this.y : this.parent.getContentY() + this.y;
    }

    /** True when the screen point (px, py) lies inside this widget. */
    public boolean contains(int px, int py) {
        int ax = getAbsoluteX();
        int ay = getAbsoluteY();
        return px >= ax && py >= ay && px < ax + this.width && py < ay + this.height;
    }

    // ---- preferred size

    /**
     * The size the widget asks its layout for: the one set with setPreferredSize, else the
     * computed preferredSize() (cached until setSizeDirty), raised to the minimum sizes.
     */
    public Size getPreferredSize() {
        if (!this.preferredSet && (this.sizeDirty || this.preferredSize == null)) {
            Size s = preferredSize();
            int w = Math.max(s.getWidth(), this.minWidth);
            int h = Math.max(s.getHeight(), this.minHeight);
            if (this.maxHeight >= 0) {
                h = Math.min(h, this.maxHeight);
            }
            if (this.maxWidth >= 0) {
                w = Math.min(w, this.maxWidth);
            }
            this.preferredSize = new Size(w, h);
            this.sizeDirty = false;
        }
        return this.preferredSize;
    }

    public int getPreferredWidth() {
        return getPreferredSize().getWidth();
    }

    public int getPreferredHeight() {
        return getPreferredSize().getHeight();
    }

    /** Fixes the preferred size; null goes back to computing it. */
    public void setPreferredSize(Size size) {
        if (size == null) {
            this.preferredSet = false;
            this.sizeDirty = true;
        } else {
            this.preferredSize = new Size(size.getWidth(), size.getHeight());
            this.preferredSet = true;
        }
        if (this.parent != null) {
            this.parent.setSizeDirty(true);
        }
    }

    public void setPreferredWidth(int width) {
        setPreferredSize(new Size(width, getPreferredHeight()));
    }

    public void setPreferredHeight(int height) {
        setPreferredSize(new Size(getPreferredWidth(), height));
    }

    public void setMinWidth(int width) {
        this.minWidth = width;
        setSizeDirty(true);
    }

    public void setMinHeight(int height) {
        this.minHeight = height;
        setSizeDirty(true);
    }

    public void setMinSize(Size size) {
        this.minWidth = size.getWidth();
        this.minHeight = size.getHeight();
        setSizeDirty(true);
    }

    public void setMaxWidth(int width) {
        this.maxWidth = width;
        setSizeDirty(true);
    }

    public void setMaxHeight(int height) {
        this.maxHeight = height;
        setSizeDirty(true);
    }

    /**
     * The natural size of the content. This base size is the style's padding.
     */
    protected Size preferredSize() {
        Style s = getStyle();
        return new Size(s.getPadding(LEFT_SIDE) + s.getPadding(RIGHT_SIDE), s.getPadding(TOP_SIDE) + s.getPadding(BOTTOM_SIDE));
    }

    private static final int TOP_SIDE = 0;
    private static final int LEFT_SIDE = 1;
    private static final int BOTTOM_SIDE = 2;
    private static final int RIGHT_SIDE = 3;

    /**
     * Marks the computed preferred size stale (and that of every parent, whose size depends on
     * it).
     */
    public void setSizeDirty(boolean dirty) {
        this.sizeDirty = dirty;
        if (dirty && this.parent != null) {
            this.parent.setSizeDirty(true);
        }
    }

    /** Marks the preferred size stale (setSizeDirty(true)). */
    public void invalidate() {
        setSizeDirty(true);
    }

    /**
     * Lays out what the widget holds, after its parent gave it its bounds. Nothing for a plain
     * widget.
     */
    protected void layoutContents() {
    }

    /** Font line height of the current style. */
    public int getFontHeight() {
        return getStyle().getFont().getHeight();
    }

    // ---- styles

    public String getStyleId() {
        return this.styleId;
    }

    /**
     * Takes the theme's styles for id (e.g. "Label", "Title"); styles changed before are dropped.
     */
    public void setStyleId(String id) {
        this.styleId = id;
        this.unselectedStyle = null;
        this.selectedStyle = null;
        this.pressedStyle = null;
        this.disabledStyle = null;
        setSizeDirty(true);
    }

    private Style listen(Style s) {
        s.addStyleListener(this);
        return s;
    }

    public Style getUnselectedStyle() {
        if (this.unselectedStyle == null) {
            this.unselectedStyle = listen(ThemeManager.getInstance().getStyle(this.styleId, ""));
        }
        return this.unselectedStyle;
    }

    public Style getSelectedStyle() {
        if (this.selectedStyle == null) {
            this.selectedStyle = listen(ThemeManager.getInstance().getStyle(this.styleId, "sel#"));
        }
        return this.selectedStyle;
    }

    public Style getPressedStyle() {
        if (this.pressedStyle == null) {
            this.pressedStyle = listen(ThemeManager.getInstance().getStyle(this.styleId, "press#"));
        }
        return this.pressedStyle;
    }

    public Style getDisabledStyle() {
        if (this.disabledStyle == null) {
            this.disabledStyle = listen(ThemeManager.getInstance().getStyle(this.styleId, "dis#"));
        }
        return this.disabledStyle;
    }

    public void setUnselectedStyle(Style style) {
        this.unselectedStyle = listen(style);
        setSizeDirty(true);
    }

    public void setSelectedStyle(Style style) {
        this.selectedStyle = listen(style);
        setSizeDirty(true);
    }

    public void setPressedStyle(Style style) {
        this.pressedStyle = listen(style);
    }

    /** The unselected style (getUnselectedStyle). */
    public Style getNormalStyle() {
        return getUnselectedStyle();
    }

    /** The selected style (getSelectedStyle). */
    public Style getFocusStyle() {
        return getSelectedStyle();
    }

    /** The selected style (getSelectedStyle). */
    public Style getFocusedStyle() {
        return getSelectedStyle();
    }

    /** The pressed style (getPressedStyle). */
    public Style getPressStyle() {
        return getPressedStyle();
    }

    /** Replaces the unselected style (setUnselectedStyle). */
    public void setStyle(Style style) {
        setUnselectedStyle(style);
    }

    /**
     * The style of the current state: disabled, pressed, focused (selected) or unselected.
     */
    public Style getStyle() {
        if (!this.enabled) {
            return getDisabledStyle();
        }
        if (this.pressed) {
            return getPressedStyle();
        }
        if (this.focused) {
            return getSelectedStyle();
        }
        return getUnselectedStyle();
    }

    /** The current style (getStyle); its padding and margin are what layouts read. */
    public Style getInsets() {
        return getStyle();
    }

    /** The unselected style (getUnselectedStyle). */
    public Style getBorder() {
        return getUnselectedStyle();
    }

    /** Left and right padding of the unselected and selected styles. */
    public void setPaddingX(int padding) {
        getUnselectedStyle().setPadding(LEFT_SIDE, padding);
        getUnselectedStyle().setPadding(RIGHT_SIDE, padding);
        getSelectedStyle().setPadding(LEFT_SIDE, padding);
        getSelectedStyle().setPadding(RIGHT_SIDE, padding);
    }

    /** Top and bottom padding of the unselected and selected styles. */
    public void setPaddingY(int padding) {
        getUnselectedStyle().setPadding(TOP_SIDE, padding);
        getUnselectedStyle().setPadding(BOTTOM_SIDE, padding);
        getSelectedStyle().setPadding(TOP_SIDE, padding);
        getSelectedStyle().setPadding(BOTTOM_SIDE, padding);
    }

    /** A style of this widget changed: re-measure and repaint. */
    public void styleChanged(String property, Style source) {
        if (!"fgColor".equals(property) && !"bgColor".equals(property) && !"transparency".equals(property)) {
            setSizeDirty(true);
        }
        if (source == getStyle()) {
            repaint();
        }
    }

    public boolean isRTL() {
        return this.rtl;
    }

    /** Right-to-left (isRTL). */
    public boolean isRightToLeft() {
        return this.rtl;
    }

    // ---- tree

    public Panel getParent() {
        return this.parent;
    }

    void setParent(Panel parent) {
        this.parent = parent;
    }

    /**
     * The BaseForm this widget is shown in (the nearest BaseForm up the tree), or null.
     */
    public BaseForm getForm() {
        Widget w = this;
        while (w != null) {
            if (w instanceof BaseForm) {
                return (BaseForm) w;
            }
            w = w.parent;
        }
        return null;
    }

    /** The topmost widget of this tree. */
    public Widget getRoot() {
        Widget w = this;
        while (w.parent != null) {
            w = w.parent;
        }
        return w;
    }

    public void setName(String name) {
        this.name = name;
    }

    // ---- life cycle

    final void initComponentImpl() {
        if (!this.initialized) {
            this.initialized = true;
            initComponent();
        }
    }

    final void deinitializeImpl() {
        if (this.initialized) {
            this.initialized = false;
            deinitialize();
            onDestroy();
        }
    }

    /** Told when the widget leaves the shown tree, after deinitialize; a screen may call it too. */
    protected void onDestroy() {
    }

    final boolean isInitialized() {
        return this.initialized;
    }

    /** Called once the widget belongs to a shown tree. */
    void initComponent() {
    }

    /** Called when the widget leaves the shown tree; stops its animation. */
    void deinitialize() {
        stopAnimation();
    }

    /** A widget painted by a list for its rows: never registered for animation itself. */
    public boolean isCellRenderer() {
        return this.cellRenderer;
    }

    public void setCellRenderer(boolean cellRenderer) {
        this.cellRenderer = cellRenderer;
    }

    // ---- animation

    /**
     * Advances the animation one step; true when the widget must be painted again. Nothing
     * animates in a plain widget.
     */
    public boolean isDone() {
        return false;
    }

    /** Registers the widget with its form when it animates. */
    void checkAnimation() {
    }

    /** Takes the widget off its form's animation list. */
    void stopAnimation() {
        BaseForm form = getForm();
        if (form != null) {
            form.removeRenderable(this);
        }
    }

    // ---- visibility, enabled, focus

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isHidden() {
        return !isVisible();
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            setSizeDirty(true);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    public boolean isFocusable() {
        return this.focusable && this.enabled && this.visible;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /** Whether the widget may take focus (setFocusable). */
    public void setFocusEnabled(boolean focusable) {
        setFocusable(focusable);
    }

    public boolean hasFocus() {
        return this.focused;
    }

    /**
     * Paints the widget as selected or not without moving focus (list rows are painted so).
     */
    public void setSelected(boolean selected) {
        this.focused = selected;
    }

    /**
     * Gives or takes focus: switches to the selected style, tells the theme, and repaints.
     */
    void setFocus(boolean focus) {
        if (this.focused == focus) {
            return;
        }
        this.focused = focus;
        this.pressed = false;
        Theme theme = ThemeManager.getInstance().getTheme();
        if (theme instanceof DefaultTheme) {
            if (focus) {
                ((DefaultTheme) theme).focusGained(this);
            } else {
                ((DefaultTheme) theme).focusLost(this);
            }
        }
        if (focus) {
            focusGained();
        } else {
            focusLost();
        }
        repaint();
    }

    /** Hook run after the widget gained focus. */
    protected void focusGained() {
    }

    /** Hook run after the widget lost focus. */
    protected void focusLost() {
    }

    /** Makes this widget the focused one of its tree and scrolls it into view. */
    public void requestFocus() {
        Widget root = getRoot();
        if (root instanceof Panel) {
            ((Panel) root).setFocused(this);
            scrollIntoView();
        }
    }

    /** Scrolls every scrollable parent so this widget is visible. */
    public void scrollIntoView() {
        scrollIntoView(0, 0, this.width, this.height);
    }

    /** Scrolls every scrollable parent so the rectangle (in this widget's coordinates) is visible. */
    public void scrollIntoView(int rx, int ry, int rw, int rh) {
        Panel p = this.parent;
        int cx = this.x + rx;
        int cy = this.y + ry;
        while (p != null) {
            p.scrollRectToVisible(cx, cy, rw, rh);
            cx = p.getX() + cx - p.getScrollX();
            cy = p.getY() + cy - p.getScrollY();
            p = p.getParent();
        }
    }

    /** True between a pointer press or FIRE press on this widget and its release. */
    public boolean isPressed() {
        return this.pressed;
    }

    protected void setPressed(boolean pressed) {
        if (this.pressed != pressed) {
            this.pressed = pressed;
            repaint();
        }
    }

    // ---- keys and pointer

    /**
     * The game action of a key code: UP, DOWN, LEFT, RIGHT or FIRE for the arrow and select keys
     * (and 2, 8, 4, 6, 5), 0 for any other key.
     */
    public static int gameAction(int keyCode) {
        switch (keyCode) {
            case -1:
            case '2':
                return UP;
            case -2:
            case '8':
                return DOWN;
            case -3:
            case '4':
                return LEFT;
            case -4:
            case '6':
                return RIGHT;
            case -5:
            case '5':
                return FIRE;
            default:
                return 0;
        }
    }

    /**
     * True when the widget uses the arrow keys itself (a text field, a list), so focus does not
     * move on them.
     */
    public boolean handlesInput() {
        return false;
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
        keyReleased(keyCode);
    }

    /** A press on this widget focuses it (when focusable) and shows the pressed style. */
    public void pointerPressed(int px, int py) {
        if (isFocusable()) {
            if (!this.focused) {
                requestFocus();
            }
            setPressed(true);
        }
    }

    public void pointerReleased(int px, int py) {
        setPressed(false);
    }

    public void pointerDragged(int px, int py) {
    }

    // ---- painting

    /** Paints the content over the background; nothing in a plain widget. */
    public void paint(Graphics2 g) {
    }

    /** Paints the current style's background over the widget's bounds. */
    protected void paintBackground(Graphics2 g) {
        getStyle().paintBackground(g, this.x, this.y, this.width, this.height);
    }

    /** Paints the current style's border. */
    protected void paintBorder(Graphics2 g) {
        Style s = getStyle();
        if (s.getBorder() != null) {
            s.getBorder().paint(g, s, this.x, this.y, this.width, this.height);
        }
    }

    /**
     * Paints background, content and border clipped to the bounds, in the parent's coordinates.
     */
    public void paintComponent(Graphics2 g) {
        if (!isVisible() || this.width <= 0 || this.height <= 0) {
            return;
        }
        int[] clip = g.saveClip();
        g.clipRect(this.x, this.y, this.width, this.height);
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            paintBackground(g);
            paint(g);
            paintBorder(g);
        }
        g.restoreClip(clip);
    }

    /**
     * Repaints this widget alone on a surface whose origin is the screen's: the nearest ancestor
     * with an opaque background paints, clipped to this widget.
     */
    public void render(Graphics2 g) {
        Widget target = this;
        while (target.parent != null && target.getStyle().getBgTransparency() != 255) {
            target = target.parent;
        }
        int[] clip = g.saveClip();
        g.clipRect(getAbsoluteX(), getAbsoluteY(), this.width, this.height);
        int ox = target.parent == null ? 0 : target.parent.getContentX();
        int oy = target.parent == null ? 0 : target.parent.getContentY();
        g.translate(ox, oy);
        target.paintComponent(g);
        g.translate(-ox, -oy);
        g.restoreClip(clip);
    }

    /** Asks the shown tree to paint this widget again. */
    public void repaint() {
        if (this.visible) {
            getRoot().repaintChild(this);
        }
    }

    /** Repaints (repaint). */
    public void refresh() {
        repaint();
    }

    /**
     * Called on the root of a tree to paint widget again; the root that is on screen (BaseForm)
     * overrides this.
     */
    protected void repaintChild(Widget widget) {
    }

    protected String paramString() {
        return "name = " + this.name + ", x = " + this.x + ", y = " + this.y + ", width = " + this.width + ", height = " + this.height;
    }

    public String toString() {
        return getClass().getName() + "[" + paramString() + "]";
    }
}
