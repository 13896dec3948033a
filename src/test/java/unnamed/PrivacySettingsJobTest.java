package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 33: the privacy options show the server's state, and a toggle changes it there. */
public class PrivacySettingsJobTest {
    @Test
    public void theOptionsComeFromTheServerAndATapChangesOneThere() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        StubServerAccess.setPrivacy(1001, 3, 2);
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(105);
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 0);
        final SettingsScreen screen = (SettingsScreen) JobTestSupport.waitForForm(SettingsScreen.class);
        JobTestSupport.waitUntil("the options from the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return SettingsScreen.getOption1(screen).isChecked() && !SettingsScreen.getOption3(screen).isChecked();
            }
        });
        JobTestSupport.tap(SettingsScreen.getOption1(screen));
        JobTestSupport.closeNotice();
        assertFalse(SettingsScreen.getOption1(screen).isChecked());
        assertEquals(2, StubServerAccess.privacy(1001, 1));
        // With the network gone, a change fails: once its error is closed the option shows its old state.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        JobTestSupport.tap(SettingsScreen.getOption2(screen));
        JobTestSupport.closeNotice();
        System.setProperty("http.proxyPort", port);
        assertTrue(SettingsScreen.getOption2(screen).isChecked());
        assertEquals(1, StubServerAccess.privacy(1001, 2));
    }
}
