package unnamed;

import java.util.Vector;

/**
 * A popup form shown over the form on screen: the form stays painted behind it, and closing the
 * popup gives the screen back to that form (which is told through onReturn). show(top, bottom,
 * left, right, includeTitle) places it with those margins inside the canvas; show() fills the
 * canvas. Its background is transparent unless a style or paint fills it: a background colour set
 * on its frame style fills the frame.
 */
public class BaseCanvas extends BaseForm {

    /** Backdrop colour of subclasses that paint their own, alpha in the top byte. */
    protected int background = 0x80000000;
    protected int backgroundColor = 0x80000000;

    /** Set while the children still have to be laid out before the next paint. */
    protected boolean repaintPending = true;

    private BaseForm previous;
    private int top;
    private int bottom;
    private int left;
    private int right;

    public BaseCanvas() {
        this("");
    }

    public BaseCanvas(String title) {
        super(title);
        this.setStyleId("Dialog");
        this.getUnselectedStyle().setBgTransparency(0);
        this.setTitleVisible(false);
    }

    /** The form under this popup. */
    final BaseForm getPrevious() {
        return this.previous;
    }

    /** A background colour given to the frame makes the frame opaque. */
    public void styleChanged(String property, Style source) {
        if ("bgColor".equals(property)) {
            source.setBgTransparency(255);
        }
        super.styleChanged(property, source);
    }

    /** The popup's frame style. */
    public Style getFrameStyle() {
        return this.getUnselectedStyle();
    }

    /** The popup's frame style (getFrameStyle). */
    public Style getCanvasStyle() {
        return this.getUnselectedStyle();
    }

    /** Style of the popup's content. */
    public Style getContentStyle() {
        return this.getContentPane().getUnselectedStyle();
    }

    public void setShowTitle(boolean show) {
        this.setTitleVisible(show);
    }

    /** Shows the popup over the whole canvas. */
    public void show() {
        this.show(0, 0, 0, 0, false);
    }

    /**
     * Shows the popup over the current form, with the given margins from the canvas edges and the
     * title only when includeTitle is set.
     */
    public void show(int top, int bottom, int left, int right, boolean includeTitle) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.setTitleVisible(includeTitle);
        BaseForm current = DisplayController.getCurrentForm();
        if (current != this) {
            this.previous = current;
        }
        this.onShow();
        this.onStart();
        this.onInit();
        this.repaintPending = true;
        this.putOnScreen();
        this.onShown();
        this.onResume();
        this.onActivate();
        this.fireShown();
    }

    /** Shows with margins (show). */
    public void setPadding(int top, int bottom, int left, int right, boolean includeTitle) {
        this.show(top, bottom, left, right, includeTitle);
    }

    /** Shows with margins (show). */
    public void setBounds(int top, int bottom, int left, int right, boolean includeTitle) {
        this.show(top, bottom, left, right, includeTitle);
    }

    /** Shows with margins (show). */
    public void layout(int top, int bottom, int left, int right, boolean includeTitle) {
        this.show(top, bottom, left, right, includeTitle);
    }

    /** Shows with margins (show). */
    public void relayout(int top, int bottom, int left, int right, boolean includeTitle) {
        this.show(top, bottom, left, right, includeTitle);
    }

    void setScreenSize(int width, int height) {
        this.setX(this.left);
        this.setY(this.top);
        this.setWidth(Math.max(0, width - this.left - this.right));
        this.setHeight(Math.max(0, height - this.top - this.bottom));
    }

    /** Closes the popup and gives the screen back to the form under it. */
    public void dismiss() {
        BaseForm back = this.previous;
        this.previous = null;
        if (back != null && DisplayController.getCurrentForm() == this) {
            DisplayController.getInstance().setCurrent(back);
            back.onReturn();
        }
    }

    /** Closes the popup (dismiss). */
    public void cancel() {
        this.dismiss();
    }

    /** Closes the popup (dismiss). */
    public void release() {
        this.dismiss();
    }

    /** Puts the commands of the shared bar on the canvas again. */
    protected void showCommands() {
        this.applyCommands();
    }

    /** Lays the children out now. */
    public void layoutChildren() {
        this.repaintPending = false;
        this.doLayout();
    }

    /** The children of the content, in order. */
    public Vector getChildren() {
        Vector v = new Vector();
        for (int i = 0; i < this.getComponentCount(); i++) {
            v.addElement(this.getComponent(i));
        }
        return v;
    }

    /** Paints the form underneath, then the popup. */
    void paintScreen(Graphics2 g) {
        if (this.previous != null) {
            this.previous.paintScreen(g);
        }
        super.paintScreen(g);
    }

    public void pointerPressed(int x, int y) {
        this.onPointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        this.onPointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        this.onPointerReleased(x, y);
    }

    /** A tap on the popup: it reaches the widget under it. */
    public void onPointerPressed(int x, int y) {
        super.pointerPressed(x, y);
    }

    public void onPointerDragged(int x, int y) {
        super.pointerDragged(x, y);
    }

    public void onPointerReleased(int x, int y) {
        super.pointerReleased(x, y);
    }

    /** Closes the popup (dismiss). */
    public void reset() {
        this.dismiss();
    }
}
