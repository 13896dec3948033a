package unnamed;

import java.util.Vector;

/**
 * A vertical list: each item of its model is drawn by the view its ViewFactory builds for it
 * (createView(list, item, index, selected)), one row under the other, scrolled to keep the
 * selected row in view. Up and down move the selection (wrapping when cyclic), select or a tap
 * on a row fires an Event whose source is the list to the command listeners. While the list is
 * empty, or when asked, it shows a hint text (and image) instead.
 */
public class HintedList extends CommandEvent {

    /** The items shown, when they were given as a Vector. */
    Vector items;

    /** The same Vector as items. */
    Vector entries;

    /** Index of the selected row, -1 for none. */
    int selectedIndex = -1;

    /** The selected row when the list was last fired. */
    int focusPosition = -1;

    /** Pixels the rows are scrolled up by. */
    int scrollOffset;

    /** Whether the hint shows instead of the rows. */
    boolean hintVisible;

    private ListModel model;
    private ForwardingHandler modelListener;
    private ViewFactory factory;
    private final Vector listeners = new Vector();
    private PositionListener positionListener;
    private String hintText;
    private Bitmap hintImage;
    private boolean cyclic;
    private boolean selectable = true;
    private boolean scrollbarVisible = true;
    private boolean scrollToEnd;
    private int background = -1;
    private int mode;
    private int pressedRow = -1;
    private int pressY;
    private boolean dragged;
    private int[] rowTops = new int[0];
    private int contentHeight;
    private TextItem defaultView;
    private boolean suppressed;
    private boolean selecting;
    private boolean draggable = true;
    /** The threads building row views only to measure them (measureRows). */
    private final Vector measuring = new Vector();

    public HintedList() {
        this.setStyleId("List");
        this.setFocusable(true);
        this.setItems(new Vector());
    }

    public HintedList(Vector items) {
        this();
        this.setItems(items);
    }

    // ---- items and model

    /** A model over a Vector of items. */
    private final class VectorModel implements ListModel {
        private final Vector data;

        VectorModel(Vector data) {
            this.data = data;
        }

        public Object getItem(int index) {
            return index >= 0 && index < this.data.size() ? this.data.elementAt(index) : null;
        }

        public int size() {
            return this.data.size();
        }

        public int getSelectedIndex() {
            return HintedList.this.selectedIndex;
        }

        public void setSelectedIndex(int index) {
            HintedList.this.selectedIndex = index;
        }

        public void addSelectionListener(ItemListener listener) {
        }

        public void removeSelectionListener(ItemListener listener) {
        }

        public void addChangeListener(ChangeListener listener) {
        }

        public void removeChangeListener(ChangeListener listener) {
        }

        public void removeItem(int index) {
            this.data.removeElementAt(index);
        }
    }

    /** Shows the items of a Vector (the list keeps the Vector). */
    public void setItems(Vector items) {
        if (items == null) {
            items = new Vector();
        }
        this.items = items;
        this.entries = items;
        this.setModel(new VectorModel(items));
    }

    /** The items shown, a Vector. */
    public Vector getItems() {
        if (this.model instanceof VectorModel) {
            return this.items;
        }
        Vector v = new Vector();
        for (int i = 0; i < this.size(); i++) {
            v.addElement(this.model.getItem(i));
        }
        return v;
    }

    /** Shows the items of a model. */
    public void setModel(ListModel model) {
        if (this.model != null && this.modelListener != null) {
            this.model.removeSelectionListener(this.modelListener);
            this.model.removeChangeListener(this.modelListener);
        }
        this.model = model;
        this.modelListener = new ForwardingHandler(this);
        model.addSelectionListener(this.modelListener);
        model.addChangeListener(this.modelListener);
        if (this.selectedIndex >= this.size()) {
            this.selectedIndex = this.size() - 1;
        }
        if (this.selectedIndex < 0 && this.size() > 0) {
            this.selectedIndex = 0;
        }
        model.setSelectedIndex(this.selectedIndex);
        this.itemsChanged();
    }

    /** Shows the items of a model (setModel). */
    public void setAdapter(ListModel model) {
        this.setModel(model);
    }

    /** Shows the items of a model (setModel). */
    public void setItemList(ListModel model) {
        this.setModel(model);
    }

    /** Shows the items of a model (setModel). */
    public void setSelectionModel(ListModel model) {
        this.setModel(model);
    }

    /** Shows the items of a model (setModel). */
    public void createItemView(ListModel model) {
        this.setModel(model);
    }

    /** The model's items changed (they are the given ones): lays the rows out again. */
    public void createItemView(Vector items) {
        if (this.model instanceof VectorModel && items != this.items) {
            this.setItems(items);
        } else {
            this.itemsChanged();
        }
    }

    /**
     * The model; none for a row view built only to be measured, which so finds no row pending or
     * checked: a row's picture is asked for when the row is drawn.
     */
    public ListModel getModel() {
        return this.measuring.contains(Thread.currentThread()) ? null : this.model;
    }

    public int size() {
        return this.model == null ? 0 : this.model.size();
    }

    /** Removes every item; a list shown through a CommentModel keeps that model, emptied. */
    public void clear() {
        if (this.model instanceof CommentModel) {
            ((CommentModel) this.model).setItems(new Vector());
            this.itemsChanged();
            return;
        }
        this.setItems(new Vector());
    }

    /** Removes every item (clear). */
    public void clearItems() {
        this.clear();
    }

    /** Removes every item and scrolls back to the top. */
    public void reset() {
        this.clear();
        this.resetScroll();
    }

    /** The items changed: measure, keep the selection in range, repaint. */
    private void itemsChanged() {
        if (this.selectedIndex >= this.size()) {
            this.setSelectedIndex(this.size() - 1);
        }
        this.setSizeDirty(true);
        this.measureRows();
        if (this.scrollToEnd) {
            this.scrollOffset = Math.max(0, this.contentHeight - this.getHeight());
        }
        this.clampScroll();
        this.repaint();
    }

    /** Lays the rows out again and repaints. */
    public void refresh() {
        this.itemsChanged();
    }

    /** Lays the rows out again (refresh). */
    public void reloadItems() {
        this.itemsChanged();
    }

    /** Lays the rows out again (refresh). */
    public void reloadFriends() {
        this.itemsChanged();
    }

    /** Lays the rows out again (refresh). */
    public void invalidate() {
        this.itemsChanged();
    }

    /** Lays the rows out again (refresh). */
    public void invalidate(boolean all) {
        this.itemsChanged();
    }

    /** Lays the rows out again (refresh). */
    public void initialize() {
        this.itemsChanged();
    }

    // ---- views

    /** Builds the rows with factory: the rows are drawn again instead of the hint. */
    public void onSelectionChanged(ViewFactory factory) {
        this.factory = factory;
        this.hintVisible = false;
        this.itemsChanged();
    }

    /** Builds the rows with factory (onSelectionChanged). */
    public void setViewFactory(ViewFactory factory) {
        this.onSelectionChanged(factory);
    }

    /** Builds the rows with factory (onSelectionChanged). */
    public void setListModel(ViewFactory factory) {
        this.onSelectionChanged(factory);
    }

    /** Builds the rows with factory (onSelectionChanged). */
    public void setStyleResolver(ViewFactory factory) {
        this.onSelectionChanged(factory);
    }

    /** The view of row index, bounds not set. */
    private Widget viewFor(int index, boolean selected) {
        Object item = this.model.getItem(index);
        Widget view = null;
        if (this.factory != null) {
            view = this.factory.createView(this, item, index, selected);
        }
        if (view == null) {
            if (this.defaultView == null) {
                this.defaultView = new TextItem("");
            }
            this.defaultView.setText(item == null ? "" : item.toString());
            view = this.defaultView;
        }
        view.setCellRenderer(true);
        view.setSelected(selected);
        return view;
    }

    /** Measures the rows: their tops and the height of them all. */
    private void measureRows() {
        int n = this.size();
        int[] tops = new int[n + 1];
        int y = 0;
        this.measuring.addElement(Thread.currentThread());
        try {
            for (int i = 0; i < n; i++) {
                tops[i] = y;
                Widget view = this.viewFor(i, false);
                view.setSizeDirty(true);
                y += Math.max(1, view.getPreferredHeight());
            }
        } finally {
            this.measuring.removeElement(Thread.currentThread());
        }
        tops[n] = y;
        this.rowTops = tops;
        this.contentHeight = y;
    }

    /** Top of row index in the content. */
    public int getRowTop(int index) {
        return this.rowTop(index);
    }

    private int rowTop(int index) {
        return index >= 0 && index < this.rowTops.length ? this.rowTops[index] : this.contentHeight;
    }

    private int rowHeight(int index) {
        return this.rowTop(index + 1) - this.rowTop(index);
    }

    /** The row at content y, or -1. */
    private int rowAt(int y) {
        for (int i = 0; i + 1 < this.rowTops.length; i++) {
            if (y >= this.rowTops[i] && y < this.rowTops[i + 1]) {
                return i;
            }
        }
        return -1;
    }

    /** The rows' height, or while the hint shows at least the hint's. */
    protected Size preferredSize() {
        this.measureRows();
        Style s = this.getStyle();
        int h = this.contentHeight;
        if (this.hintVisible || this.size() == 0) {
            h = Math.max(h, this.hintHeight());
        }
        return new Size(s.getPadding(Style.LEFT) + s.getPadding(Style.RIGHT), h);
    }

    /** The hint's height: its image and the lines of its text. */
    private int hintHeight() {
        TextHandle font = this.getStyle().getFont();
        int hint = this.hintImage == null ? 0 : this.hintImage.getHeight() + 4;
        if (this.hintText != null) {
            hint += TextWrapper.wrap(this.hintText, this.getWidth() - 10, -1, font, false).length * font.size2();
        }
        return hint;
    }

    public void setWidth(int width) {
        super.setWidth(width);
        this.measureRows();
    }

    public void setHeight(int height) {
        super.setHeight(height);
        this.clampScroll();
    }

    // ---- selection

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /** Selects row index (-1 for none) and scrolls it into view. */
    public void setSelectedIndex(int index) {
        if (index >= this.size()) {
            index = this.size() - 1;
        }
        this.selectedIndex = index;
        if (this.model != null) {
            this.selecting = true;
            this.model.setSelectedIndex(index);
            this.selecting = false;
        }
        this.scrollToRow(index);
        this.repaint();
    }

    /** Selects a row (setSelectedIndex). */
    public void setCurrentIndex(int index) {
        this.setSelectedIndex(index);
    }

    /** Selects a row (setSelectedIndex). */
    public void setIndex(int index) {
        this.setSelectedIndex(index);
    }

    /** Selects a row (setSelectedIndex). */
    public void setPosition(int index) {
        this.setSelectedIndex(index);
    }

    /** Selects row index with selected set, or clears the selection when it is that row. */
    public void setSelected(int index, boolean selected) {
        if (selected) {
            this.setSelectedIndex(index);
        } else if (this.selectedIndex == index) {
            this.setSelectedIndex(-1);
        }
    }

    /** The selected row (getSelectedIndex). */
    public int getCurrentIndex() {
        return this.selectedIndex;
    }

    /** The selected item, or null. */
    public Object getSelectedItem() {
        return this.selectedIndex >= 0 && this.selectedIndex < this.size() ? this.model.getItem(this.selectedIndex) : null;
    }

    /** The selected item (getSelectedItem). */
    public Object getSelected() {
        return this.getSelectedItem();
    }

    /** The selected item (getSelectedItem). */
    public Object getCurrentItem() {
        return this.getSelectedItem();
    }

    /** The id of the selected item when it is a command, else -1. */
    public int getSelectedId() {
        Object item = this.getSelectedItem();
        return item instanceof NamedItem ? ((NamedItem) item).getId() : -1;
    }

    /** Selects the first row again. */
    public void resetSelection() {
        this.setSelectedIndex(this.size() > 0 ? 0 : -1);
    }

    /** Clears the pressed look of a row, after its popup menu closed; the selection stays. */
    public void clearSelection() {
        this.pressedRow = -1;
        this.repaint();
    }

    // ---- scrolling

    private void clampScroll() {
        int max = Math.max(0, this.contentHeight - this.getHeight());
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, max));
    }

    /** Scrolls the list, then the panels around it, the least needed to show row index. */
    private void scrollToRow(int index) {
        if (index < 0 || this.getHeight() <= 0) {
            return;
        }
        int top = this.rowTop(index);
        int bottom = top + this.rowHeight(index);
        if (top < this.scrollOffset) {
            this.scrollOffset = top;
        } else if (bottom > this.scrollOffset + this.getHeight()) {
            this.scrollOffset = bottom - this.getHeight();
        }
        this.clampScroll();
        this.scrollIntoView(0, top - this.scrollOffset, this.getWidth(), bottom - top);
    }

    public int getScrollY() {
        return this.scrollOffset;
    }

    /** Scrolls the rows up by y pixels. */
    public void setScrollY(int y) {
        this.scrollOffset = y;
        this.clampScroll();
        this.repaint();
    }

    /** Scrolls to pixel offset y (setScrollY). */
    public void setScrollOffset(int y) {
        this.setScrollY(y);
    }

    /** Sets the list's state code (getMode): a search sets -5 while its results show, 0 after. */
    public void setMode(int state) {
        this.mode = state;
    }

    /** Selects row index and shows it (setSelectedIndex). */
    public void scrollTo(int index) {
        this.setSelectedIndex(index);
    }

    /** Shows row index at the top. */
    public void setTopIndex(int index) {
        this.setScrollY(this.rowTop(index));
    }

    public void resetScroll() {
        this.setScrollY(0);
    }

    /** Scrolls to the last row. */
    public void scrollDown() {
        this.setScrollY(this.contentHeight);
    }

    /** Whether the last row is in view. */
    public boolean isAtEnd() {
        return this.scrollOffset + this.getHeight() >= this.contentHeight;
    }

    /** Keeps the last row in view whenever the items change. */
    public void setScrollToEnd(boolean toEnd) {
        this.scrollToEnd = toEnd;
    }

    /** The scroll position holder: the list itself (getOffset). */
    public HintedList getScroller() {
        return this;
    }

    /** Pixels the rows are scrolled up by. */
    public int getOffset() {
        return this.scrollOffset;
    }

    // ---- hint

    /** The hint text shown while the list is empty. */
    public void setHintText(String text) {
        this.hintText = text;
        this.repaint();
    }

    /** Shows a hint instead of the rows. */
    public void showHint(String text) {
        this.showHint(text, null);
    }

    /** Shows a hint text and image instead of the rows. */
    public void showHint(String text, Bitmap image) {
        this.hintText = text;
        this.hintImage = image;
        this.hintVisible = true;
        this.repaint();
    }

    /** Shows a hint text and image (showHint). */
    public void showMessage(String text, Bitmap image) {
        this.showHint(text, image);
    }

    /** The hint shown while the list is empty. */
    public void setEmptyText(String text, Bitmap image) {
        this.hintText = text;
        this.hintImage = image;
        this.repaint();
    }

    public void hideHint() {
        this.hintVisible = false;
        this.repaint();
    }

    /** Hides the hint (hideHint). */
    public void clearStatus() {
        this.hideHint();
    }

    public void setHintVisible(boolean visible) {
        this.hintVisible = visible;
        this.repaint();
    }

    public boolean isHintVisible() {
        return this.hintVisible;
    }

    // ---- behaviour and look

    /** Whether up on the first row goes to the last and down on the last to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Wrapping selection (setCyclic). */
    public void setWrapping(boolean cyclic) {
        this.setCyclic(cyclic);
    }

    /** Wrapping selection (setCyclic). */
    public void setCircular(boolean cyclic) {
        this.setCyclic(cyclic);
    }

    /** Wrapping selection (setCyclic). */
    public void setLoop(boolean cyclic) {
        this.setCyclic(cyclic);
    }

    /** Wrapping selection (setCyclic). */
    public void setLooping(boolean cyclic) {
        this.setCyclic(cyclic);
    }

    /** Wrapping selection (setCyclic). */
    public void setFocusWrap(boolean cyclic) {
        this.setCyclic(cyclic);
    }

    /** Whether the selected row is drawn selected. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        this.repaint();
    }

    /** Rows drawn selected (setSelectable). */
    public void setHighlight(boolean selectable) {
        this.setSelectable(selectable);
    }

    /** The selected row is drawn selected only while the list can be used (setSelectable). */
    public void setInteractive(boolean interactive) {
        this.setSelectable(interactive);
    }

    public void setScrollbarVisible(boolean visible) {
        this.scrollbarVisible = visible;
        this.repaint();
    }

    /** Scrollbar shown (setScrollbarVisible). */
    public void setShowScrollbar(boolean visible) {
        this.setScrollbarVisible(visible);
    }

    /** Scrollbar shown (setScrollbarVisible). */
    public void setBarVisible(boolean visible) {
        this.setScrollbarVisible(visible);
    }

    /** Background colour behind the rows. */
    public void setBackground(int color) {
        this.background = color;
        this.repaint();
    }

    /** The list's state code, 0 unless set. */
    public int getMode() {
        return this.mode;
    }

    // ---- listeners

    /** Adds a listener told when a row is fired. */
    public void addCommandListener(CommandListener2 listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    /** Makes listener the only one told when a row is fired. */
    public void setCommandListener(CommandListener2 listener) {
        this.listeners.removeAllElements();
        this.addCommandListener(listener);
    }

    /** The only fire listener (setCommandListener). */
    public void setActionListener(CommandListener2 listener) {
        this.setCommandListener(listener);
    }

    /** The only fire listener (setCommandListener). */
    public void setActionHandler(CommandListener2 listener) {
        this.setCommandListener(listener);
    }

    /** The only fire listener (setCommandListener). */
    public void setItemListener(CommandListener2 listener) {
        this.setCommandListener(listener);
    }

    /** Told the screen y and index of each newly selected row. */
    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    /** Fires the selected row: an Event whose source is the list, also while the list is not enabled (the search results are). */
    public void fire() {
        if (this.selectedIndex < 0) {
            return;
        }
        this.focusPosition = this.selectedIndex;
        Event event = new Event(this);
        for (int i = 0; i < this.listeners.size() && !event.isConsumed(); i++) {
            ((CommandListener2) this.listeners.elementAt(i)).handleEvent(event);
        }
    }

    /** A popup menu over the list closed: the rows are drawn again. */
    public void onCancel() {
        this.repaint();
    }

    /** Drops the listeners, items and views. */
    public void dispose() {
        this.listeners.removeAllElements();
        this.positionListener = null;
        this.factory = null;
        this.clear();
    }

    /** Drops the listeners, items and views (dispose). */
    public void release() {
        this.dispose();
    }

    // ---- input

    public boolean handlesInput() {
        return true;
    }

    public void keyPressed(int keyCode) {
        int action = Widget.gameAction(keyCode);
        int n = this.size();
        if (action == Widget.UP || action == Widget.DOWN) {
            int next = this.selectedIndex + (action == Widget.DOWN ? 1 : -1);
            if (next < 0 || next >= n) {
                if (this.cyclic && n > 0) {
                    next = next < 0 ? n - 1 : 0;
                } else {
                    BaseForm form = this.getForm();
                    if (form != null) {
                        form.moveFocus(action);
                    }
                    return;
                }
            }
            this.setSelectedIndex(next);
        } else if (action == Widget.LEFT || action == Widget.RIGHT) {
            BaseForm form = this.getForm();
            if (form != null) {
                form.moveFocus(action);
            }
        }
    }

    public void keyReleased(int keyCode) {
        if (Widget.gameAction(keyCode) == Widget.FIRE) {
            this.fire();
        }
    }

    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        this.cancelLongPress();
        this.pressY = y;
        this.dragged = false;
        int row = this.rowAt(y - this.getAbsoluteY() + this.scrollOffset);
        this.pressedRow = row;
        this.longPressed = false;
        if (row >= 0) {
            this.setSelectedIndex(row);
            if (this.positionListener != null) {
                this.pendingLongPress = new LongPress(this, row);
                longPressTimer.schedule(this.pendingLongPress, LONG_PRESS);
            }
        }
    }

    /** Cancels the held row's pending popup menu. */
    private void cancelLongPress() {
        if (this.pendingLongPress != null) {
            this.pendingLongPress.cancel();
            this.pendingLongPress = null;
        }
    }

    /** A row held down this long opens its popup menu (the position listener) instead of firing. */
    private static final long LONG_PRESS = 800;

    private static final java.util.Timer longPressTimer = new java.util.Timer();

    /** Set once the held row's popup menu was opened, so its release does not fire. */
    private boolean longPressed;

    /** The popup menu timer task of the row held now, or null. */
    private LongPress pendingLongPress;

    /** Opens the popup menu of a row that is still held, not dragged, when the time is up. */
    private static final class LongPress extends java.util.TimerTask {
        private final HintedList list;
        private final int row;

        LongPress(HintedList list, int row) {
            this.list = list;
            this.row = row;
        }

        /** Opens the menu on the event thread, where the presses are handled. */
        public void run() {
            TaskQueue.getInstance().post(new Runnable() {
                public void run() {
                    HintedList l = LongPress.this.list;
                    if (l.pendingLongPress == LongPress.this && l.pressedRow == row && !l.dragged && l.positionListener != null) {
                        l.pendingLongPress = null;
                        l.longPressed = true;
                        l.positionListener.onPositionChanged(l.getAbsoluteY() + l.rowTop(row) - l.scrollOffset, row);
                    }
                }
            });
        }
    }

    public void pointerDragged(int x, int y) {
        if (this.draggable && (Math.abs(y - this.pressY) > 4 || this.dragged)) {
            this.dragged = true;
            this.cancelLongPress();
            this.setScrollY(this.scrollOffset + this.pressY - y);
            this.pressY = y;
        }
    }

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        int row = this.rowAt(y - this.getAbsoluteY() + this.scrollOffset);
        this.cancelLongPress();
        if (!this.dragged && !this.longPressed && row >= 0 && row == this.pressedRow) {
            this.fire();
        }
        this.pressedRow = -1;
        this.dragged = false;
    }

    // ---- painting

    public void paint(Graphics2 g) {
        int x = this.getX();
        int y = this.getY();
        int w = this.getWidth();
        int h = this.getHeight();
        if (this.background != -1) {
            g.setColor(this.background);
            g.fillRect(x, y, w, h);
        }
        int n = this.size();
        if (this.hintVisible || n == 0) {
            this.paintHint(g);
            if (this.hintVisible) {
                return;
            }
        }
        if (this.rowTops.length != n + 1) {
            this.measureRows();
        }
        boolean focused = this.hasFocus() || this.getForm() == null || this.getForm().getFocused() == null;
        // Only the rows in the part of the list that shows are drawn (a form may scroll the list).
        int shownTop = Math.max(y, g.getClipY());
        int shownBottom = Math.min(y + h, g.getClipY() + g.getClipHeight());
        for (int i = 0; i < n; i++) {
            int top = y + this.rowTop(i) - this.scrollOffset;
            int rh = this.rowHeight(i);
            if (top + rh < shownTop || top > shownBottom) {
                continue;
            }
            Widget view = this.viewFor(i, this.selectable && focused && i == this.selectedIndex);
            view.setX(x);
            view.setY(top);
            view.setWidth(w);
            view.setHeight(rh);
            view.paintComponent(g);
        }
        if (this.scrollbarVisible && this.contentHeight > h && h > 0) {
            int thumb = Math.max(10, h * h / this.contentHeight);
            int ty = y + (h - thumb) * this.scrollOffset / Math.max(1, this.contentHeight - h);
            g.setColor(ThemeManager.getInstance().getStyle("ScrollThumb", "").getBgColor());
            g.fillRect(x + w - 3, ty, 3, thumb);
        }
    }

    private void paintHint(Graphics2 g) {
        if (this.hintText == null && this.hintImage == null) {
            return;
        }
        Style s = this.getStyle();
        TextHandle font = s.getFont();
        // A third down a list tall enough for it; in a list only as high as the hint (a photo's
        // comments, under the photo at the screen's end) the text comes first, at the top, where it shows.
        boolean atTop = this.getHeight() < this.hintHeight() * 3 / 2;
        int cy = this.getY() + (atTop ? 0 : this.getHeight() / 3);
        if (this.hintImage != null && !atTop) {
            cy = this.paintHintImage(g, cy);
        }
        if (this.hintText != null) {
            g.setFont(font);
            // White, as the rows' names, on the dark screens the list shows through; on a background of
            // its own (a room's) the list's colour.
            g.setColor(this.background == -1 ? 0xFFFFFF : s.getFgColor());
            String[] lines = TextWrapper.wrap(this.hintText, this.getWidth() - 10, -1, font, false);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], this.getX() + (this.getWidth() - font.searchString(lines[i])) / 2, cy);
                cy += font.size2();
            }
        }
        if (this.hintImage != null && atTop) {
            this.paintHintImage(g, cy);
        }
    }

    /** Draws the hint's image centred at y; gives the y under it. */
    private int paintHintImage(Graphics2 g, int y) {
        g.drawImage(this.hintImage, this.getX() + (this.getWidth() - this.hintImage.getWidth()) / 2, y);
        return y + this.hintImage.getHeight() + 4;
    }

    // ---- states of the screen the list is on

    /** Selects row index as a saved state gives it back (setSelectedIndex). */
    public void restoreState(int index) {
        this.setSelectedIndex(index);
    }

    /** The hint shown while the list is empty (setEmptyText). */
    public void setEmptyState(String text, Bitmap image) {
        this.setEmptyText(text, image);
    }

    /** The hint shown while the list is empty: a loading or status text. */
    public void setLoadingText(String text) {
        this.setHintText(text);
    }

    /** A loading or status text shown while the list is empty (setLoadingText). */
    public void setStatusText(String text) {
        this.setHintText(text);
    }

    /** A loading or status text shown while the list is empty (setLoadingText). */
    public void setTitle(String text) {
        this.setHintText(text);
    }

    /** Shows a loading text instead of the rows (showHint). */
    public void showLoading(String text) {
        this.showHint(text, null);
    }

    /** While loading, the rows are not drawn and the hint is. */
    public void setRefreshing(boolean refreshing) {
        this.setHintVisible(refreshing);
    }

    /** Loaded: the rows are drawn again instead of the hint. */
    public void setLoaded(boolean loaded) {
        this.setHintVisible(!loaded);
    }

    /** Marks the list suppressed (kept only; its rows still fire: the suggestions list sets it and opens profiles from its rows). */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /** Marks the list enabled or not (setEnabled); its rows fire either way. */
    public void setActive(boolean active) {
        this.setEnabled(active);
    }

    /** A list that does not react to select or taps (setActive(!readOnly)). */
    public void setEditable(boolean editable) {
        this.setSelectable(editable);
    }

    /** Rows drawn selected (setSelectable). */
    public void setCompact(boolean compact) {
        this.setSelectable(!compact);
    }

    /** Keeps the last row in view when the items change (setScrollToEnd). */
    public void setPinned(boolean pinned) {
        this.setScrollToEnd(pinned);
    }

    /** Whether a drag scrolls the rows. */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Whether a drag scrolls the rows (setDraggable); keys always keep the selection in view. */
    public void setScrollable(boolean scrollable) {
        this.setDraggable(scrollable);
    }

    /** The scrollbar shows only while the rows are dragged. */
    public void setAutoHide(boolean autoHide) {
        this.setScrollbarVisible(!autoHide);
    }

    /** Rows of any height: each row is as high as its view (always so here). */
    public void setMultiline(boolean multiline) {
    }

    /** Where the rows start: always at the top here. */
    public void setAnchor(int anchor) {
    }

    /** The list has no header row; nothing to show or hide. */
    public void setHeaderVisible(boolean visible) {
    }

    /** The list has no footer row; one asked for ends the rows, which are drawn again instead of the hint. */
    public void setFooterVisible(boolean visible) {
        if (visible) {
            this.hideHint();
        }
    }

    // ---- what the row views ask of the list they are drawn in

    /** The model (getModel). */
    public ListModel getSource() {
        return this.getModel();
    }

    /** The model (getModel). */
    public ListModel getTarget() {
        return this.getModel();
    }

    /** The model (getModel). */
    public ListModel getContent() {
        return this.getModel();
    }

    /** The model (getModel). */
    public ListModel getCurrent() {
        return this.getModel();
    }

    /** A row's view changed (an image came): lays the rows out again (refresh). */
    public void refreshLayout() {
        if (this.selecting) {
            this.repaint();
        } else {
            this.itemsChanged();
        }
    }

    /** The model's items changed at index: lays the rows out again (refresh). */
    public void handleSelect(int index, int action) {
        this.itemsChanged();
    }
}
