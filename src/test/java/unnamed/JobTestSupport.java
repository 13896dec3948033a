package unnamed;

import java.io.File;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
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
        File dir = new File("target/job-" + System.nanoTime()).getAbsoluteFile();
        int port = freePort();
        stubserver.Main.main(new String[] {"--port", "" + port, "--chat-port", "" + freePort(),
            "--upload-port", "" + freePort(), "--data", new File(dir, "server").getPath()});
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
                org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "-d", "s40/240x320/device.xml", "--propertiesjad", "run/app.jad", "App.MessengerMIDlet"});
            }
        };
        emulator.setDaemon(true);
        emulator.start();
    }

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** The code the stand-in sent by "SMS" to the number. */
    static String activationCode(String phone) {
        return StubServerAccess.activationCode(phone);
    }

    /** Waits until the screen on the phone is a form of the class, and gives it. */
    static BaseForm waitForForm(Class type) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            BaseForm form = Display2.getCurrentForm();
            if (type.isInstance(form) && Display.getDisplay(AppData.midlet).getCurrent() == Display2.getCanvas()) {
                Thread.sleep(300);
                return form;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " on the screen; it shows " + Display2.getCurrentForm()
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
        return find(Display2.getCurrentForm(), type);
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
                CommandCanvas canvas = (CommandCanvas) Display2.getCanvas();
                canvas.pointerPressed(x, y);
                canvas.pointerReleased(x, y);
            }
        });
    }

    /** Presses and releases a key on the phone's keypad. */
    static void key(final int keyCode) throws Exception {
        onUiThread(new Runnable() {
            public void run() {
                CommandCanvas canvas = (CommandCanvas) Display2.getCanvas();
                canvas.keyPressed(keyCode);
                canvas.keyReleased(keyCode);
            }
        });
    }

    /** Chooses the soft-key command with the id, as the phone's soft key or menu does. */
    static void command(int id) throws Exception {
        Vector commands = AppSession.getDisplay().getCommands();
        for (int i = 0; i < commands.size(); i++) {
            NamedItem item = (NamedItem) commands.elementAt(i);
            if (item.getId() == id) {
                ((CommandCanvas) Display2.getCanvas()).commandAction(commandFor(item), Display2.getCanvas());
                return;
            }
        }
        throw new AssertionError("no command " + id + " on the soft keys");
    }

    private static ActionCommand commandFor(NamedItem item) {
        return new ActionCommand((CommandCanvas) Display2.getCanvas(), item, 1);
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
                new InputDialogListener(Display2.getInstance()).commandAction(Display2.okCommand, box);
            }
        });
        waitUntil("the canvas back after the text box", new Condition() {
            public boolean holds() {
                return current() == Display2.getCanvas();
            }
        });
        Thread.sleep(300);
    }

    /** Waits for a dialog and answers it: yes is its first of two commands (or its only one), no the other. */
    static Alert2 answer(boolean yes) throws Exception {
        waitUntil("a dialog", new Condition() {
            public boolean holds() {
                return current() instanceof Alert2;
            }
        });
        final Alert2 dialog = (Alert2) current();
        java.lang.reflect.Field f = Alert2.class.getDeclaredField("commands");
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

    /** The lcdui screen on the phone (an Alert while a dialog is up). */
    static Displayable current() {
        return Display.getDisplay(AppData.midlet).getCurrent();
    }

    /**
     * Runs the action as the emulator's event thread would deliver it (the headless emulator paints
     * nothing, so it runs no serial calls), then gives the phone a moment to react.
     */
    static void onUiThread(Runnable r) throws Exception {
        r.run();
        Thread.sleep(300);
    }
}
