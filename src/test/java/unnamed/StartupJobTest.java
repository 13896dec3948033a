package unnamed;

import static org.junit.Assert.*;

import com.nokia.mid.impl.jms.core.MIDletRegistry;

import org.junit.Test;

/**
 * Job 1: at start the storage check passes and the notification enabler is checked; an outdated
 * enabler is fetched from the enabler's server (the stand-in's), installed, and the app goes on to
 * the activation screen.
 */
public class StartupJobTest {
    @Test
    public void anOutdatedEnablerIsFetchedAndInstalledAndTheAppGoesOn() throws Exception {
        System.setProperty("phone.notifications.version", "1.2.0");
        JobTestSupport.startPhone();
        JobTestSupport.waitForForm(ActivationScreen.class);
        int id = MIDletRegistry.getMIDletRegistry().findMIDletSuite("Nokia", "Notifications").getMIDletId();
        assertEquals("1.4.0", JadUtils.readJadForSuite(id));
    }
}
