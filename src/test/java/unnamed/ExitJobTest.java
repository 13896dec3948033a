package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import stubserver.StubServerAccess;

/** Job 38: the bottom bar's back icon, confirmed, saves the user's chats, says goodbye and ends the MIDlet. */
public class ExitJobTest {
    @Test
    public void exitingSavesSaysGoodbyeAndDestroysTheMidlet() throws Exception {
        JobTestSupport.startPhone();
        FriendScreen chats = JobTestSupport.signInToChats("0901000001");
        final javax.microedition.midlet.MIDlet app = AppData.midlet;
        assertNull(FileUtils.loadRecord("$CHAT$1001"));
        MenuScreen bar = (MenuScreen) JobTestSupport.find(chats, MenuScreen.class);
        for (int i = 0; i < bar.getComponentCount(); i++) {
            if (((ActionSlotWidget) bar.getComponent(i)).getSlotType() == 0) {
                JobTestSupport.tap(bar.getComponent(i));
            }
        }
        JobTestSupport.answer(true);
        JobTestSupport.waitUntil("the MIDlet destroyed", new JobTestSupport.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != app;
            }
        });
        assertTrue(StubServerAccess.saidGoodbye(1001));
        assertNotNull(FileUtils.loadRecord("$CHAT$1001"));
    }
}
