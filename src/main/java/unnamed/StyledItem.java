package unnamed;

/**
 * A block of text wrapped to the widget's width, with a hint shown while it is empty. An editable
 * one opens the phone's text box (DisplayController) on select or a tap, and takes back what was typed.
 * The text is drawn in the text style, the hint in the hint style, over the widget's own style.
 */
public class StyledItem extends Widget {

    private String text = "";
    private TextItem hintLabel;
    private String label = "";
    private boolean editable = true;
    private boolean selectable = true;
    private int maxSize = 1000;
    private int constraints;
    private int rows = 1;
    private Style textStyle;

    public StyledItem() {
        this.setStyleId("TextArea");
    }

    // ---- text

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.setContent(text);
    }

    /** Stores the text shown, then measures and repaints. */
    public void setContent(String text) {
        this.text = text == null ? "" : text;
        this.setSizeDirty(true);
        this.repaint();
    }

    public String getHint() {
        return this.hintLabel == null ? null : this.hintLabel.getText();
    }

    public void setHint(String hint) {
        this.getHintLabel().setText(hint == null ? "" : hint);
        this.repaint();
    }

    /** The label that shows the hint; its style is the hint style. */
    public TextItem getHintLabel() {
        if (this.hintLabel == null) {
            this.hintLabel = new TextItem("");
            this.hintLabel.getUnselectedStyle().setFgColor(0x999999);
        }
        return this.hintLabel;
    }

    /** Title of the phone's text box. */
    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Whether the item takes focus and taps. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        this.setFocusable(selectable);
    }

    /** Most characters the text box takes. */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Most characters (setMaxSize). */
    public void setMaxLength(int maxSize) {
        this.setMaxSize(maxSize);
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    /** Input constraints of the text box (TextField.ANY, NUMERIC, PHONENUMBER...). */
    public void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    /** Input constraints (setConstraints). */
    public void setConstraint(int constraints) {
        this.setConstraints(constraints);
    }

    public int getConstraints() {
        return this.constraints;
    }

    /** Lines the item asks room for at least. */
    public void setRows(int rows) {
        this.rows = rows;
        this.setSizeDirty(true);
    }

    // ---- styles

    /** Style of the hint. */
    public Style getHintStyle() {
        return this.getHintLabel().getUnselectedStyle();
    }

    /** Style of the text. */
    public Style getTextStyle() {
        if (this.textStyle == null) {
            this.textStyle = new Style(this.getUnselectedStyle());
        }
        return this.textStyle;
    }

    /** The normal style's background and padding (getNormalStyle). */
    public Style getBackground() {
        return this.getUnselectedStyle();
    }

    public Style getMargin() {
        return this.getUnselectedStyle();
    }

    public Style getPadding() {
        return this.getUnselectedStyle();
    }

    // ---- layout

    /** Width the text may use: the widget's width less its padding. */
    public int getAvailableWidth() {
        Style s = this.getStyle();
        int w = this.getWidth();
        if (w <= 0) {
            w = DisplayController.getInstance().canvas.getWidth();
        }
        return Math.max(10, w - s.getPadding(Style.LEFT) - s.getPadding(Style.RIGHT));
    }

    /** The lines of the text (or of the hint while the text is empty). */
    protected String[] getLines() {
        String hint = this.getHint();
        String shown = this.text.length() == 0 && hint != null ? hint : this.text;
        return TextWrapper.wrap(shown, this.getAvailableWidth(), -1, this.getTextStyle().getFont(), false);
    }

    /** Number of lines of the text. */
    public int getLineCount() {
        return this.text.length() == 0 ? 0 : this.getLines().length;
    }

    protected Size preferredSize() {
        Style s = this.getStyle();
        TextHandle font = this.getTextStyle().getFont();
        int lines = Math.max(this.rows, this.getLines().length);
        int w = 0;
        String[] l = this.getLines();
        for (int i = 0; i < l.length; i++) {
            w = Math.max(w, font.searchString(l[i]));
        }
        return new Size(w + s.getPadding(Style.LEFT) + s.getPadding(Style.RIGHT), lines * font.size2() + s.getPadding(Style.TOP) + s.getPadding(Style.BOTTOM));
    }

    public void paint(Graphics2 g) {
        Style s = this.getStyle();
        boolean showHint = this.text.length() == 0 && this.getHint() != null;
        Style ts = showHint ? this.getHintStyle() : this.getTextStyle();
        TextHandle font = ts.getFont();
        g.setFont(font);
        g.setColor(showHint ? ts.getFgColor() : s.getFgColor());
        String[] lines = this.getLines();
        int x = this.getX() + s.getPadding(Style.LEFT);
        int y = this.getY() + s.getPadding(Style.TOP);
        int w = this.getAvailableWidth();
        for (int i = 0; i < lines.length; i++) {
            int lx = x;
            if (s.getAlignment() == Style.CENTER) {
                lx = x + (w - font.searchString(lines[i])) / 2;
            } else if (s.getAlignment() == Style.RIGHT) {
                lx = x + w - font.searchString(lines[i]);
            }
            g.drawString(lines[i], lx, y);
            y += font.size2();
        }
    }

    // ---- input

    /** Opens the phone's text box on this item's text; OK puts the new text back. */
    public void openEditor() {
        if (this.editable) {
            DisplayController.editString(this, this.label, this.text, this.maxSize, this.constraints);
        }
    }

    public void keyReleased(int keyCode) {
        if (Widget.gameAction(keyCode) == Widget.FIRE) {
            this.openEditor();
        }
    }

    public void pointerPressed(int x, int y) {
        this.onPointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        this.onPointerReleased(x, y);
    }

    public void onPointerPressed(int x, int y) {
        if (this.selectable) {
            super.pointerPressed(x, y);
        }
    }

    /** A tap on an editable item opens the text box. */
    public void onPointerReleased(int x, int y) {
        boolean open = this.isPressed() && this.contains(x, y);
        super.pointerReleased(x, y);
        if (open) {
            this.openEditor();
        }
    }

    public void setFocusStyle(Style style) {
        this.setSelectedStyle(style);
    }

    public void setHoverStyle(Style style) {
        this.setPressedStyle(style);
    }
}
