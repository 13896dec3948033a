package unnamed;

import java.util.Vector;

/**
 * A button: an icon and a text, centred, on the style of its state (normal, focused, pressed,
 * disabled). Select (FIRE) or a tap released on it fires an Event: the button's command (when it
 * was built from one) runs first, then its action listeners, until one consumes the event.
 */
public class ActionButton2 extends Widget {

    private String text = "";
    private Bitmap image;
    private NamedItem command;
    private final Vector listeners = new Vector();
    private int state;
    private boolean interactive = true;
    private Style errorStyle;

    public ActionButton2() {
        this.setStyleId("Button");
        this.setFocusable(true);
    }

    public ActionButton2(String text) {
        this();
        this.text = text == null ? "" : text;
    }

    public ActionButton2(Bitmap image) {
        this();
        this.image = image;
    }

    /** A button that runs command: its label and icon are the command's. */
    public ActionButton2(NamedItem command) {
        this(command.getLabel());
        this.image = command.getImage();
        this.command = command;
    }

    // ---- styles

    /** The normal style (getNormalStyle). */
    public Style normalStyle() {
        return this.getUnselectedStyle();
    }

    /** The focused style (getFocusStyle). */
    public Style focusStyle() {
        return this.getSelectedStyle();
    }

    /** The pressed style (getPressStyle). */
    public Style pressedStyle() {
        return this.getPressedStyle();
    }

    /** The style of state 1 (a toggled or marked button). */
    public Style getErrorStyle() {
        if (this.errorStyle == null) {
            this.errorStyle = new Style(this.getUnselectedStyle());
        }
        return this.errorStyle;
    }

    /** The style of state 1 (getErrorStyle). */
    public Style textStyle() {
        return this.getErrorStyle();
    }

    public void setFocusStyle(Style style) {
        this.setSelectedStyle(style);
    }

    /** The style of the current state; state 1 uses getErrorStyle unless focused or pressed. */
    public Style getStyle() {
        if (this.state == 1 && this.errorStyle != null && this.isEnabled() && !this.isPressed() && !this.hasFocus()) {
            return this.errorStyle;
        }
        return super.getStyle();
    }

    /** Gap between icon and text. */
    public void setSpacing(int gap) {
        this.getUnselectedStyle().setGap(gap);
        this.getSelectedStyle().setGap(gap);
        this.getPressedStyle().setGap(gap);
    }

    /** The smallest size the button is laid out at (setMinSize). */
    public void setMinimumSize(Size size) {
        this.setMinSize(size);
    }

    // ---- content

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        this.setSizeDirty(true);
        this.repaint();
    }

    /** Shows an icon in place of text. */
    public void setText(Bitmap image) {
        this.setImage(image);
    }

    public Bitmap getImage() {
        return this.image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        this.setSizeDirty(true);
        this.repaint();
    }

    /** Sets the icon (setImage). */
    public void setImageItem(Bitmap image) {
        this.setImage(image);
    }

    /** Sets the icon (setImage). */
    public void setIcon(Bitmap image) {
        this.setImage(image);
    }

    /** 0 normal, 1 toggled or marked. */
    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
        this.repaint();
    }

    /** Whether taps and select fire the button. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    // ---- listeners

    public void addActionListener(CommandListener2 listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    /** Makes listener the only action listener. */
    public void setListener(CommandListener2 listener) {
        this.listeners.removeAllElements();
        this.addActionListener(listener);
    }

    /** Makes listener the only action listener (setListener). */
    public void setActionListener(CommandListener2 listener) {
        this.setListener(listener);
    }

    /** Makes listener the only action listener (setListener). */
    public void setCommandListener(CommandListener2 listener) {
        this.setListener(listener);
    }

    /** Makes listener the only action listener (setListener). */
    public void setAction(CommandListener2 listener) {
        this.setListener(listener);
    }

    /**
     * Fires the button as a tap at x, y does (-1, -1 for select): the action listeners hear the
     * event, then the button's command runs on its form.
     */
    public void fire(int x, int y) {
        // A button made for a command fires the command, as the soft key does.
        Event event = this.command != null ? new Event(this.command) : new Event(this);
        for (int i = 0; i < this.listeners.size() && !event.isConsumed(); i++) {
            ((CommandListener2) this.listeners.elementAt(i)).handleEvent(event);
        }
        if (this.command != null && !event.isConsumed()) {
            BaseForm form = this.getForm();
            if (form != null) {
                form.dispatchCommand(this.command, event);
            } else {
                this.command.handleEvent(event);
            }
        }
    }

    // ---- focus and input

    /** The form the button is on. */
    public BaseForm getScheduler() {
        return this.getForm();
    }

    /** Drops the focused look without moving focus. */
    public void hideFocus() {
        this.setSelected(false);
        this.repaint();
    }

    /** Drops the pressed look. */
    public void resetTouch() {
        this.setPressed(false);
    }

    public void keyReleased(int keyCode) {
        if (Widget.gameAction(keyCode) == Widget.FIRE && this.interactive && this.isEnabled()) {
            this.fire(-1, -1);
        }
    }

    public void pointerPressed(int x, int y) {
        this.onPointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        this.onPointerReleased(x, y);
    }

    /** A tap on the button: it takes focus and looks pressed. */
    public void onPointerPressed(int x, int y) {
        if (this.interactive) {
            super.pointerPressed(x, y);
        }
    }

    /** The tap ends: the button fires when it is still pressed and the point is on it. */
    public void onPointerReleased(int x, int y) {
        boolean fire = this.isPressed() && this.contains(x, y);
        super.pointerReleased(x, y);
        if (fire && this.interactive && this.isEnabled()) {
            this.fire(x, y);
        }
    }

    // ---- size and painting

    protected Size preferredSize() {
        Style s = this.getStyle();
        TextHandle font = s.getFont();
        int w = 0;
        int h = 0;
        if (this.image != null) {
            w = this.image.getWidth();
            h = this.image.getHeight();
        }
        if (this.text != null && this.text.length() > 0) {
            if (w > 0) {
                w += s.getGap();
            }
            w += font.searchString(this.text);
            h = Math.max(h, font.size2());
        }
        return new Size(w + s.getPadding(Style.LEFT) + s.getPadding(Style.RIGHT), h + s.getPadding(Style.TOP) + s.getPadding(Style.BOTTOM));
    }

    public void paint(Graphics2 g) {
        this.draw(g);
    }

    /** Draws the icon and the text, centred, in the style's font and colour. */
    public void draw(Graphics2 g) {
        Style s = this.getStyle();
        TextHandle font = s.getFont();
        int tw = this.text == null || this.text.length() == 0 ? 0 : font.searchString(this.text);
        int iw = this.image == null ? 0 : this.image.getWidth();
        int total = iw + tw + (iw > 0 && tw > 0 ? s.getGap() : 0);
        int x = this.getX() + (this.getWidth() - total) / 2;
        if (this.image != null) {
            g.drawImage(this.image, x, this.getY() + (this.getHeight() - this.image.getHeight()) / 2);
            x += iw + (tw > 0 ? s.getGap() : 0);
        }
        if (tw > 0) {
            g.setFont(font);
            g.setColor(s.getFgColor());
            g.drawString(this.text, x, this.getY() + (this.getHeight() - font.size2()) / 2);
        }
    }
}
