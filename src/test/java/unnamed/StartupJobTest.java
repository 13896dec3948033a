package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/**
 * Job 1: at start the storage check passes and the notification enabler is checked; an outdated
 * enabler is fetched from the enabler's server, which has none (404): the enabler's own message,
 * and once the user dismisses it the app goes on to the activation screen.
 */
public class StartupJobTest {
    @Test
    public void anEnablerThatCannotBeFetchedIsReportedAndTheAppGoesOn() throws Exception {
        System.setProperty("phone.notifications.version", "1.2.0");
        JobTestSupport.startPhone();
        JobTestSupport.waitUntil("the enabler's error message", new JobTestSupport.Condition() {
            public boolean holds() {
                return AppData.midlet != null && JobTestSupport.current() instanceof Alert
                    && Strings.get(5).equals(((Alert) JobTestSupport.current()).getString());
            }
        });
        final Alert alert = (Alert) JobTestSupport.current();
        java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
        m.setAccessible(true);
        final CommandListener l = (CommandListener) m.invoke(alert, new Object[0]);
        JobTestSupport.onUiThread(new Runnable() {
            public void run() {
                l.commandAction(Alert.DISMISS_COMMAND, alert);
            }
        });
        JobTestSupport.waitForForm(ActivationScreen.class);
    }
}
