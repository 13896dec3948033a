package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 4: a returning user's phone logs in by itself and keeps the chat socket session up. */
public class ReturningUserJobTest {
    @Test
    public void aSecondStartGoesStraightToTheChatsTabWithTheSocketSessionUp() throws Exception {
        long started = System.currentTimeMillis() / 1000 * 1000;
        JobTestSupport.startReturningPhone("0901000002");
        JobTestSupport.waitForForm(FriendScreen.class);
        assertEquals(1002L, AppData.currentUserId);
        JobTestSupport.waitUntil("the chat socket session of 1002", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.isOnline(1002);
            }
        });
        // Its message ids (cliMsgId) start past this start, so no id of the first run comes again:
        // the friend's phone drops a message whose id it had already as a repeat.
        assertTrue("ids past the start", AppData.nextMessageSequence() > started);
    }
}
