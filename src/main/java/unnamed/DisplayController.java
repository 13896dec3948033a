package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The display controller: owns the phone Display and the canvas the forms are drawn on, knows the
 * current form, and passes the canvas' keys, taps and size changes to it. Text fields are edited
 * in a phone TextBox shown over the canvas.
 * <p>
 * Key codes: left soft key -6, right soft key -7, select -5, arrows through the game actions, clear
 * -8.
 */
public final class DisplayController {

    /** The MIDlet's Display. */
    static Display display;

    /** OK and cancel of the text box. */
    static Command okCommand;
    static Command cancelCommand;

    private static DisplayController instance;
    private static final Object lock = new Object();

    private static boolean pointerDown;
    private static boolean dragging;
    private static int pointerX = -1;
    private static int pointerY = -1;
    private static int pressX;
    private static int pressY;

    /** Default-text resets a qwerty field skips (SearchField takes one per key). */
    static int skipReset;

    /** The canvas the forms are drawn on. */
    CommandCanvas canvas;

    /** The text box open for editing, or null. */
    TextBox inputBox;

    /** The field the open text box edits. */
    Object inputKey;

    /** Repaints the canvas when the on-screen keyboard hides. */
    KeyboardListener keyboardListener;

    private final ActionBar controller;
    private BaseForm current;
    private Graphics2 graphics;

    private DisplayController() {
        this.canvas = new CommandCanvas(this);
        this.controller = new ActionBar(this);
    }

    /** Takes the MIDlet's Display; called once at start. */
    public static void init(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        getInstance();
    }

    public static synchronized DisplayController getInstance() {
        if (instance == null) {
            instance = new DisplayController();
            instance.controller.start();
        }
        return instance;
    }

    /** The lock that events and painting hold. */
    static Object getLock() {
        return lock;
    }

    /** The canvas, the Displayable the app shows its forms on. */
    public static Canvas getCanvas() {
        return getInstance().canvas;
    }

    public static BaseForm getCurrentForm() {
        return instance == null ? null : instance.current;
    }

    static ActionBar getController(DisplayController owner) {
        return owner.controller;
    }

    /**
     * Makes form the current form and brings the canvas to the front. The form it replaces is
     * told it is hidden, unless form is a popup over it.
     */
    final void setCurrent(BaseForm form) {
        BaseForm old;
        synchronized (lock) {
            old = this.current;
            this.current = form;
            form.setScreenSize(this.canvas.getWidth(), this.canvas.getHeight());
        }
        if (old != null && old != form && !(form instanceof BaseCanvas && ((BaseCanvas) form).getPrevious() == old)) {
            old.fireHidden();
        }
        form.applyCommands();
        if (display != null && display.getCurrent() != this.canvas) {
            display.setCurrent(this.canvas);
        }
        this.controller.setActive(true);
    }

    /** Asks for a repaint of the current form. */
    public static void repaint() {
        if (instance != null) {
            instance.controller.requestPaint();
        }
    }

    /** Paints the current form on the canvas now. */
    final void paintNow() {
        synchronized (lock) {
            BaseForm form = this.current;
            if (form == null) {
                return;
            }
            Graphics g = this.canvas.getGraphics();
            if (this.graphics == null) {
                this.graphics = new Graphics2(g);
            } else {
                this.graphics.setGraphics(g);
            }
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            form.paintScreen(this.graphics);
        }
        // Outside the lock: flushGraphics waits for the event thread, whose serial calls take the lock.
        this.canvas.flushGraphics();
    }

    /** Stops painting while a phone screen covers the canvas. */
    final void pause() {
        this.controller.setActive(false);
    }

    /**
     * Shows the given screen again after a dialog: the canvas with its current form, or another
     * phone screen.
     */
    static void restore(Displayable previous) {
        if (previous == null || previous == getInstance().canvas) {
            display.setCurrent(getInstance().canvas);
            getInstance().controller.setActive(true);
        } else {
            display.setCurrent(previous);
        }
    }

    /** The screen under any dialogs of ours: the screen a dialog was shown over. */
    static Displayable getBaseScreen(Displayable d) {
        while (d instanceof ModalAlert && ((ModalAlert) d).getPrevious() != d) {
            Displayable prev = ((ModalAlert) d).getPrevious();
            if (prev == null) {
                return getInstance().canvas;
            }
            d = prev;
        }
        return d == null ? getInstance().canvas : d;
    }

    /** Runs a command of the soft-key bar on the current form. */
    public final void execute(NamedItem command, Event event) {
        BaseForm form = this.current;
        synchronized (lock) {
            if (form != null) {
                form.dispatchCommand(command, event);
            }
        }
    }

    /**
     * Opens the phone's text box to edit a field's text; OK saves the text into the field
     * (InputDialogListener), either command returns to the canvas.
     */
    static void editString(Object field, String title, String text, int maxSize, int constraints) {
        DisplayController d = getInstance();
        if (text == null) {
            text = "";
        }
        if (maxSize <= 0) {
            maxSize = 1000;
        }
        if (text.length() > maxSize) {
            maxSize = text.length();
        }
        if (okCommand == null) {
            okCommand = new Command(Strings.get(50), Command.OK, 1);
            cancelCommand = new Command(Strings.get(69), Command.BACK, 2);
        }
        TextBox box;
        try {
            box = new TextBox(title == null ? "" : title, text, maxSize, constraints);
        } catch (IllegalArgumentException e) {
            box = new TextBox(title == null ? "" : title, text, maxSize, TextField.ANY);
        }
        box.addCommand(okCommand);
        box.addCommand(cancelCommand);
        box.setCommandListener(new InputDialogListener(d));
        d.inputBox = box;
        d.inputKey = field;
        d.controller.setActive(false);
        display.setCurrent(box);
    }

    /** Puts the text saved from the text box into the field it edited. */
    public static void onEditingComplete(Object field, String text) {
        if (field instanceof StyledItem) {
            ((StyledItem) field).setText(text);
        }
        repaint();
    }

    /**
     * Cancels pending input: a text box that is no longer on the screen will give no text. The
     * one that is showing (it is what hides the canvas) stays.
     */
    static void cancelInput() {
        if (instance != null && instance.inputBox != null && display != null && display.getCurrent() != instance.inputBox) {
            instance.inputBox = null;
        }
    }

    /** Keeps the keyboard listener for the form's canvas. */
    static void attach(BaseForm form) {
        DisplayController d = getInstance();
        d.keyboardListener = new KeyboardListener(d, d.canvas.getWidth(), d.canvas.getHeight());
    }

    /** Whether the canvas is on the screen. */
    static boolean isActive() {
        return instance != null && instance.canvas.isShown();
    }

    /** Moves the remembered pointer position; -1, -1 forgets it. */
    static void moveTo(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    static void setPointerDown(boolean down) {
        pointerDown = down;
    }

    static void resetPointer() {
        dragging = false;
        pointerX = -1;
        pointerY = -1;
    }

    static void setPointerPosition(int x, int y) {
        if (pointerDown && !dragging && (Math.abs(x - pressX) > 5 || Math.abs(y - pressY) > 5)) {
            dragging = true;
        }
        pointerX = x;
        pointerY = y;
    }

    static boolean isDragging() {
        return dragging;
    }

    /** Ends a drag at x, y (-1, -1 when the canvas hides). */
    static void endDrag(int x, int y) {
        dragging = false;
        BaseForm form = getCurrentForm();
        if (form != null && x >= 0) {
            synchronized (lock) {
                form.handlePointerDragged(x, y);
            }
        }
    }

    static void handleKeyPress(DisplayController owner, int keyCode) {
        BaseForm form = owner.current;
        if (form == null) {
            return;
        }
        int action = 0;
        try {
            action = owner.canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        synchronized (lock) {
            form.handleKeyPressed(keyCode, action);
        }
        owner.controller.requestPaint();
    }

    static void handleKeyRelease(DisplayController owner, int keyCode) {
        BaseForm form = owner.current;
        if (form == null) {
            return;
        }
        int action = 0;
        try {
            action = owner.canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        synchronized (lock) {
            form.handleKeyReleased(keyCode, action);
        }
        owner.controller.requestPaint();
    }

    static void handlePress(DisplayController owner, int x, int y) {
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
        BaseForm form = owner.current;
        if (form != null) {
            synchronized (lock) {
                form.handlePointerPressed(x, y);
            }
        }
        owner.controller.requestPaint();
    }

    static void handleDrag(DisplayController owner, int x, int y) {
        BaseForm form = owner.current;
        if (form != null && dragging) {
            synchronized (lock) {
                form.handlePointerDragged(x, y);
            }
        }
        owner.controller.requestPaint();
    }

    static void handleRelease(DisplayController owner, int x, int y) {
        BaseForm form = owner.current;
        if (form != null) {
            synchronized (lock) {
                form.handlePointerReleased(x, y);
            }
        }
        owner.controller.requestPaint();
    }

    static void handleResize(DisplayController owner, int w, int h) {
        BaseForm form = owner.current;
        if (form != null) {
            synchronized (lock) {
                form.setScreenSize(w, h);
            }
        }
        owner.controller.requestPaint();
    }

    static void handleShow(DisplayController owner) {
        owner.controller.setActive(true);
    }

    /** The phone tells of a hide late, after a quick dialog: a canvas on the screen again keeps painting. */
    static void handleHide(DisplayController owner) {
        if (display.getCurrent() != owner.canvas) {
            owner.controller.setActive(false);
        }
    }
}
