package unnamed;

import java.io.File;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import stubserver.StubServerAccess;

/**
 * Runs the MIDlet for a job test as the program runs it: the stand-in backend on free ports of this
 * machine, the JVM's proxy settings pointed at it, and MicroEmulator (headless, one class loader, on the
 * 240x320 device of run/skin) starting App.MessengerMIDlet. The test then acts as a user would: taps
 * widgets, presses keys and soft-key commands, types into the phone's text box, and waits for screens.
 * Each job test class runs in its own JVM (see the pom), so every test starts a fresh phone.
 */
final class JobTestSupport {
    static final long WAIT = 20000;

    private JobTestSupport() {
    }

    /** Starts the stand-in backend and then the MIDlet, as run/start.sh does, on a phone with no saved state. */
    static void startPhone() throws Exception {
        startPhone(new File("target/job-" + System.nanoTime()).getAbsoluteFile(), "memory");
    }

    /**
     * Starts as startPhone() does, with the stand-in's files and the phone's (its file system and,
     * with rms "file", its record stores) kept in dir, so that a later start over dir finds them.
     */
    static void startPhone(File dir, final String rms) throws Exception {
        int[] ports = freePorts();
        int port = ports[0];
        stubserver.Main.main(new String[] {"--port", "" + port, "--chat-port", "" + ports[1],
            "--upload-port", "" + ports[2], "--data", new File(dir, "server").getPath()});
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", "" + port);
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "server/tls/truststore.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        File home = new File(dir, "phone");
        new File(home, ".microemulator/filesystem/C:/predefgallery/predefphotos").mkdirs();
        new File(home, ".microemulator/filesystem/C:/predefgallery/predefrecordings").mkdirs();
        new File(home, ".microemulator/filesystem/E:").mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty("fileconn.dir.photos", "file:///C:/predefgallery/predefphotos/");
        System.setProperty("fileconn.dir.recordings", "file:///C:/predefgallery/predefrecordings/");
        System.setProperty("fileconn.dir.memorycard", "file:///E:/");
        System.setProperty("com.nokia.mid.cellid", "1234");
        System.setProperty("com.nokia.mid.lac", "10");
        System.setProperty("com.nokia.mid.countrycode", "452");
        System.setProperty("com.nokia.mid.networkid", "4");
        System.setProperty("java.awt.headless", "true");
        Thread emulator = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                    "-d", "s40/240x320/device.xml", "--propertiesjad", "run/app.jad", "App.MessengerMIDlet"});
            }
        };
        emulator.setDaemon(true);
        emulator.start();
    }

    /** Three free ports, picked while all three are held, so none comes twice. */
    private static int[] freePorts() throws Exception {
        ServerSocket[] held = {new ServerSocket(0), new ServerSocket(0), new ServerSocket(0)};
        int[] ports = new int[held.length];
        for (int i = 0; i < held.length; i++) {
            ports[i] = held[i].getLocalPort();
            held[i].close();
        }
        return ports;
    }

    /**
     * Signs the phone in as the stand-in's user with this number, through the activation screens, as
     * ActivationJobTest does, keeping the friend list; returns on the suggestions shown after it.
     */
    static void signIn(String phone) throws Exception {
        waitForForm(ActivationScreen.class);
        tap(find(SearchField.class));
        typeText(phone);
        tap(find(ActionButton2.class));
        answer(true);
        waitForForm(ActivationCodeScreen.class);
        tap(find(TextBoxBase.class));
        typeText(activationCode(phone));
        tap(find(Button.class));
        answer(true);
        waitForForm(FriendSuggestionsScreen.class);
    }

    /** Signs in (signIn) and goes on from the suggestions to the main screen, the Chats tab. */
    static FriendScreen signInToChats(String phone) throws Exception {
        signIn(phone);
        command(-103);
        return (FriendScreen) waitForForm(FriendScreen.class);
    }

    /**
     * A returning user: a first run of the phone (in a JVM of its own, as the harness runs one
     * MIDlet per JVM) signs the number in to the Chats tab and is closed by the phone
     * (destroyApp), which saves its state; then the phone starts again here over the files and
     * record stores that run left.
     */
    static void startReturningPhone(String phone) throws Exception {
        File dir = new File("target/job-" + System.nanoTime()).getAbsoluteFile();
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), JobTestSupport.class.getName(), dir.getPath(), phone)
            .inheritIO().start();
        if (first.waitFor() != 0) {
            throw new AssertionError("the first run of the phone failed");
        }
        startPhone(dir, "file");
    }

    /** The first run of startReturningPhone: args are the dir and the phone number. */
    public static void main(String[] args) throws Exception {
        int status = 1;
        try {
            startPhone(new File(args[0]), "file");
            signInToChats(args[1]);
            org.microemu.MIDletBridge.getMIDletAccess(AppData.midlet).destroyApp(true);
            status = 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        System.exit(status);
    }

    /** The code the stand-in sent by "SMS" to the number. */
    static String activationCode(String phone) {
        return StubServerAccess.activationCode(phone);
    }

    /**
     * Waits until the screen on the phone is a form of the class, with no screen change (a dialog)
     * still on its way to the phone's event thread, and gives it.
     */
    static BaseForm waitForForm(Class type) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            BaseForm form = DisplayController.getCurrentForm();
            if (type.isInstance(form) && current() == DisplayController.getCanvas()) {
                settle();
                if (form == DisplayController.getCurrentForm() && current() == DisplayController.getCanvas()) {
                    Thread.sleep(300);
                    return form;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " on the screen; it shows " + DisplayController.getCurrentForm()
            + " / " + (AppData.midlet == null ? null : Display.getDisplay(AppData.midlet).getCurrent()));
    }

    /** Waits until the condition holds. */
    static void waitUntil(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            if (c.holds()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** The first widget of the class on the current form, depth first, or null. */
    static Widget find(Class type) {
        return find(DisplayController.getCurrentForm(), type);
    }

    static Widget find(Widget root, Class type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof Panel) {
            Panel p = (Panel) root;
            for (int i = 0; i < p.getComponentCount(); i++) {
                Widget w = find(p.getComponent(i), type);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Taps the middle of the widget with the stylus. */
    static void tap(Widget w) throws Exception {
        tap(w.getAbsoluteX() + w.getWidth() / 2, w.getAbsoluteY() + w.getHeight() / 2);
    }

    /** Taps the canvas at x, y. */
    static void tap(final int x, final int y) throws Exception {
        onUiThread(new Runnable() {
            public void run() {
                CommandCanvas canvas = (CommandCanvas) DisplayController.getCanvas();
                canvas.pointerPressed(x, y);
                canvas.pointerReleased(x, y);
            }
        });
    }

    /** Presses and releases a key on the phone's keypad. */
    static void key(final int keyCode) throws Exception {
        onUiThread(new Runnable() {
            public void run() {
                CommandCanvas canvas = (CommandCanvas) DisplayController.getCanvas();
                canvas.keyPressed(keyCode);
                canvas.keyReleased(keyCode);
            }
        });
    }

    /** Chooses the soft-key command with the id, as the phone's soft key or menu does. */
    static void command(int id) throws Exception {
        NamedItem item = commandItem(id);
        if (item == null) {
            throw new AssertionError("no command " + id + " on the soft keys");
        }
        final ActionCommand c = commandFor(item);
        onUiThread(new Runnable() {
            public void run() {
                ((CommandCanvas) DisplayController.getCanvas()).commandAction(c, DisplayController.getCanvas());
            }
        });
    }

    /** Whether the soft keys (or their menu) hold the command with the id. */
    static boolean hasCommand(int id) {
        return commandItem(id) != null;
    }

    /** The item of the soft keys' command with the id, or null. */
    private static NamedItem commandItem(int id) {
        Vector commands = AppSession.getDisplay().getCommands();
        for (int i = 0; i < commands.size(); i++) {
            NamedItem item = (NamedItem) commands.elementAt(i);
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    private static ActionCommand commandFor(NamedItem item) {
        return new ActionCommand((CommandCanvas) DisplayController.getCanvas(), item, 1);
    }

    /** Waits for the phone's text box (opened by tapping a text field) and enters the text with OK. */
    static void typeText(final String text) throws Exception {
        waitUntil("the text box", new Condition() {
            public boolean holds() {
                return Display.getDisplay(AppData.midlet).getCurrent() instanceof TextBox;
            }
        });
        final TextBox box = (TextBox) Display.getDisplay(AppData.midlet).getCurrent();
        onUiThread(new Runnable() {
            public void run() {
                box.setString(text);
                new InputDialogListener(DisplayController.getInstance()).commandAction(DisplayController.okCommand, box);
            }
        });
        waitUntil("the canvas back after the text box", new Condition() {
            public boolean holds() {
                return current() == DisplayController.getCanvas();
            }
        });
        Thread.sleep(300);
    }

    /** Waits for a dialog and answers it: yes is its first of two commands (or its only one), no the other. */
    static ModalAlert answer(boolean yes) throws Exception {
        waitUntil("a dialog", new Condition() {
            public boolean holds() {
                return current() instanceof ModalAlert;
            }
        });
        final ModalAlert dialog = (ModalAlert) current();
        java.lang.reflect.Field f = ModalAlert.class.getDeclaredField("commands");
        f.setAccessible(true);
        Vector commands = (Vector) f.get(dialog);
        javax.microedition.lcdui.Command yesCommand = dialog.yesCommand != null ? dialog.yesCommand
            : (javax.microedition.lcdui.Command) commands.elementAt(0);
        javax.microedition.lcdui.Command chosen = yesCommand;
        if (!yes) {
            for (int i = 0; i < commands.size(); i++) {
                if (commands.elementAt(i) != yesCommand) {
                    chosen = (javax.microedition.lcdui.Command) commands.elementAt(i);
                }
            }
        }
        final javax.microedition.lcdui.Command c = chosen;
        onUiThread(new Runnable() {
            public void run() {
                dialog.commandAction(c, dialog);
            }
        });
        return dialog;
    }

    /** Drags the stylus from x, y1 to x, y2 in a few steps (scrolls what is under it), then lifts it. */
    static void drag(final int x, final int y1, final int y2) throws Exception {
        final CommandCanvas canvas = (CommandCanvas) DisplayController.getCanvas();
        onUiThread(new Runnable() {
            public void run() {
                canvas.pointerPressed(x, y1);
                for (int i = 1; i <= 5; i++) {
                    canvas.pointerDragged(x, y1 + (y2 - y1) * i / 5);
                }
                canvas.pointerReleased(x, y2);
            }
        });
    }

    /**
     * Puts the stylus down at x1, y1, moves it to x2, y2 in ten steps over ms milliseconds (a
     * stroke on a drawing pad, or holding a button down while the finger wanders), then lifts it.
     */
    static void stroke(final int x1, final int y1, final int x2, final int y2, long ms) throws Exception {
        final CommandCanvas canvas = (CommandCanvas) DisplayController.getCanvas();
        runOnUiThread(new Runnable() {
            public void run() {
                canvas.pointerPressed(x1, y1);
            }
        });
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(ms / 10);
            final int step = i;
            runOnUiThread(new Runnable() {
                public void run() {
                    canvas.pointerDragged(x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
                }
            });
        }
        onUiThread(new Runnable() {
            public void run() {
                canvas.pointerReleased(x2, y2);
            }
        });
    }

    /** On the Chats tab: waits for the chat with the user to be listed, taps it, and gives the chat screen. */
    static ChatScreen openChat(final long uid) throws Exception {
        final HintedList list = (HintedList) find(waitForForm(FriendScreen.class), HintedList.class);
        final int[] row = {-1};
        waitUntil("the chat with " + uid + " in the list", new Condition() {
            public boolean holds() {
                for (int i = 0; i < list.size(); i++) {
                    if (((SessionBase) list.getModel().getItem(i)).getId() == uid) {
                        row[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        tapRow(list, row[0]);
        return (ChatScreen) waitForForm(ChatScreen.class);
    }

    /** Holds the stylus on the canvas at x, y for a second (a long press), then lifts it. */
    static void hold(final int x, final int y) throws Exception {
        final CommandCanvas canvas = (CommandCanvas) DisplayController.getCanvas();
        onUiThread(new Runnable() {
            public void run() {
                canvas.pointerPressed(x, y);
            }
        });
        Thread.sleep(1000);
        onUiThread(new Runnable() {
            public void run() {
                canvas.pointerReleased(x, y);
            }
        });
    }

    /** Waits for a pop-up menu (the phone's list) and chooses its entry with this text. */
    static void choose(String text) throws Exception {
        waitUntil("a pop-up menu", new Condition() {
            public boolean holds() {
                return current() instanceof javax.microedition.lcdui.List;
            }
        });
        final javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(text)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new AssertionError("no entry " + text + " in the pop-up menu");
        }
        list.setSelectedIndex(index, true);
        java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
        m.setAccessible(true);
        final javax.microedition.lcdui.CommandListener l =
            (javax.microedition.lcdui.CommandListener) m.invoke(list, new Object[0]);
        onUiThread(new Runnable() {
            public void run() {
                l.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
            }
        });
    }

    /** Taps the bottom bar's button of this slot (-2 Chats, -1 Contacts, -3 Connect, -4 More). */
    static void tapTab(int slot) throws Exception {
        tap(findSlot(DisplayController.getCurrentForm(), slot));
    }

    private static Widget findSlot(Widget root, int slot) {
        if (root instanceof ActionSlotWidget && ((ActionSlotWidget) root).getSlotType() == slot) {
            return root;
        }
        for (int i = 0; root instanceof Panel && i < ((Panel) root).getComponentCount(); i++) {
            Widget w = findSlot(((Panel) root).getComponent(i), slot);
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Waits for a dialog showing this text (a wait dialog before it is left alone) and answers it (answer). */
    static ModalAlert answer(final String text, boolean yes) throws Exception {
        waitUntil("a dialog saying " + text, new Condition() {
            public boolean holds() {
                return current() instanceof ModalAlert && text.equals(((ModalAlert) current()).getString());
            }
        });
        return answer(yes);
    }

    /** On the More tab, taps its tab bar on the side of tab (103 profile, 104 settings, 105 menu) until it shows. */
    static void showMoreTab(final int tab) throws Exception {
        final PhotoScreen more = (PhotoScreen) waitForForm(PhotoScreen.class);
        Widget bar = find(ItemCarousel.class);
        for (int i = 0; i < 3 && PhotoScreen.getScreen(more) != tab; i++) {
            tap(PhotoScreen.getScreen(more) < tab ? bar.getAbsoluteX() + bar.getWidth() - 10 : bar.getAbsoluteX() + 10,
                bar.getAbsoluteY() + bar.getHeight() / 2);
            Thread.sleep(600);
        }
        waitUntil("More tab " + tab, new Condition() {
            public boolean holds() {
                return PhotoScreen.getScreen(more) == tab;
            }
        });
    }

    /** The first widget of the class on the current form whose text is this text, or null. */
    static Widget findText(Class type, String text) {
        return findText(DisplayController.getCurrentForm(), type, text);
    }

    private static Widget findText(Widget root, Class type, String text) {
        if (type.isInstance(root) && text.equals(root instanceof TextItem ? ((TextItem) root).getText()
            : root instanceof StyledItem ? ((StyledItem) root).getText()
            : root instanceof ActionButton2 ? ((ActionButton2) root).getText() : null)) {
            return root;
        }
        for (int i = 0; root instanceof Panel && i < ((Panel) root).getComponentCount(); i++) {
            Widget w = findText(((Panel) root).getComponent(i), type, text);
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Waits for the notice telling an outcome (after any wait dialog) and closes it. */
    static void closeNotice() throws Exception {
        waitUntil("the notice", new Condition() {
            public boolean holds() {
                return current() instanceof NotifyDialog;
            }
        });
        answer(true);
    }

    /** Taps row index of the list (a chat, a friend...), a little below its top. */
    static void tapRow(HintedList list, int index) throws Exception {
        tap(list.getAbsoluteX() + list.getWidth() / 2, list.getAbsoluteY() + list.getRowTop(index) - list.getScrollY() + 5);
    }

    /** Holds row index of the list until its popup menu opens (hold). */
    static void holdRow(HintedList list, int index) throws Exception {
        hold(list.getAbsoluteX() + list.getWidth() / 2, list.getAbsoluteY() + list.getRowTop(index) - list.getScrollY() + 5);
    }

    /** The URLs the MIDlet asked the phone to open (platformRequest), as the emulator reports them. */
    static final Vector platformRequests = new Vector();

    static {
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                String prefix = "MIDlet requests that the device handle the following URL: ";
                if (text != null && text.startsWith(prefix)) {
                    platformRequests.addElement(text.substring(prefix.length()));
                }
            }
        });
    }

    /** The pixels (ARGB) of the w x h rectangle at x, y of the screen as the form paints it. */
    static int[] paintedPixels(BaseForm form, int x, int y, int w, int h) {
        Image screen = Image.createImage(240, 320);
        form.paintScreen(new Graphics2(screen.getGraphics()));
        int[] pixels = new int[w * h];
        screen.getRGB(pixels, 0, w, x, y, w, h);
        return pixels;
    }

    /** The pixels (ARGB) of row index of the list as the form paints it, as far as the row is in view. */
    static int[] rowPixels(BaseForm form, HintedList list, int index) {
        return rowPixels(form, list, index, 0);
    }

    /** The same, from x pixels into the row to its right end. */
    static int[] rowPixels(BaseForm form, HintedList list, int index, int x) {
        int top = Math.max(list.getAbsoluteY(), list.getAbsoluteY() + list.getRowTop(index) - list.getScrollY());
        int bottom = Math.min(list.getAbsoluteY() + list.getHeight(), list.getAbsoluteY() + list.getRowTop(index + 1) - list.getScrollY());
        return paintedPixels(form, list.getAbsoluteX() + x, top, list.getWidth() - x, Math.max(1, bottom - top));
    }

    /** How many of the pixels are within 40 of the colour (0xRRGGBB) in each of red, green and blue. */
    static int pixelsLike(int[] pixels, int rgb) {
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            boolean near = true;
            for (int shift = 0; shift <= 16; shift += 8) {
                near &= Math.abs((pixels[i] >> shift & 0xFF) - (rgb >> shift & 0xFF)) <= 40;
            }
            n += near ? 1 : 0;
        }
        return n;
    }

    /** The text the list shows in place of its rows (no result, loading...), or null. */
    static String hintText(HintedList list) throws Exception {
        java.lang.reflect.Field f = HintedList.class.getDeclaredField("hintText");
        f.setAccessible(true);
        return list.isHintVisible() || list.size() == 0 ? (String) f.get(list) : null;
    }

    /** The lcdui screen on the phone (an Alert while a dialog is up). */
    static Displayable current() {
        return Display.getDisplay(AppData.midlet).getCurrent();
    }

    /**
     * Runs the action on the emulator's event thread, as the phone delivers a tap, a key or a
     * command there, after the screen changes asked for before it; waits until it has run and
     * the screen changes it asked for have reached the phone (settle), then gives the phone a
     * moment to react.
     */
    static void onUiThread(Runnable r) throws Exception {
        runOnUiThread(r);
        settle();
        Thread.sleep(300);
    }

    /**
     * Waits until the screen changes asked for so far have reached the phone: the event thread
     * runs them in order, and a change it runs may ask for one more (an alert closed puts the
     * screen under it back). A MIDlet that has closed (an update link opened) has none.
     */
    static void settle() throws Exception {
        if (org.microemu.MIDletBridge.getMIDletContext(AppData.midlet) == null) {
            return;
        }
        Runnable nothing = new Runnable() {
            public void run() {
            }
        };
        runOnUiThread(nothing);
        runOnUiThread(nothing);
    }

    /** Runs the action on the emulator's event thread (onUiThread) and waits until it has run. */
    static void runOnUiThread(final Runnable r) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(AppData.midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + WAIT;
            while (!done[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        } else if (failure[0] != null) {
            throw (Exception) failure[0];
        } else if (!done[0]) {
            throw new AssertionError("the event thread did not run the action");
        }
    }
}
