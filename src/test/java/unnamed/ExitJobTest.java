package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import stubserver.StubServerAccess;

/**
 * Job 38: the bottom bar's back icon, answered no on Contacts, keeps the friends listed; after a tap on the shown
 * tab it still answers, and, confirmed, it saves the
 * user's chats and their messages, says goodbye and ends the MIDlet.
 */
public class ExitJobTest {
    @Test
    public void exitingSavesSaysGoodbyeAndDestroysTheMidlet() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        final javax.microedition.midlet.MIDlet app = AppData.midlet;
        assertNull(FileUtils.loadRecord("$CHAT$1001"));
        // The chat with Hoa was open: its messages are kept for the next start.
        final HintedList rows = (HintedList) JobTestSupport.find(JobTestSupport.openChat(1003), HintedList.class);
        JobTestSupport.waitUntil("the chat's messages", new JobTestSupport.Condition() {
            public boolean holds() {
                return rows.size() > 0;
            }
        });
        long kept = ((ChatMessage) rows.getModel().getItem(0)).getMsgId();
        JobTestSupport.tapTab(0);
        JobTestSupport.waitForForm(FriendScreen.class);
        // On Contacts, "No" at the exit question keeps the friends listed.
        JobTestSupport.tapTab(-1);
        final HintedList friends = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(ContactsScreen.class), HintedList.class);
        JobTestSupport.waitUntil("the friends", new JobTestSupport.Condition() {
            public boolean holds() {
                return friends.size() == 3;
            }
        });
        JobTestSupport.tapTab(0);
        JobTestSupport.answer(false);
        assertEquals(3, friends.size());
        JobTestSupport.tapTab(-2);
        FriendScreen chats = (FriendScreen) JobTestSupport.waitForForm(FriendScreen.class);
        // A tap on the shown tab leaves the bar answering.
        JobTestSupport.tapTab(-2);
        Thread.sleep(1000);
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
        RecordStore messages = RecordStore.openRecordStore("$MSG$", false);
        boolean found = false;
        for (RecordEnumeration e = messages.enumerateRecords(null, null, false); e.hasNextElement();) {
            found |= new DataInputStream(new ByteArrayInputStream(e.nextRecord())).readLong() == kept;
        }
        assertTrue("the chat's first message is stored", found);
    }
}
