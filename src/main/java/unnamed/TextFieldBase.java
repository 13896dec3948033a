package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * A text field typed into in place: on a qwerty keyboard characters are inserted at the caret and
 * the clear key (-8) deletes before it; select opens the phone's text box instead. It keeps the
 * key state its subclasses read (last key, key times, pending key) and the default text options
 * of the input modes.
 */
public class TextFieldBase extends StyledItem {

    /** Labels of the field's two commands. */
    static String caretBlinkLabel = "Clear";
    static String caretFlashLabel = "T9";

    /** Whether the field's commands are its own rather than the form's command bar. */
    static boolean inlineCommands;

    /** Text shown in front of the mode, and the modes to cycle through. */
    protected String defaultText = "";
    protected String[] defaultTextOptions = {"Abc", "abc", "ABC", "123"};

    /** The form's clear command while the field has focus. */
    protected NamedItem savedCommand;

    /** Text before the last edit. */
    protected String cachedContent = "";

    // key state
    protected boolean keyDown;
    protected boolean keyHandled;
    protected long keyPressTime;
    protected long keyReleaseTime;
    protected int lastKeyCode;
    protected boolean predictive;
    protected int lastModeKey;
    boolean keyPending;
    long lastKeyTime;
    boolean menuOpen;
    boolean timerActive;
    boolean timerPending;

    private int caret;
    private boolean qwerty = true;
    private boolean keyboardDetected;
    private boolean singleLine = true;
    private boolean wrap = true;
    private boolean clearable;
    private boolean readOnly;
    private boolean showIcon = true;
    private boolean secondary;
    private boolean hasContent;
    private int maxWidth;
    private Style baseStyle;

    public TextFieldBase() {
        this.setStyleId("TextField");
        this.setFocusable(true);
    }

    // ---- text and caret

    public void setText(String text) {
        this.cachedContent = this.getText();
        super.setText(text);
        this.caret = this.getText().length();
    }

    /** Replaces the text (setText). */
    public void resetText(String text) {
        this.setText(text);
    }

    /** Empties the text. */
    public void resetInput() {
        this.setContent("");
        this.caret = 0;
    }

    public void setCaretPosition(int position) {
        this.caret = Math.max(0, Math.min(position, this.getText().length()));
        this.repaint();
    }

    /** Line of the caret, 0 for the first. */
    public int getCaretLine() {
        if (this.singleLine) {
            return 0;
        }
        String[] lines = this.getLines();
        int pos = 0;
        for (int i = 0; i < lines.length; i++) {
            pos += lines[i].length();
            if (this.caret <= pos) {
                return i;
            }
        }
        return Math.max(0, lines.length - 1);
    }

    /** Inserts text at the caret. */
    public void insert(String text) {
        String t = this.getText();
        if (t.length() + text.length() > this.getMaxSize()) {
            return;
        }
        this.cachedContent = t;
        this.setContent(t.substring(0, this.caret) + text + t.substring(this.caret));
        this.caret += text.length();
    }

    /** Deletes the character before the caret. */
    public void deleteChar() {
        String t = this.getText();
        if (this.caret > 0) {
            this.cachedContent = t;
            this.setContent(t.substring(0, this.caret - 1) + t.substring(this.caret));
            this.caret--;
        }
    }

    // ---- modes

    public boolean isQwerty() {
        return this.qwerty;
    }

    public void setQwerty(boolean qwerty) {
        this.qwerty = qwerty;
    }

    public void setKeyboardDetected(boolean detected) {
        this.keyboardDetected = detected;
    }

    /** The phone's text box is used for input rather than keys (no qwerty keyboard found). */
    public boolean isNativeInput() {
        return !this.keyboardDetected;
    }

    public boolean isSingleLine() {
        return this.singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        this.setSizeDirty(true);
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        this.setSizeDirty(true);
    }

    public boolean isEditingEnabled() {
        return this.isEditable() && !this.readOnly && this.isEnabled();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Whether the input mode cannot change (numeric and phone fields). */
    public boolean isInputModeFixed() {
        int c = this.getConstraints() & TextField.CONSTRAINT_MASK;
        return c == TextField.NUMERIC || c == TextField.PHONENUMBER || c == TextField.DECIMAL;
    }

    public boolean isModeSwitchAllowed() {
        return !this.isInputModeFixed();
    }

    /** The key that cycles the input mode: '#'. */
    public boolean isModeSwitchKey(int keyCode) {
        return keyCode == '#';
    }

    /** The clear keys: -8 and backspace (8). */
    public boolean isClearKey(int keyCode) {
        return keyCode == -8 || keyCode == 8;
    }

    /** Keys the field never types: the soft keys and select. */
    public boolean isReservedKey(int keyCode) {
        return keyCode == -5 || keyCode == -6 || keyCode == -7;
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    /** Marks whether the field holds text (its commands are shown then). */
    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        this.setSizeDirty(true);
    }

    /** Text alignment of the field's styles. */
    public void setAlignment(int alignment) {
        this.getUnselectedStyle().setAlignment(alignment);
        this.getSelectedStyle().setAlignment(alignment);
    }

    /** Gap between the lines. */
    public void setSpacing(int spacing) {
        this.getUnselectedStyle().setGap(spacing);
        this.getSelectedStyle().setGap(spacing);
    }

    /** Padding of the normal and focused styles on all sides. */
    public void setPadding(int padding) {
        this.setPadding(padding, padding, padding, padding);
    }

    public void setPadding(int top, int bottom, int left, int right) {
        this.getUnselectedStyle().setPadding(top, bottom, left, right);
        this.getSelectedStyle().setPadding(top, bottom, left, right);
        this.getPressedStyle().setPadding(top, bottom, left, right);
    }

    // ---- styles

    /** The style the field's fonts are set on (the normal style). */
    public Style getBaseStyle() {
        if (this.baseStyle == null) {
            this.baseStyle = this.getUnselectedStyle();
        }
        return this.baseStyle;
    }

    protected Size preferredSize() {
        Size s = super.preferredSize();
        if (this.maxWidth > 0 && s.getWidth() > this.maxWidth) {
            return new Size(this.maxWidth, s.getHeight());
        }
        return s;
    }

    protected String[] getLines() {
        String[] lines = super.getLines();
        if ((this.singleLine || !this.wrap) && lines.length > 1) {
            return new String[] {this.getText().length() == 0 && this.getHint() != null ? this.getHint() : this.getText()};
        }
        return lines;
    }

    // ---- input

    /** Redraws the field (refresh). */
    public void updateView() {
        this.repaint();
    }

    public boolean handlesInput() {
        return this.isEditingEnabled() && this.qwerty && this.keyboardDetected;
    }

    protected void focusGained() {
        this.onFocusGained();
    }

    /** Hook run when the field gains focus. */
    protected void onFocusGained() {
    }

    /** Hook run when the field is shown. */
    protected void onShown() {
    }

    void initComponent() {
        super.initComponent();
        this.onShown();
    }

    public void keyPressed(int keyCode) {
        this.lastKeyCode = keyCode;
        this.lastKeyTime = System.currentTimeMillis();
        this.onKeyPressed(keyCode, Widget.gameAction(keyCode));
    }

    /** Types the key: the clear key deletes, a character key inserts on a qwerty keyboard. */
    public void onKeyPressed(int keyCode, int gameAction) {
        if (!this.isEditingEnabled() || this.isKeyConsumed(keyCode) || this.cycleSuggestion(keyCode, false)) {
            return;
        }
        if (this.isClearKey(keyCode)) {
            this.deleteChar();
        } else if (keyCode > 0 && this.qwerty && this.keyboardDetected) {
            this.insert(String.valueOf((char) keyCode));
        }
    }

    /** Stores the text shown and tells onTextChanged. */
    public void setContent(String text) {
        super.setContent(text);
        this.onTextChanged(this.getText());
    }

    /** Hook told of every change of the text. */
    public void onTextChanged(String text) {
    }

    /** Whether the key was used by the field already; none here. */
    protected boolean isKeyConsumed(int keyCode) {
        return false;
    }

    /** Moves to the next suggestion or input mode for the key; none here. */
    public boolean cycleSuggestion(int keyCode, boolean repeat) {
        return false;
    }

    /** Whether the field's commands are shown (it holds text). */
    public boolean isCommandActive() {
        return this.hasContent;
    }

    /** Drops what the field keeps between edits. */
    protected void releaseResources() {
        this.cachedContent = "";
        this.keyPending = false;
    }

    void deinitialize() {
        super.deinitialize();
        this.releaseResources();
    }

    public void keyReleased(int keyCode) {
        if (Widget.gameAction(keyCode) == Widget.FIRE && this.isEditingEnabled()) {
            this.openEditor();
        }
    }

    public void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    /** Gives the field focus, ready for typing. */
    public void activateBar() {
        this.requestFocus();
    }

    /** The hint shown while empty (setHint). */
    public void setPlaceholder(String text) {
        this.setHint(text);
    }
}
