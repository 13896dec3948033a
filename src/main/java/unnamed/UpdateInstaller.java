/*
 * Checks whether one particular suite is installed at a supported version and, if not, downloads
 * and installs it, then starts it and reports an outcome code to an UpdateCallback. onDisplay
 * stores the display and the MIDlet and runs run() on a new thread. run classifies the installed
 * suite, launches it directly if its version is accepted, and otherwise shows a progress alert and
 * has an HttpDownloader fetch the JAD. onJadReceived checks the version and free space and
 * requests the JAR. onJarReceived stops and uninstalls any old suite, finds a writable directory,
 * installs, restores saved file attributes and launches, with errors routed through
 * finishWithError.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.Installer;
import com.nokia.mid.impl.jms.core.InstallerException;
import com.nokia.mid.impl.jms.core.JADFile;
import com.nokia.mid.impl.jms.core.JARFile;
import com.nokia.mid.impl.jms.core.Launcher;
import com.nokia.mid.impl.jms.core.MIDletRegistry;
import com.nokia.mid.impl.jms.core.MIDletSuite;
import com.nokia.mid.impl.jms.file.File;
import com.nokia.mid.ui.lcdui.LCDUIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;

public final class UpdateInstaller
        implements InstallListener, Runnable,
        CommandListener, DisplayCallback {

    private UpdateCallback callback;
    private Display display;
    private Displayable previousScreen;
    private Form form;
    /**
     * Holds the result of checkExistingSuite: -1 lookup failed, 1 installed and supported, 2 not
     * installed, 3 installed with an older version, 4 installed but with a registry status other
     * than 3 or no readable version.
     */
    private int status = 2;
    private boolean aborted;
    private JADFile jadFile;
    /**
     * The JAR size in whole kilobytes, rounded down, used as the progress total; 150000 bytes
     * gives 146.
     */
    private int jarSizeKb;
    private Alert progressAlert;
    private Alert errorAlert;
    private Command cancelCommand = new Command(Strings.get(6),
            Command.CANCEL, 0);
    private HttpDownloader downloader;
    private int suiteId;
    private int errorCode;
    /**
     * True only when the bg-memory property exists and the display was inactive at onDisplay. In
     * that case errors and early exits go straight to the callback without alerts.
     */
    private boolean background;
    private boolean bgMemory;
    private MIDlet midlet;
    private boolean busy;
    private boolean started;
    private boolean userCancelled;
    /**
     * Once this is set, the cancel command is ignored, so uninstalling and installing are not
     * interrupted.
     */
    private boolean installing;
    /**
     * These three values are captured from the existing suite. They stay null if any lookup fails,
     * and then the directory probe skips the old location and no attributes are restored.
     */
    private String installDir = null;
    private Integer suiteAttributes = null;
    private Integer jadAttributes = null;
    /**
     * Set by probeDirectory to the path it last proved writable, or to null after a failed probe;
     * install() takes its system path.
     */
    private String writableDir;

    public UpdateInstaller() {
        form = new Form("");
    }

    public final void onDisplay(UpdateCallback callback,
            Displayable prevScreen, MIDlet midlet) {

        this.callback = callback;
        display = Display.getDisplay(midlet);
        previousScreen = prevScreen;
        this.midlet = midlet;
        bgMemory = midlet.getAppProperty(
                "Nokia-MIDlet-bg-memory-size") != null;
        background = bgMemory
                && !LCDUIUtils.isDisplayActive(display);
        started = false;
        busy = false;
        userCancelled = false;
        installing = false;
        aborted = false;
        new Thread(this).start();
    }

    private int checkExistingSuite() {
        MIDletSuite suite = null;

        try {
            MIDletRegistry registry =
                    MIDletRegistry.getMIDletRegistry();
            suite = registry.findMIDletSuite("Nokia",
                    "Notifications");
        } catch (Throwable t) {
            return -1;
        }

        if (suite == null) {
            return 2;
        }

        // suiteId must be set before any later return, because launchSuite and the uninstall step
        // both use it.
        suiteId = suite.getMIDletId();
        int status = suite.getMIDletStatus();
        // A registry status other than 3 counts as installed but unusable (4), which leads to an
        // uninstall and a fresh install.
        if (status != 3) {
            return 4;
        }

        String version;
        try {
            version = JadUtils.readJadForSuite(suiteId);
        } catch (IOException e) {
            return -1;
        }

        if (version == null) {
            return 4;
        }

        // The suite object is cast to File to read its parent directory and attributes. Any
        // failure clears all three saved values but leaves the returned code unchanged.
        try {
            installDir =
                    ((File) suite).getParent();
            suiteAttributes = new Integer(
                    ((File) suite).getAttributes());
            jadAttributes = new Integer(
                    File.getFile(suite.getJADFilePath()
                            ).getAttributes());
        } catch (Throwable t) {
            installDir = null;
            suiteAttributes = null;
            jadAttributes = null;
        }

        // 1 when the JAD version is at least 1.3.5, otherwise 3.
        return JadUtils.isVersionSupported(version)
                        ? 1
                        : 3;
    }

    public final void run() {
        // A cancel made before the thread starts ends it here without any suite check.
        if (aborted) {
            return;
        }

        status = checkExistingSuite();
        if (status == -1) {
            finishWithError(3);
            return;
        }

        // An accepted version needs no download, and launchSuite reports 1 if the launch succeeds.
        if (status == 1) {
            launchSuite(1,
                    false);
            return;
        }

        // In the background, any status other than 1 reports 7 without attempting a download.
        if (this.background) {
            callback.onUpdateResult(7);
            return;
        }

        progressAlert = new Alert(null, Strings
                .get(3),
                null, null);
        progressAlert.setTimeout(Alert.FOREVER);
        progressAlert.addCommand(cancelCommand);
        progressAlert.setCommandListener(this);
        Gauge gauge = new Gauge(null, false,
                Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        try {
            progressAlert.setIndicator(gauge);
        } catch (IllegalArgumentException e) {
            // MicroEmulator 2.0.4 refuses every gauge as an alert's indicator; the alert then
            // shows without it.
        }
        showAlert(progressAlert);
        downloader = new HttpDownloader(this);
        // downloadJad starts its own thread, so run returns without waiting for the download to
        // finish.
        downloader.downloadJad(
                "http://update.push.nokia.com/dist/jad");
    }

    private void launchSuite(int status, boolean installed) {
        if (launchMidlet(suiteId, installed)) {
            callback.onUpdateResult(status);
        } else {
            finishWithError(3);
        }
    }

    /**
     * Codes 5 and 8 get their own messages, and every other code gets the generic one. In the
     * foreground, the code is reported only when the error alert is dismissed (see commandAction);
     * in the background it is reported at once and the state is reset.
     */
    private void finishWithError(int error) {
        errorCode = error;
        if (!background) {
            if (errorCode == 5) {
                showErrorMessage(Strings.get(5));
            } else if (errorCode == 8) {
                showErrorMessage(Strings.get(4));
            } else {
                showErrorMessage(Strings.get(1));
            }
        } else {
            callback.onUpdateResult(errorCode);
            reset();
        }
    }

    public final void onJadReceived(JADFile jadFile, int size) {
        this.jadFile = jadFile;

        String version = jadFile.getProperty("MIDlet-Version");
        if (version == null) {
            finishWithError(3);
            return;
        }

        if (!JadUtils.isVersionSupported(version)) {
            finishWithError(3);
            return;
        }

        int jarSize = Integer.parseInt(
                jadFile.getProperty("MIDlet-Jar-Size"));

        try {
            // Space needed when no suite is installed (status 2) is twice the JAR size plus size:
            // JAR 200000 with size 3000 needs more than 403000 bytes. Otherwise the need is JAR
            // plus size, 203000. When the first check passes, the second always passes too.
            if (status == 2
                    && isSpaceInsufficient((jarSize << 1) + size)) {
                finishWithError(8);
                return;
            }
            if (isSpaceInsufficient(jarSize + size)) {
                finishWithError(8);
                return;
            }

            jarSizeKb = jarSize / 1024;

            updateProgress(0, jarSizeKb);
            downloader.downloadJar("http://update.push.nokia.com/dist/jar");
        } catch (IOException ioe) {
            finishWithError(3);
        }
    }

    /**
     * Tries the collections directory first, then the apps-and-games directory, and measures free
     * space on the first one that exists. If neither exists, it throws an IOException, which
     * onJadReceived turns into error 3.
     */
    private static boolean isSpaceInsufficient(int space)
            throws IOException {
        FileConnection fc = null;
        boolean insufficient = false;
        boolean foundGoodPath = false;
        String path = "file:///C:/predefjava/predefcollections";
        while (!foundGoodPath) {
            try {
                fc = (FileConnection)
                        Connector.open(path);
                if (fc.exists()) {
                    foundGoodPath = true;
                    long size = fc.availableSize();
                    // Equal counts as insufficient, so 403000 bytes available for a need of 403000
                    // fails.
                    if (size <= space) {
                        insufficient = true;
                    }
                } else {
                    // Falls back to the next directory in the handler below
                    throw new IOException(
                            "Install directory not available");
                }
            } catch (Throwable e) {
                foundGoodPath = false;
                insufficient = false;
                boolean noPathLeft = StringUtils.areEqual(
                        "file:///C:/predefjava/predefappsgames",
                        path);
                if (noPathLeft) {
                    throw new IOException(
                            "Install directory not available");
                }
                path = "file:///C:/predefjava/predefappsgames";
            } finally {
                StreamUtil.closeQuietly(fc);
            }
        }
        return insufficient;
    }

    /**
     * Does nothing once reset or cancel has dropped the alert, and the gauge check covers an alert
     * whose indicator could not be set.
     */
    private void updateProgress(int downloaded, int total) {
        if (progressAlert == null) {
            return;
        }
        String[] strings = new String[2];
        strings[0] = Integer.toString(downloaded);
        strings[1] = Integer.toString(total);
        progressAlert.setString(
                Strings.format(0,
                        strings));
        Gauge gauge = progressAlert.getIndicator();
        if (gauge != null) {
            gauge.setMaxValue(total);
            gauge.setValue(downloaded);
        }
    }

    public final void onJarReceived(JARFile jarFile) {
        // Shows the bar full before the install steps begin.
        updateProgress(jarSizeKb, jarSizeKb);

        try {
            // With an existing suite, the running service is first asked to shut down through a
            // control session. NOT_RUNNING means there is nothing to stop, while any other reason
            // reaches the ConnectionException handler.
            if (status != 2) {
                ControlSession session = null;
                boolean notRunning = false;
                try {
                    try {
                        session = ServiceConnector
                                .openControlSession();
                    } catch (ConnectionException e) {
                        if (e.getReason() != ServiceConnector.NOT_RUNNING) {
                            throw e;
                        }
                        notRunning = true;
                    }
                    if (!notRunning) {
                        session.requestShutdown();
                    }
                } finally {
                    if (session != null) {
                        session.close();
                    }
                }
                // wait(3000L) on this object pauses for up to three seconds before the uninstall.
                if (!notRunning) {
                    synchronized (this) {
                        try {
                            wait(3000L);
                        } catch (InterruptedException e) {
                            // Intentional empty body.
                        }
                    }
                }

                // A cancel during the pause ends the method here, before anything is uninstalled;
                // cancel has already reported 4.
                if (aborted) {
                    return;
                }

                installing = true;
                // An uninstall that returns false becomes an IOException and therefore error 3.
                if (!Installer.getInstaller()
                        .uninstall(suiteId)) {
                    throw new IOException("Uninstall failed!");
                }
                synchronized (this) {
                    try {
                        wait(3000L);
                    } catch (InterruptedException e) {
                        // Intentional empty body.
                    }
                }
            }

            // Directories are tried in order: the old suite's parent (only when it was saved),
            // then the collections directory, then apps-and-games. The first writable one becomes
            // writableDir.
            String suiteDir = StreamUtil.toFileUrl(installDir);
            boolean pathChecked = false;
            if (installDir != null) {
                pathChecked = probeDirectory(suiteDir);
            }

            if (!pathChecked) {
                pathChecked = probeDirectory(
                        "file:///C:/predefjava/predefcollections");
                if (!pathChecked) {
                    pathChecked = probeDirectory(
                            "file:///C:/predefjava/predefappsgames");
                    if (!pathChecked) {
                        throw new IOException(
                                "Install directory not available");
                    }
                }
            }

            Installer installer = Installer.getInstaller();
            installing = true;
            MIDletSuite suite = installer.install(
                    StreamUtil.toSystemPath(writableDir, true),
                    jadFile, jarFile, false);
            suite.install(3);

            suiteId = suite.getMIDletId();

            // Copies the attributes saved from the old suite onto the new suite and its JAD file;
            // nothing changes when they were not captured.
            applyAttributes(suiteAttributes, suite);
            String jadFilePath = suite.getJADFilePath();
            if (jadAttributes != null) {
                applyAttributes(jadAttributes,
                        File.getFile(jadFilePath));
            }
            // After a fresh install, the outcome code on success is 2.
            launchSuite(2, true);

        } catch (InstallerException e) {
            // Each of these failure kinds maps to error 3.
            finishWithError(3);
        } catch (IOException e2) {
            finishWithError(3);
        } catch (IllegalArgumentException e3) {
            finishWithError(3);
        } catch (ConnectionException e4) {
            finishWithError(3);
        }
    }

    /**
     * writableDir is cleared first, so a failed probe leaves it null. Any Throwable makes the
     * result false.
     */
    private final boolean probeDirectory(String path) {
        int counter = 0;
        FileConnection fc = null;
        InputStream is = null;
        OutputStream os = null;
        writableDir = null;
        try {
            fc = (FileConnection) Connector.open(path);
            if (!fc.exists()) {
                return false;
            }
            String testFile;
            // Each name is the current time in milliseconds plus an increasing counter, followed
            // by "_installer.tmp". The loop ends only when a write succeeds or an exception is
            // thrown, and the file is deleted once written.
            do {
                testFile = StreamUtil.joinPath(path,
                        (System.currentTimeMillis() +
                                counter++)
                                + "_installer.tmp");
            } while (!StreamUtil.writeFile(testFile,
                    "installer".getBytes()));
            StreamUtil.deleteFile(testFile);
            writableDir = path;
            return true;
        } catch (Throwable t) {
            return false;
        } finally {
            StreamUtil.closeQuietly(is);
            StreamUtil.closeQuietly(os);
            StreamUtil.closeQuietly(fc);
        }
    }

    /**
     * Returns true when a service session can be opened (it is closed at once) and false when the
     * service reports NOT_RUNNING; any other failure propagates.
     */
    private boolean waitForSuite(boolean installed)
            throws ConnectionException {
        ServiceSession ev = null;
        try {
            // Connects immediately for an auto-start MIDlet running in the background with bg
            // memory. Otherwise it uses the shorter first argument right after an install and the
            // longer one in other cases.
            if (JadUtils.isAutoStart(midlet)
                    && bgMemory && background) {
                ev = ServiceConnector.connectNow();
            } else if (installed) {
                ev = ServiceConnector.connect(3000L, 1000L);
            } else {
                ev = ServiceConnector.connect(10000L, 1000L);
            }
        } catch (ConnectionException e) {
            if (e.getReason() == ServiceConnector.NOT_RUNNING) {
                return false;
            }
            throw e;
        } finally {
            if (ev != null) {
                ev.close();
            }
        }
        return true;
    }

    /**
     * Returns true without launching anything when the service is already reachable. launchSuite
     * turns a false result into error 3.
     */
    private boolean launchMidlet(int suiteId,
            boolean installed) {
        try {
            // A ConnectionException thrown here is caught by the Exception handler below and makes
            // the result false.
            if (waitForSuite(installed)) {
                return true;
            }

            Hashtable args = new Hashtable();
            args.put("com.nokia.notifications.LaunchMode",
                    "bg");

            // Without bg memory, the launch arguments name this MIDlet's vendor and name for a
            // restart.
            if (!bgMemory) {
                RestartInfo info = RestartInfo
                        .of(midlet);
                String midletName = info.getName();
                args.put("com.nokia.notifications.restart_vendor",
                        info.getVendor());
                args.put("com.nokia.notifications.restart_name",
                        midletName);
            }

            // In the foreground with bg memory, the screen is restored, the state reset and the
            // display sent to the background before the launch.
            if (bgMemory && !background) {
                restoreScreen();
                reset();
                ScreenUtils.sendToBackground(display);
            }

            // Each wait(3000L) below is a pause of up to three seconds between launching and
            // bringing the form back.
            Launcher launcher = Launcher.getLauncher();
            launcher.launchMIDlet(suiteId, args, null);

            synchronized (this) {
                try {
                    wait(3000L);
                } catch (InterruptedException e) {
                    // Intentional empty body.
                }
            }

            if (bgMemory && !background) {
                ScreenUtils.bringToForeground(display, form);
                synchronized (this) {
                    try {
                        wait(3000L);
                    } catch (InterruptedException e2) {
                        // Intentional empty body.
                    }
                }
            }
        } catch (Exception e3) {
            // Failures follow the same pause and foreground sequence before the method returns
            // false.
            if (bgMemory && !background) {
                synchronized (this) {
                    try {
                        wait(3000L);
                    } catch (InterruptedException e4) {
                        // Intentional empty body.
                    }
                }
                ScreenUtils.bringToForeground(display, form);
                synchronized (this) {
                    try {
                        wait(3000L);
                    } catch (InterruptedException e5) {
                        // Intentional empty body.
                    }
                }
            }
            return false;
        }

        return true;
    }

    public final void onProgress(int downloaded) {
        updateProgress(downloaded, jarSizeKb);
    }

    /**
     * The downloader and JAD are dropped in every case.
     */
    public final void onDownloadError(int errorCode) {
        downloader = null;
        jadFile = null;
        // After a user cancel nothing is reported here, because commandAction has already reported
        // 4.
        if (userCancelled) {
            return;
        }
        // 404 maps to error 5 and its own message, and any other code maps to error 3.
        if (errorCode == 404) {
            finishWithError(5);
        } else {
            finishWithError(3);
        }
    }

    public final void commandAction(Command command,
            Displayable displayable) {
        // Cancel is honoured only before installing: it closes whichever alert is shown, stops the
        // downloader and reports 4 at once.
        if (command == cancelCommand) {
            if (!installing) {
                userCancelled = true;
                aborted = true;
                if (errorAlert != null) {
                    errorAlert = null;
                    restoreScreen();
                }
                if (progressAlert != null) {
                    progressAlert = null;
                    restoreScreen();
                }
                if (downloader != null) {
                    downloader.cancel();
                    downloader = null;
                }
                jadFile = null;
                callback.onUpdateResult(4);
            }
        } else if (command == Alert.DISMISS_COMMAND) {
            // Dismissing the error alert restores the screen, reports the code stored by
            // finishWithError and resets.
            restoreScreen();
            callback.onUpdateResult(errorCode);
            reset();
        }
    }

    /**
     * The form is the screen shown after the alert is dismissed or times out.
     */
    private void showAlert(Alert alert) {
        display.setCurrent(alert, form);
    }

    private void showErrorMessage(String message) {
        errorAlert = new Alert(null,
                message, null, AlertType.ERROR);
        errorAlert.setTimeout(Alert.FOREVER);
        errorAlert.setCommandListener(this);
        showAlert(errorAlert);
    }

    /**
     * previousScreen is used only once, and any later call shows the blank form.
     */
    private void restoreScreen() {
        if (previousScreen != null) {
            display.setCurrent(previousScreen);
            previousScreen = null;
        } else {
            display.setCurrent(form);
        }
    }

    private static final void applyAttributes(
            Integer attributes, File file) {
        if (attributes != null) {
            file.setAttributes(attributes.intValue());
        }
    }

    /**
     * The progress alert's indicator, listener and cancel command are detached before the alert is
     * dropped, so a stale alert cannot send commands here.
     */
    private void reset() {
        jadFile = null;
        if (progressAlert != null) {
            progressAlert.setIndicator(null);
            progressAlert.setCommandListener(null);
            progressAlert.removeCommand(cancelCommand);
            progressAlert = null;
        }
        if (errorAlert != null) {
            errorAlert.setCommandListener(null);
            errorAlert = null;
        }
        downloader = null;
    }
}
