package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 4: a returning user's phone logs in by itself and keeps the chat socket session up. */
public class ReturningUserJobTest {
    @Test
    public void aSecondStartGoesStraightToTheChatsTabWithTheSocketSessionUp() throws Exception {
        long before = System.currentTimeMillis();
        JobTestSupport.startReturningPhone("0901000002");
        JobTestSupport.waitForForm(FriendScreen.class);
        assertEquals(1002L, AppData.currentUserId);
        JobTestSupport.waitUntil("the chat socket session of 1002", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.isOnline(1002);
            }
        });
        // The login's server time (ms) moves the message-id counter past every id the phone used before.
        assertTrue(AppData.messageSequence > before);
    }
}
