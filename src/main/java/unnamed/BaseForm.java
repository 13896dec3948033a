package unnamed;

import java.util.Vector;

/**
 * A screen: a title bar over a content pane, filling the canvas. What a subclass adds, its layout
 * and its scrolling go to the content pane. The form is the root of its widget tree: it keeps the
 * focus and takes the canvas' keys and taps (Panel). Its commands are on the shared soft-key bar
 * (getDisplay()); a chosen command runs its own handleEvent, then the form's command listener
 * unless the event was consumed.
 * <p>
 * show() puts the form on the canvas (DisplayController). Hooks, all empty here: before it shows onShow,
 * onEnter, onStart and onInit; after it shows onShown, onResume, onActivate and onFirstShow; when
 * another form replaces it onHidden, onHide, onPause and onPauseBase; onReturn when a popup
 * (BaseCanvas) over it closes.
 */
public class BaseForm extends Panel {

    private final FilledTextItem titleBar;
    final Panel contentPane;
    private boolean titleVisible = true;
    /** The content pane scrolls because FormLayout found it too tall, not because it was asked to. */
    private boolean autoScrolled;
    private CommandListener2 commandListener;
    private ActionHandler actionHandler;
    private CommandListener2 showListener;
    private ActionHandler showHandler;
    private final Vector animations = new Vector();
    private final CommandBar commandBar = new CommandBar();

    public BaseForm() {
        this("");
    }

    public BaseForm(String title) {
        super(new FormLayout());
        this.setStyleId("Form");
        // The app's screens are dark, with white text on them: 0x2F3940, the colour several
        // screens also set for themselves.
        this.getUnselectedStyle().setBgColor(0x2F3940);
        this.titleBar = new FilledTextItem(title);
        this.titleBar.setStyleId("Title");
        this.contentPane = new Panel(new FlowLayout());
        this.contentPane.setStyleId("ContentPane");
        this.contentPane.setScrollableY(true);
        super.insert(0, null, this.contentPane);
    }

    /**
     * Title above, content pane below, over the whole form. The title is not a child of the form
     * (it never takes focus); the form paints it.
     */
    private static final class FormLayout extends LayoutManager {
        public final void layoutContainer(Panel parent) {
            BaseForm form = (BaseForm) parent;
            int w = form.getWidth();
            int th = 0;
            if (form.titleVisible) {
                th = form.titleBar.getPreferredHeight();
                form.titleBar.setX(0);
                form.titleBar.setY(0);
                form.titleBar.setWidth(w);
                form.titleBar.setHeight(th);
            }
            form.titleBar.setVisible(form.titleVisible);
            form.contentPane.setX(0);
            form.contentPane.setY(th);
            form.contentPane.setWidth(w);
            form.contentPane.setHeight(Math.max(0, form.getHeight() - th));
            // Content that may not scroll, has nothing that scrolls by itself and is taller than
            // the screen scrolls after all, so no widget is squeezed out of reach; once its
            // content changes (another tab) and fits or scrolls by itself, it stops again. A
            // popup (BaseCanvas) keeps its content in its frame: its layout fits it there.
            boolean wasAutoScrolled = form.autoScrolled;
            if (wasAutoScrolled) {
                form.contentPane.setScrollableY(false);
                form.autoScrolled = false;
            }
            if (!(form instanceof BaseCanvas) && !form.contentPane.isScrollableY() && !scrollsItself(form.contentPane)
                    && form.contentPane.getPreferredHeight() > form.contentPane.getHeight()) {
                form.contentPane.setScrollableY(true);
                form.autoScrolled = true;
            } else if (wasAutoScrolled) {
                form.contentPane.setScrollY(0);
            }
        }

        private static boolean scrollsItself(Panel panel) {
            for (int i = 0; i < panel.getComponentCount(); i++) {
                Widget w = panel.getComponent(i);
                // A list, or a scrolling panel of widgets (a text view that scrolls its text
                // does not count).
                if (w instanceof HintedList || w instanceof Panel && !(w instanceof ScrollBase)
                        && (((Panel) w).isScrollableY() || scrollsItself((Panel) w))) {
                    return true;
                }
            }
            return false;
        }

        public final Size preferredLayoutSize(Panel parent) {
            return new Size(parent.getWidth(), parent.getHeight());
        }
    }

    // ---- title and content

    public Panel getContentPane() {
        return this.contentPane;
    }

    public FilledTextItem getTitleBar() {
        return this.titleBar;
    }

    public void setTitle(String title) {
        this.titleBar.setText(title);
        this.repaint();
    }

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        this.setSizeDirty(true);
    }

    /**
     * The layout of the content pane. A BorderLayout fills the form, so the content no longer
     * scrolls (its widgets scroll themselves).
     */
    public void setLayout(LayoutManager layout) {
        this.contentPane.setLayout(layout);
        if (layout instanceof BorderLayout) {
            this.contentPane.setScrollableY(false);
        }
    }

    public LayoutManager getLayout() {
        return this.contentPane.getLayout();
    }

    public void add(Widget child) {
        this.contentPane.add(child);
    }

    public void add(Object constraint, Widget child) {
        this.contentPane.add(constraint, child);
    }

    public void remove(Widget child) {
        this.contentPane.remove(child);
    }

    public void removeAll() {
        this.contentPane.removeAll();
    }

    public boolean contains(Widget child) {
        return this.contentPane.contains(child);
    }

    public int getComponentCount() {
        return this.contentPane.getComponentCount();
    }

    public Widget getComponent(int index) {
        return this.contentPane.getComponent(index);
    }

    public void setScrollableX(boolean scrollable) {
        this.contentPane.setScrollableX(scrollable);
    }

    public void setScrollableY(boolean scrollable) {
        this.contentPane.setScrollableY(scrollable);
    }

    public void setScrollbarVisible(boolean visible) {
        this.contentPane.setScrollbarVisible(visible);
    }

    /** Scrollbar of the content pane shown (setScrollbarVisible). */
    public void setScrollVisible(boolean visible) {
        this.setScrollbarVisible(visible);
    }

    /** Whether focus wraps from the last widget to the first (setCyclic). */
    public void setCyclicFocus(boolean cyclic) {
        this.setCyclic(cyclic);
    }

    /** Puts the form on the canvas (show): ChatController opens every screen with new X(..).layout(). */
    public void layout() {
        this.show();
    }

    /** Lays the form out again and repaints it (layout). */
    public void refreshContent() {
        this.relayout();
    }

    /** Repaints the form (repaint). */
    public void redraw() {
        this.repaint();
    }

    // ---- commands

    public void setCommandListener(CommandListener2 listener) {
        this.commandListener = listener;
    }

    /** The soft-key bar this form shows: the shared one. */
    public DataStore getDisplay() {
        return DataStore.getShared();
    }

    /** The form's clear-key command holder. */
    public CommandBar getCommandBar() {
        return this.commandBar;
    }

    /** Runs a command: first its own handleEvent, then the form's listener unless consumed. */
    void dispatchCommand(NamedItem command, Event event) {
        if (command != null) {
            command.handleEvent(event);
        }
        if (!event.isConsumed() && this.commandListener != null) {
            this.commandListener.handleEvent(event);
        }
        if (!event.isConsumed() && this.actionHandler != null && command != null) {
            this.actionHandler.onAction(new ActionEvent(command));
        }
    }

    // ---- showing

    /** Puts this form on the canvas. */
    public void show() {
        this.onShow();
        this.onEnter();
        this.onStart();
        this.onInit();
        this.putOnScreen();
        this.onShown();
        this.onResume();
        this.onActivate();
        this.onFirstShow();
        this.fireShown();
    }

    /** Tells the show listeners that the form has been shown. */
    final void fireShown() {
        if (this.showListener != null) {
            this.showListener.handleEvent(new Event(this));
        }
        if (this.showHandler != null) {
            this.showHandler.onAction(new ActionEvent(null));
        }
    }

    /** Told each time the form has been shown. */
    public void setSelectionListener(CommandListener2 listener) {
        this.showListener = listener;
    }

    /** Told each time the form has been shown, as an ActionEvent without a command. */
    public void addShowListener(ActionHandler handler) {
        this.showHandler = handler;
    }

    /**
     * Makes this the current form and focuses its first focusable widget if none has focus; a popup
     * focuses none before it is touched, so its title (its first focusable) comes up as a title.
     */
    final void putOnScreen() {
        this.initTree();
        DisplayController.getInstance().setCurrent(this);
        if (this.getFocused() == null && !(this instanceof BaseCanvas)) {
            Vector f = this.getFocusables();
            if (f.size() > 0) {
                this.setFocused((Widget) f.elementAt(0));
            }
        }
    }

    /** Whether this form is on the canvas, itself or under a popup. */
    boolean isOnScreen() {
        BaseForm current = DisplayController.getCurrentForm();
        return current == this || (current instanceof BaseCanvas && ((BaseCanvas) current).getPrevious() == this);
    }

    /** Sets the size the canvas gives the form. */
    void setScreenSize(int width, int height) {
        this.setX(0);
        this.setY(0);
        this.setWidth(width);
        this.setHeight(height);
    }

    /** Shows the shared bar's commands on the canvas. */
    void applyCommands() {
        DataStore bar = this.getDisplay();
        if (bar != null) {
            bar.refreshCanvas();
        }
    }

    /** Paints the whole form on the canvas' surface. */
    void paintScreen(Graphics2 g) {
        this.validate();
        this.paintComponent(g);
        if (this.titleVisible) {
            int ox = this.getX();
            int oy = this.getY();
            g.translate(ox, oy);
            // A form without a title of its own shows the phone's title (TaskQueue.setTitle), which
            // the phone would show in its header.
            String own = this.titleBar.getText();
            String phone = DisplayController.getCanvas().getTitle();
            if (own.length() == 0 && phone != null) {
                this.titleBar.text = phone;
                this.titleBar.paintComponent(g);
                this.titleBar.text = own;
            } else {
                this.titleBar.paintComponent(g);
            }
            g.translate(-ox, -oy);
        }
    }

    /** Told by DisplayController that another form replaced this one. */
    final void fireHidden() {
        this.onHidden();
        this.onHide();
        this.onPause();
        this.onPauseBase();
        this.deinitTree();
    }

    protected void onShow() {
    }

    protected void onEnter() {
    }

    protected void onStart() {
    }

    protected void onInit() {
    }

    protected void onShown() {
    }

    protected void onResume() {
    }

    protected void onActivate() {
    }

    public void onFirstShow() {
    }

    protected void onHidden() {
    }

    protected void onHide() {
    }

    public void onPause() {
    }

    protected void onPauseBase() {
    }

    public void onReturn() {
    }

    // ---- painting and animation

    protected void repaintChild(Widget widget) {
        if (this.isOnScreen()) {
            DisplayController.repaint();
        }
    }

    /** Animates r (its isDone() is asked each tick whether to repaint). */
    public void registerAnimation(Renderable r) {
        if (!this.animations.contains(r)) {
            this.animations.addElement(r);
        }
    }

    /** Animates r (registerAnimation). */
    public void registerAnimated(Renderable r) {
        this.registerAnimation(r);
    }

    public void removeRenderable(Renderable r) {
        this.animations.removeElement(r);
    }

    /** Stops animating r (removeRenderable). */
    public void unregister(Renderable r) {
        this.removeRenderable(r);
    }

    /** One animation step; true when the form must be painted again. */
    boolean tickAnimations() {
        boolean paint = false;
        for (int i = this.animations.size() - 1; i >= 0; i--) {
            if (i < this.animations.size() && ((Renderable) this.animations.elementAt(i)).isDone()) {
                paint = true;
            }
        }
        return paint;
    }

    // ---- input from the canvas

    /**
     * A key of the canvas: the soft keys run the bar's commands, the clear key the clear command
     * unless the focused widget takes keys itself; the rest goes to the focused widget or moves
     * focus.
     */
    void handleKeyPressed(int keyCode, int gameAction) {
        if (keyCode == -6 || keyCode == -7) {
            DataStore bar = this.getDisplay();
            NamedItem command = bar == null ? null : bar.getSoftKeyCommand(keyCode);
            if (command != null) {
                this.dispatchCommand(command, new Event(command));
            }
            return;
        }
        Widget focused = this.getFocused();
        if (keyCode == -8 && (focused == null || !focused.handlesInput()) && this.commandBar.getCommand() != null) {
            NamedItem command = this.commandBar.getCommand();
            this.dispatchCommand(command, new Event(command));
            return;
        }
        int action = Widget.gameAction(keyCode);
        if (focused == null && (action == UP || action == DOWN) && this.contentPane.isScrollableY()) {
            this.contentPane.setScrollY(this.contentPane.getScrollY() + (action == DOWN ? 20 : -20));
            return;
        }
        this.keyPressed(keyCode);
    }

    void handleKeyReleased(int keyCode, int gameAction) {
        if (keyCode == -6 || keyCode == -7) {
            return;
        }
        this.keyReleased(keyCode);
    }

    void handlePointerPressed(int x, int y) {
        this.pointerPressed(x, y);
    }

    void handlePointerDragged(int x, int y) {
        this.pointerDragged(x, y);
    }

    void handlePointerReleased(int x, int y) {
        this.pointerReleased(x, y);
    }

    // ---- other names callers use

    /** Animates r (registerAnimation). */
    public void addRenderable(Renderable r) {
        this.registerAnimation(r);
    }

    /** Adds with a layout constraint (add). */
    public void addView(Object constraint, Widget child) {
        this.add(constraint, child);
    }

    /** Removes a widget of the content (remove). */
    public void removeWidget(Widget child) {
        this.remove(child);
    }

    /** Scrollbar of the content shown (setScrollbarVisible). */
    public void setBarVisible(boolean visible) {
        this.setScrollbarVisible(visible);
    }

    /** The soft keys are always shown, on the shared bar (getDisplay); nothing to change. */
    public void setSoftKeysVisible(boolean visible) {
    }

    /** The form's style (getStyle). */
    public Style getTheme() {
        return this.getStyle();
    }

    /** The command listener (setCommandListener). */
    public void setActionHandler(CommandListener2 listener) {
        this.setCommandListener(listener);
    }

    /** A listener told of each command as an ActionEvent. */
    public void setCommandListener(ActionHandler handler) {
        this.actionHandler = handler;
    }

    /** Scrolling moves in one step on this screen; there is no animated scrolling. */
    public void setSmoothScrolling(boolean smooth) {
    }

    /** The command listener (setCommandListener). */
    public void setListener(CommandListener2 listener) {
        this.setCommandListener(listener);
    }

    /** Gives widget the focus and scrolls it into view. */
    public void setFocus(Widget widget) {
        this.setFocused(widget);
        if (widget != null) {
            widget.scrollIntoView();
        }
    }
}
