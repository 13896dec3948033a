package unnamed;

/**
 * Gives widgets the app's look: blue rounded buttons with white text (lighter when focused,
 * darker when pressed), white text fields, transparent panels, white labels.
 */
public final class Components {

    private static final int BUTTON = 0x1299D4;
    private static final int BUTTON_FOCUSED = 0x25BAFC;
    private static final int BUTTON_PRESSED = 0x0C81D0;
    private static final int TEXT = 0xFFFFFF;

    /** The chat text style: chat font, black. */
    public static Style defaultStyle = makeDefaultStyle();

    /** Left margin of a chat bubble's text. */
    public static int leftMargin = 5;

    /** Widest text of a conversation row. */
    public static int maxTextWidth = 160;

    private Components() {
    }

    private static Style makeDefaultStyle() {
        Style s = new Style();
        s.setFont(IconRegistry.chatFont);
        s.setFgColor(0x000000);
        return s;
    }

    private static void fill(Style s, int bg, int fg) {
        s.setBgColor(bg);
        s.setBgTransparency(255);
        s.setFgColor(fg);
        s.setBackgroundType(8);
        s.setPadding(4, 4, 6, 6);
    }

    // ---- buttons

    /** The app's button look. */
    public static void style(ActionButton2 button) {
        fill(button.getNormalStyle(), BUTTON, TEXT);
        fill(button.getFocusStyle(), BUTTON_FOCUSED, TEXT);
        fill(button.getPressStyle(), BUTTON_PRESSED, TEXT);
        button.setFocusable(true);
    }

    /** The button look (style). */
    public static void applyStyle(ActionButton2 button) {
        style(button);
    }

    /** The button look (style). */
    public static void applyButtonStyle(ActionButton2 button) {
        style(button);
    }

    /** The button look (style). */
    public static void add(ActionButton2 button) {
        style(button);
    }

    /** The button look (style). */
    public static void register(ActionButton2 button) {
        style(button);
    }

    /** The button look (style). */
    public static void register(Button button) {
        style(button);
    }

    /** The button look (style). */
    public static void trackButton(ActionButton2 button) {
        style(button);
    }

    /** The button look, then focus on it. */
    public static void activate(ActionButton2 button) {
        style(button);
        button.requestFocus();
    }

    /** Gives the button focus. */
    public static void focus(ActionButton2 button) {
        button.requestFocus();
    }

    /** Gives the button focus (focus). */
    public static void setFocus(Button button) {
        focus(button);
    }

    /** Gives the button focus (focus). */
    public static void setDefault(Button button) {
        focus(button);
    }

    /** A button that takes focus and shows it: a white frame when focused. */
    public static void makeFocusable(ActionButton2 button) {
        button.setFocusable(true);
        button.getFocusStyle().setBorderColor(TEXT);
    }

    /** Takes focus and shows it (makeFocusable). */
    public static void registerFocus(ActionButton2 button) {
        makeFocusable(button);
    }

    /** Takes focus and shows it (makeFocusable). */
    public static void applyFocusStyle(ActionButton2 button) {
        makeFocusable(button);
    }

    /** The font of every state of the button. */
    public static void setFont(ActionButton2 button, TextHandle font) {
        button.getNormalStyle().setFont(font);
        button.getFocusStyle().setFont(font);
        button.getPressStyle().setFont(font);
    }

    /** The font of every state (setFont). */
    public static void applyFont(ActionButton2 button, TextHandle font) {
        setFont(button, font);
    }

    /** The button look in a font. */
    public static void add(ActionButton2 button, TextHandle font) {
        style(button);
        setFont(button, font);
    }

    /** The button look in a font (add). */
    public static void register(ActionButton2 button, TextHandle font) {
        add(button, font);
    }

    // ---- panels, fields and labels

    /** A transparent panel. */
    public static void register(Panel panel) {
        panel.getUnselectedStyle().setBgTransparency(0);
        panel.getSelectedStyle().setBgTransparency(0);
    }

    /** A transparent panel (register). */
    public static void add(Panel panel) {
        register(panel);
    }

    /** A transparent panel (register). */
    public static void bind(Panel panel) {
        register(panel);
    }

    /** A transparent panel (register). */
    public static void track(Panel panel) {
        register(panel);
    }

    /** The text field look: white box, dark text. */
    public static void style(StyledItem field) {
        Style[] styles = {field.getUnselectedStyle(), field.getSelectedStyle(), field.getPressedStyle()};
        for (int i = 0; i < styles.length; i++) {
            styles[i].setBgColor(TEXT);
            styles[i].setBgTransparency(255);
            styles[i].setFgColor(0x222222);
            styles[i].setPadding(3, 3, 4, 4);
        }
        field.getSelectedStyle().setBorderColor(BUTTON_FOCUSED);
    }

    /** The text field look (style). */
    public static void apply(StyledItem field) {
        style(field);
    }

    /** The text field look (style). */
    public static void add(StyledItem field) {
        style(field);
    }

    /** White text on a transparent label. */
    public static void track(TextItem label) {
        label.getUnselectedStyle().setFgColor(TEXT);
        label.getUnselectedStyle().setBgTransparency(0);
    }

    /** A label in white text. */
    public static TextItem createLabel(String text) {
        TextItem label = new TextItem(text);
        track(label);
        return label;
    }

    /** A section header in white text (createLabel). */
    public static TextItem createHeader(String text) {
        return createLabel(text);
    }
}
