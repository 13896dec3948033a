/*
 * Starts the messenger. The constructor sets up shared services in a fixed order: it attaches the
 * task queue, records the screen size, loads icons, installs the theme built by getThemes and
 * finally starts the queue. startApp goes on only when checkStorage passes; it then shows the
 * startup screen, probes local services, starts push handling and publishes this MIDlet in
 * AppData. destroyApp logs the session out.
 */
package App;

import com.nokia.mid.ui.VirtualKeyboard;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

import unnamed.AppData;
import unnamed.CacheStore;
import unnamed.ChatController;
import unnamed.DataStore;
import unnamed.AlertDialogManager;
import unnamed.IconRegistry;
import unnamed.ProtocolClient;
import unnamed.TaskQueue;
import unnamed.ThemeManager;
import unnamed.DefaultTheme;

public class MessengerMIDlet extends MIDlet {
	public MessengerMIDlet() {
		TaskQueue.attach(this);
		AppData.screenHeight = TaskQueue.getInstance().readScreenHeight();
		AppData.screenWidth = TaskQueue.getInstance().readScreenWidth();
		// Runs before getThemes and the icon lookups below read fonts and icons from IconRegistry.
		IconRegistry.init();
		DataStore.cacheSize = 48;
		VirtualKeyboard.hideOpenKeypadCommand(true);
		ChatController.setDialogs(new AlertDialogManager());
		ThemeManager.getInstance().setThemes(this.getThemes());
		ThemeManager.getInstance().getTheme().setActive(true);
		DataStore.setColors(3705282, 814514, 11722748);
		((DefaultTheme) ThemeManager.getInstance().getTheme()).setIcons(IconRegistry.getIcon("49"), IconRegistry.getIcon("48"));
		TaskQueue.getInstance().setNotifications(true);
		TaskQueue.getInstance().setMaxThreads(10);
		TaskQueue.getInstance().start();
		TaskQueue.getInstance().setRetryLimit(10);
	}

	public void destroyApp(boolean unconditional) {
		unnamed.SessionManager.logout();
	}

	public void pauseApp() {
	}

	public void doStartApp() {
		ChatController.getInstance().startStartup();
	}

	protected void startApp() {
		// When storage fails the check, nothing else starts and only the alert from checkStorage
		// is shown.
		if (this.checkStorage()) {
			ChatController.getInstance().showStartupScreen();
			ProtocolClient.checkVersion("localmsg://nokia.file-ui", "1.0");
			AppData.hasImageService = ProtocolClient.checkVersion("localmsg://nokia.image-processing", "1.[0-10]");
			AppData.hasUiStatusService = ProtocolClient.checkVersion("localmsg://nokia.ui-status", "1.[0-10]");
			PushManager.getInstance().start(this, TaskQueue.getInstance().getDisplayable());
			AppData.midlet = this;
		}
	}

	private boolean checkStorage() {
		boolean csFlag = true;
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(CacheStore.rootPath);
			// Free space is checked only when the cache root does not exist yet; an existing root
			// passes regardless of space.
			if (!fc.exists()) {
				// less than 2.5 MB free
				if (fc.availableSize() < 2621440L) {
					csFlag = false;

					// The alert carries an ExitListener bound to this MIDlet, and checkStorage
					// then returns false.
					ChatController.getDialogs().showAlert("Lỗi", "Bộ nhớ đầy! Vui lòng xóa bớt dữ liệu trong máy của bạn",
							AlertType.ERROR, new ExitListener(this));
				}
			}

		} catch (Exception ex) {
		} finally {
			// Any failure to open or query the path leaves csFlag true, so startup goes ahead; the
			// connection is closed either way.
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException ex1) {

				}
			}
		}
		return csFlag;
	}

	public Hashtable getThemes() {
		// Returns a new map on each call; every value is a string except the two font entries,
		// which are IconRegistry font objects.
		Hashtable props = new Hashtable();
		props.put("press#transparency", "255");
		props.put("fgColor", "222222");
		props.put("name", "javaTheme");
		props.put("Title.padding", "3,7,0,0");
		props.put("Scroll.bgColor", "d5d5d5");
		props.put("sel#transparency", "255");
		props.put("ScrollThumb.font", IconRegistry.titleFont);
		props.put("Title.bgColor", "3485c7");
		props.put("Title.fgColor", "ffffff");
		props.put("sel#bgColor", "c81d0");
		props.put("Label.transparency", "0");
		props.put("press#bgColor", "ff9db9");
		props.put("padding", "3,3,3,3");
		props.put("bgColor", "ffffff");
		props.put("ScrollThumb.bgColor", "c81d0");
		props.put("Title.font", IconRegistry.titleFont);
		return props;
	}
}
