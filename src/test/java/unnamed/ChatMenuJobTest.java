/*
 * Drives the running phone through one chat's menu against the stub server, issuing commands -113,
 * -503, -504 and -501 in turn, and checks the server or the shown form after each. The first three
 * each need a yes to a question and a closed notice. The test must wait for the chat form to
 * return before issuing the next command.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 18: the chat menu reports spam, blocks and unblocks (each after a confirmation) and opens the profile. */
public class ChatMenuJobTest {
    @Test
    public void theChatMenuReportsBlocksUnblocksAndShowsTheProfile() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 0);
        JobTestSupport.waitForForm(ChatScreen.class);

        // The report must reach the server carrying the peer's uid 1003 and type 3; indexOf > 0
        // also rules out a match at the very start of the text.
        JobTestSupport.command(-113);
        JobTestSupport.answer(true);
        JobTestSupport.closeNotice();
        String reports = StubServerAccess.abuseReports();
        assertTrue(reports, reports.indexOf("\"uidto\":\"1003\"") > 0 && reports.indexOf("\"type\":3") > 0);

        JobTestSupport.command(-503);
        JobTestSupport.answer(true);
        JobTestSupport.closeNotice();
        assertTrue(StubServerAccess.blockedBy(1001).contains(new Integer(1003)));
        // The notice leaves the chat form only after it closes, so the test waits for it before
        // issuing the unblock command.
        JobTestSupport.waitForForm(ChatScreen.class);
        JobTestSupport.command(-504);
        JobTestSupport.answer(true);
        JobTestSupport.closeNotice();
        assertFalse(StubServerAccess.blockedBy(1001).contains(new Integer(1003)));

        JobTestSupport.waitForForm(ChatScreen.class);
        JobTestSupport.command(-501);
        JobTestSupport.waitUntil("Hoa's profile", new JobTestSupport.Condition() {
            public boolean holds() {
                return DisplayController.getCurrentForm() instanceof FriendProfileScreen;
            }
        });
    }
}
