package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.TextField;

/**
 * Text field with an optional clear icon at its right edge. Once text is
 * entered, two soft-key commands are shown, either inline or on the
 * command bar of the owning form.
 */
public class SearchField extends TextFieldBase {

    /** Handler set by {@link #setActionHandler(ActionHandler)}. */
    private ActionHandler actionHandler;

    private static String activeServiceId = "";

    /** Icon drawn at the right edge; tapping it clears the text. */
    private Bitmap clearIcon;

    /** Set by {@link #markEdited()}. */
    private boolean edited = false;

    /**
     * When set, the up key on the first line and the down key on the last
     * line are swallowed instead of being passed on.
     */
    private boolean focusHeld = false;

    /** First soft-key command shown while the field has text. */
    private AppException caretBlink = new TimerResetAction(this, SearchField.caretBlinkLabel, 1);

    /**
     * Set when the field is focused while empty; the commands are shown as
     * soon as an accepted key is typed or text is entered.
     */
    private boolean pendingCommit = false;

    /** Listener set by {@link #setInputHandler(IndexedRemovalListener)}. */
    private IndexedRemovalListener inputHandler;

    /** Field mode value, stored for callers. */
    private int mode = 0;

    /** Upper bound passed to setRows; 0 disables it. */
    private int maxLength = 0;

    /** Second soft-key command shown while the field has text. */
    private AppException caretFlash = new TimerResetAction(this, SearchField.caretFlashLabel, 2);

    public SearchField() {
        super();
        getBaseStyle().setFont(IconRegistry.titleFont);
        getUnselectedStyle().setFont(IconRegistry.titleFont);
        getSelectedStyle().setFont(IconRegistry.titleFont);
        // The maximum size is set before defaultText and the styles, and FormManager registration
        // comes last, after the fonts are in place.
        setMaxSize(254);
        defaultText = "";
        resetStyles();
        FormManager.register(this);
    }

    /** Returns the field mode value. */
    public final int getMode() {
        return mode;
    }

    /** Sets the field mode value. */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the text parsed as an integer, or -1 when it is empty or not
     * a number.
     */
    public final int getIntValue() {
        String text;
        // Empty or null text and non-numeric text both give -1, and so does the text "-1". The
        // caller cannot tell these cases apart.
        if ((text = getText()) != null && text.length() > 0) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /** Sets the listener kept by this field. */
    public final void setInputHandler(IndexedRemovalListener inputHandler) {
        this.inputHandler = inputHandler;
    }

    /** Returns the listener kept by this field. */
    public final IndexedRemovalListener getInputHandler() {
        return inputHandler;
    }

    /** Listener told of each change of the text, with the field mode and the text length. */
    private ItemListener changeListener;

    /** Sets the listener told of each change of the text. */
    public final void setInputHandler(ItemListener changeListener) {
        this.changeListener = changeListener;
    }

    public void onTextChanged(String text) {
        if (changeListener != null) {
            changeListener.onItemSelected(mode, text == null ? 0 : text.length());
        }
    }

    /** Marks the field as edited. */
    public final void markEdited() {
        edited = true;
    }

    /** Sets the action handler; while set, fire and back on an empty field are swallowed. */
    public final void setActionHandler(ActionHandler h) {
        this.actionHandler = h;
    }

    /**
     * Makes the up and down keys stop at the first and last line. The
     * argument is ignored; the flag is always set.
     */
    public final void markFocused(boolean focused) {
        focusHeld = true;
    }

    /** Applies the title font to the unselected, selected and pressed styles. */
    public final void resetStyles() {
        getUnselectedStyle().setFont(IconRegistry.titleFont);
        getSelectedStyle().setFont(IconRegistry.titleFont);
        getPressedStyle().setFont(IconRegistry.titleFont);
    }

    /**
     * Sets the text, formatting it first when the constraints are PHONENUMBER, and
     * moves the caret to the end.
     */
    public void setText(String text) {
        // The base text is stored first. The displayed content is then derived from it, formatted
        // as a phone number only when the constraints are PHONENUMBER.
        super.setText(text);

        int constraints = getConstraints();

        if (constraints == TextField.PHONENUMBER) {
            setContent(StringUtil.normalizePhoneNumber(text));
        } else {
            setContent(text);
        }

        // The parent is revalidated because the new content can change the line count and
        // therefore the field's height.
        if (getParent() != null) {
            getParent().revalidate();
        }

        // This must run after setContent, which puts the caret at 0 for single-line content. The
        // caret index comes from the unformatted text. Text must not be null, since its length is
        // read here.
        setCaretPosition(text.length());
    }

    /** Paints the field and the clear icon, vertically centred at the right edge. */
    public final void paint(Graphics2 graphics) {
        super.paint(graphics);

        if (clearIcon != null) {
            // The icon keeps a 2 px margin from the right edge. For example, x=10, width 200 and
            // icon width 24 give iconX = 10 + 200 - 24 - 2 = 184.
            int iconX = (getX() + getWidth()) - clearIcon.getWidth() - 2;
            // Centring example: y=0, height 40 and icon height 16 give iconY = 12.
            int iconY = getY() + (getHeight() - clearIcon.getHeight()) / 2;
            graphics.drawImage(clearIcon, iconX, iconY);
        }
    }

    /**
     * A tap on the clear icon clears the text; any other tap opens the
     * input editor.
     */
    public void pointerReleased(int pX, int pY) {
        // A release within the last clearIcon.getWidth() pixels of the width counts as a tap on
        // the icon.
        if (clearIcon != null && pX >= (getWidth() - clearIcon.getWidth())) {
            
            // Tapping the icon on an empty field does nothing. It neither clears the text nor
            // opens the editor.
            if(!this.getText().equals("")) {
               this.resetInput();
               setText("");

            }
            
        } else if (!isEditable() && clearIcon != null) {
            // A non-editable field with an icon still opens the editor, but with constraints ANY
            // rather than the field's own.
            DisplayController.editString(
                    this, getLabel(), getText(), getMaxSize(), TextField.ANY);
        } else if (isEditable()) {
            DisplayController.editString(this, getLabel(),
                    getText(), getMaxSize(), getConstraints());
        }
    }

    /** Always returns null. */
    protected final AppException selectCommand(AppException messages, AppException presences) {
        return null;
    }

    /** Does nothing. */
    protected final void updateCommands(AppException previous,
            AppException next) {
    }

    /**
     * Returns whether the key is accepted as input. In qwerty mode every
     * positive key except backspace (8) is accepted; otherwise digits
     * 48-57. Clear keys, and left/right while predicting, are accepted in
     * both modes. Returns false when editing is disabled.
     */
    protected final boolean isAcceptedKey(int keyCode) {

        if (!isEditingEnabled()) {
            return false;
        } else {

            int classification = Widget.gameAction(keyCode);

            // Both operands are plain booleans, so the non-short-circuit & gives the same result.
            // In qwerty mode, backspace falls through to return false.
            if ((isQwerty() & (keyCode == 8))) {
                // backspace is not accepted in qwerty mode
            } else if ((isQwerty()) && ((keyCode > 0) || (isClearKey(keyCode)) || (isReservedKey(keyCode)))) {
                return true;
            } else if (((keyCode >= '0' && keyCode <= '9') || (isClearKey(keyCode))) || ((isPredicting()) && (classification == Widget.LEFT || classification == Widget.RIGHT))) {

                return true;
            }

            return false;
        }
    }

    /**
     * Returns whether the key moves focus away from the field: up or down
     * when single-line, or, in qwerty mode, at the start or end of the text.
     */
    protected final boolean isNavigationKey(int keyCode) {
        int classification = Widget.gameAction(keyCode);
        boolean supHandled = false;

        if ((isQwerty())) {

            if ((isSingleLine())) {
                // Only negative key codes can leave a qwerty field. Positive codes are always
                // treated as typed characters.
                supHandled = (keyCode < 0) && ((classification == Widget.UP) || (classification == Widget.DOWN) || (isReservedKey(keyCode)));
            } else {
                supHandled = (keyCode < 0) && (((classification == Widget.UP) && (getCaretLine() == 0)) || ((classification == Widget.DOWN) && (getCaretLine() == getLineCount() - 1)) || (isReservedKey(keyCode)));
            }

        } else {
            if ((isSingleLine())) {
                // A non-qwerty multi-line field never reports a navigation key.
                supHandled = classification == Widget.UP || classification == Widget.DOWN;
            }
        }

        return supHandled;
    }

    /**
     * Shows the commands when the field has text; otherwise defers them
     * until text is entered.
     */
    public final void onFocusGained() {
        // Both branches set the content flag. The empty branch also arms pendingCommit, so that
        // keyPressed, keyReleased or refreshCounter shows the commands once text arrives.
        if (!this.getText().equals("")) {
            this.setHasContent(true);
            if (inlineCommands) {
                this.caretBlink.setEnabled(false);

                // selectCommand in this class always returns null, so on the inline path
                // savedCommand is cleared.
                savedCommand = selectCommand(this.caretBlink, this.caretFlash);
            } else {
                BaseForm d = this.getForm();
                if (d != null) {
                    // The bar's current command is saved before caretBlink replaces it. Without a
                    // form, nothing changes.
                    savedCommand = d.getCommandBar().getCommand();

                    d.getCommandBar().setCommand(this.caretBlink);
                }
            }

        } else {
            this.setHasContent(true);
            this.pendingCommit = true;
        }
        // The base class is notified only after the commands have been set up.
        super.onFocusGained();
    }

    /**
     * Shows or defers the commands unless they are already active, then
     * clears the default text in keyboard mode 2 unless a reset is to be
     * skipped once.
     */
    protected final void onShown() {
        // The command set-up runs only while no command is active. The default-text handling below
        // runs either way.
        if (!this.isCommandActive()) {
            if (!this.getText().equals("")) {
                this.setHasContent(true);
                if (inlineCommands) {
                    this.caretBlink.setEnabled(false);

                    savedCommand = selectCommand(this.caretBlink, this.caretFlash);
                } else {
                    BaseForm d = this.getForm();
                    if (d != null) {
                        savedCommand = d.getCommandBar().getCommand();

                        d.getCommandBar().setCommand(this.caretBlink);
                    }
                }
            } else {
                this.setHasContent(true);
                this.pendingCommit = true;
            }
        }

        if (isQwerty()) {
            // skipReset suppresses a single default-text reset. It is consumed here by setting it
            // back to 0.
            if (DisplayController.skipReset > 0) {
                DisplayController.skipReset = 0;

            } else {
                defaultText = "";

            }
        }

        super.onShown();
    }

    /**
     * Deletes a character. When the text becomes empty the content flag is
     * cleared; when the line count drops, the rows are updated within the
     * limit and the field is laid out again.
     */
    public final void deleteChar() {
        // The emptiness check is taken before the delete, so the content flag is cleared only on
        // the change from non-empty to empty.
        boolean isEmptyAfter = getText().equals("");
        int swtchBefore = getLineCount();
        super.deleteChar();
        if (!isEmptyAfter && getText().equals("")) {
            setHasContent(false);

            updateCommands(this.caretBlink, this.caretFlash);
        }
        
        // Rows shrink only when a limit is set and the line count has dropped while staying above
        // 0. With limit 2, going from 3 to 2 lines gives setRows(2), and from 2 to 1 gives
        // setRows(1).
        if ((maxLength > 0)
                && ((getLineCount() > 0)
                && (swtchBefore > getLineCount()))) {

            setRows(Math.min(getLineCount(), maxLength));
            
            if(getParent() != null) {
                getParent().revalidate();
                getParent().repaint();
            }
            
            
            repaint();
        }
    }

    /** Enables the row limit. The argument is ignored; the limit is always 2. */
    public final void setMaxLength(int maxLength) {
        this.maxLength = 2;
    }
    
    /** Inserts text and grows the rows while the line count stays within the limit. */
    public final void insert(String text) {
        // Rows grow with the new line count, capped at the limit. With limit 2, going from 1
        // to 2 lines gives setRows(2), while going from 2 to 3 leaves the rows at 2.
        int swtchBefore = getLineCount();
        super.insert(text);

        if (maxLength > 0) {
            if(swtchBefore < getLineCount()) {
                if(getLineCount() > 0) {
                    setRows(Math.min(getLineCount(), maxLength));
                    
                    if(getParent() != null) {
                        getParent().revalidate();
                    }
                }
            }
        }

    }

    /**
     * Sets the displayed content. Empty content clears the content flag and,
     * in fixed input mode, a default text that does not start with "1". The
     * rows are updated within the limit when the line count changes.
     */
    public final void setContent(String text) {
        int swtchBefore = getLineCount();
        super.setContent(text);
        // Text must not be null, since equals is called on it.
        if (text.equals("")) {
            setHasContent(false);

            updateCommands(this.caretBlink, this.caretFlash);

            
            if ((isInputModeFixed()) &&
                    (defaultText != null)) {
                if (!(defaultText.startsWith("1"))) {
                    defaultText = "";
                }
            }
        }
        
        // Examples with limit 2: 0 lines give 1 row, 1 line gives 1 row, and 5 lines give 2 rows.
        // Rows are untouched while maxLength is 0.
        if((maxLength > 0 && swtchBefore != getLineCount())) {

            if(getLineCount() == 0) {
                setRows(1);
            } else if(getLineCount() > maxLength) {
                setRows(maxLength);
            } else {
                setRows(getLineCount());
            }
            
            if(getParent() != null) {
                getParent().revalidate();
            }
        }

        if (isSingleLine() || (getLineCount() == 1)) {
            setCaretPosition(0);
        }
    }

    /** Passes repeated keys on, except -55 and -50 in qwerty mode. */
    public final void keyRepeated(int key) {
        if (!(isQwerty())) {
            super.keyRepeated(key);
        } else if (!((key == -55) || (key == -50))) {
            super.keyRepeated(key);
        }
    }

    /**
     * Handles a key press. Fire and back on an empty field are swallowed
     * while an action handler is set; up and down may stop at the first and
     * last line. An accepted key shows the commands if they are not shown
     * yet; everything else goes to the base class.
     */
    public void keyPressed(int key) {
        // Reserved keys are dropped before any other handling, including the native editor path.
        boolean key2 = isReservedKey(key);
        if (key2) {
            return;
        }

        // On an empty field with an action handler set, the key reaches neither the base class nor
        // the handler here.
        if (key == -4) {
            if (this.getText().equals("")) {
                if (this.actionHandler != null) {
                    // swallowed while a handler is set
                } else {
                    super.keyPressed(key);
                }
            } else {
                super.keyPressed(key);
            }

        } else if (key == -3) {
            if (this.getText().equals("")) {
                if (this.actionHandler != null) {
                    // swallowed while a handler is set
                } else {
                    super.keyPressed(key);
                }
            } else {
                super.keyPressed(key);
            }

        } else if (focusHeld && (key == -1)) {

            // With focusHeld set, up on a single-line field is always swallowed.
            if (isSingleLine() || (getCaretLine() <= 0)) {
                return;
            } else {
                super.keyPressed(key);
            }
            
        } else if (focusHeld && (key == -2)) {
            // Caret lines are zero-based, so the last line is getLineCount() - 1.
            if (isSingleLine() || (getCaretLine() >= (getLineCount() - 1))) {
                return;
            } else {
                super.keyPressed(key);
            }

        } else {

            // While the native editor is active, the base class gets the key directly. The key
            // timing fields and the command set-up are skipped.
            if (isNativeInput() && !DisplayController.isActive()) {
                super.keyPressed(key);
                return;
            }
            if (!isEditingEnabled()) {
                return;
            }

            // The press is recorded before the acceptance check, so the base class sees it when
            // the key is passed on.
            keyDown = true;
            lastKeyCode = key;
            keyPressTime = System.currentTimeMillis();

            // a letter key on a non-qwerty field means a qwerty keyboard is present
            if (isModeSwitchAllowed() && !isQwerty() && (key >= 'a' && key <= 'z' || key >= 'A' && key <= 'Z')) {
                setQwerty(true);
                setKeyboardDetected(true);
            }

            boolean accepted = this.isAcceptedKey(key);
            // An accepted key shows the commands only when no command is active or a commit is
            // pending. On that path the key is not passed to the base class.
            if (!((!(this.isCommandActive()) && accepted) || (this.pendingCommit && accepted))) {
                super.keyPressed(key);
                return;
            }

            this.setHasContent(true);
            this.pendingCommit = false;
            if (inlineCommands) {
                this.caretFlash.setEnabled(false);
                this.caretBlink.setEnabled(false);

                savedCommand = selectCommand(this.caretBlink, this.caretFlash);

            } else {
                BaseForm d = this.getForm();
                if (d != null) {
                    savedCommand = d.getCommandBar().getCommand();

                    d.getCommandBar().setCommand(this.caretBlink);
                }
            }
        }
    }

    /**
     * Handles a key release. Shows the deferred commands for an accepted
     * key, then lets the key switch the input mode unless it was already
     * handled.
     *
     * @param key the released key code
     */
    public void keyReleased(int key) {
        
        // This runs before the reserved-key check. In qwerty mode a reserved key is accepted, so
        // its release can show the deferred commands.
        if(pendingCommit && (isAcceptedKey(key))) {
            pendingCommit = false;
            if(inlineCommands) {
                
                this.caretFlash.setEnabled(false);
                this.caretBlink.setEnabled(false);
                savedCommand = selectCommand(this.caretBlink, this.caretFlash);

            } else {
                BaseForm d=this.getForm();
                if(d!=null) {
                    savedCommand=d.getCommandBar().getCommand();
                    
                    d.getCommandBar().setCommand(this.caretBlink);
                }
            }
        }

        boolean t = isReservedKey(key);
        if (t) {
            return;
        }

        if (isNativeInput() && !DisplayController.isActive()) {
            super.keyReleased(key);
            return;
        }
        if (!isEditingEnabled()) {
            return;
        }

        keyDown = false;
        keyReleaseTime = System.currentTimeMillis();

        // When cycleSuggestion consumes the key, the return skips resetting keyHandled.
        if (!keyHandled) {
            if (this.cycleSuggestion(key, false)) {
                return;
            }
        }

        keyHandled = false;

    }

    /**
     * Switches to the next default text option when the key is a mode
     * switch key and the input mode is not fixed.
     *
     * @param key the triggering key code
     * @return true if the key was consumed
     */
    public final boolean cycleSuggestion(int key, boolean z) {
        // setDefaultText always stores "", so every successful cycle leaves the default text
        // empty.
        if (!isInputModeFixed() && isModeSwitchKey(key)) {
            this.lastModeKey = key;
            for (int i = 0; i < defaultTextOptions.length; i++) {
                if (defaultTextOptions[i].equals(defaultText)) {
                    // Wrap example: with 3 options and a match at index 2, i becomes 3 and option
                    // 0 is chosen.
                    i++;
                    if (i < defaultTextOptions.length) {
                        setDefaultText(defaultTextOptions[i]);
                    } else {
                        setDefaultText(defaultTextOptions[0]);
                    }
                    return true;
                }
            }
            // The mode key is consumed even when the current default text matches no option.
            return true;
        }
        return super.cycleSuggestion(key, z);
    }

    /** Clears the default text; the given value is ignored. */
    public final void setDefaultText(String text) {
        defaultText = "";
    }

    /** Opens a text entry dialog for this field. */
    public final void openDialog() {
        TextEntryDialog dialog = new TextEntryDialog();
        dialog.setHandler(new TextEntryDialogHandler(this, dialog));
        dialog.show();
    }

    /** Treats key -54 as consumed in qwerty mode. */
    protected final boolean isKeyConsumed(int key) {
        if((isQwerty()) && (key == -54)) {
            return true;
        } else {
            return super.isKeyConsumed(key);
        }
    }

    /** Drops the cached content and the saved command, then releases the base class. */
    protected final void releaseResources() {
        // Both references are dropped before the base class releases its own state.
        cachedContent = null;
        savedCommand = null;
        super.releaseResources();
    }

    /** Applies the same padding to the unselected, selected, pressed and disabled styles. */
    public final void setPadding(int x, int y, int w, int h) {
        getUnselectedStyle().setPadding(x, y, w, h);
        getSelectedStyle().setPadding(x, y, w, h);
        getPressedStyle().setPadding(x, y, w, h);
        getDisabledStyle().setPadding(x, y, w, h);
    }

    /**
     * Sets the hint text and draws it in gray with the title font.
     *
     * @param string the hint text
     */
    public final void setHint(String string) {
        super.setHint(string);

        getHintLabel().getUnselectedStyle().setFgColor(10066329);
        getHintLabel().getUnselectedStyle().setFont(IconRegistry.titleFont);
    }

    /** Returns true when prediction is on and the field has text. */
    public final boolean isPredicting() {
        if ((predictive) && (!(getText().equals(""))))
            return true;
        return false;
    }

    /**
     * Moves the caret to the end, updates the view and shows the deferred
     * commands when there is text.
     */
    public final void refreshCounter() {
        // The caret is moved to the end before updateView. The deferred commands appear only once
        // the text is non-empty; an empty field keeps pendingCommit set.
        int offset = getText().length();
        setCaretPosition(offset);
        
        updateView();
        
        if(pendingCommit) {
            if(offset > 0) {
                setHasContent(true);

                pendingCommit = false;
                if(inlineCommands) {
                    
                    this.caretFlash.setEnabled(false);
                    this.caretBlink.setEnabled(false);

                    savedCommand = selectCommand(this.caretBlink, this.caretFlash);
                } else {
                    BaseForm d=this.getForm();
                    if(d!=null) {
                        savedCommand = d.getCommandBar().getCommand();

                        d.getCommandBar().setCommand(this.caretBlink);
                    }
                }
            }
        }
    }

    /** Sets the key release time of the given field and returns it. */
    static long setInputTime(SearchField searchField, long l) {
        searchField.keyReleaseTime = l;
        return l;
    }

    /** Loads the clear icon; without it no icon is drawn. */
    public final void loadClearIcon() {
        try {
            // A failed load leaves clearIcon unchanged. While it is null, paint draws no icon and
            // every tap goes to the editor branches.
            this.clearIcon = Bitmap.load("/ic_chat_xoatimkiem.png");
        } catch (IOException e) {
            // no icon
        }
    }
}
