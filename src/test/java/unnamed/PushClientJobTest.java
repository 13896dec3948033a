package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/**
 * Job 39: the push-notification client starts with the app, gets its notification id from the
 * phone's local notification service and stops; the start goes on to the activation screen, and
 * once signed in the id reaches the server.
 */
public class PushClientJobTest {
    @Test
    public void theNotificationIdFromThePhoneReachesTheServer() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signIn("0901000004");
        JobTestSupport.waitUntil("the notification id at the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.pushToken(1004).equals("EMULATOR-NID-0001");
            }
        });
    }
}
