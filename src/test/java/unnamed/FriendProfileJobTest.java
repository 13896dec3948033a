/*
 * Finds user 0901000005 through the connect menu's search and opens her profile. The test then
 * adds, removes, blocks, unblocks and reports her, answering each dialog by its expected text.
 * After each step, waitFor polls until the stub server's lists and ContactCache agree on the
 * friend and blocked state of uid 1005.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 25: another user's profile, found by phone number: add, remove, block, unblock and report, each confirmed. */
public class FriendProfileJobTest {
    @Test
    public void aStrangersProfileIsAddedRemovedBlockedUnblockedAndReported() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-3);
        JobTestSupport.waitForForm(ConnectScreen.class);
        // Row 4 of the connect menu leads to suggestions, whose IconLabel opens the search form.
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 4);
        JobTestSupport.waitForForm(FriendSuggestionsScreen.class);
        JobTestSupport.tap(JobTestSupport.find(IconLabel.class));
        JobTestSupport.waitForForm(FriendSearchForm.class);
        JobTestSupport.tap(JobTestSupport.find(SearchField.class));
        JobTestSupport.typeText("0901000005");
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, Strings.get(101)));
        JobTestSupport.waitForForm(FriendProfileScreen.class);
        JobTestSupport.waitUntil("her name", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.findText(TextItem.class, "Võ Mai") != null;
            }
        });
        // The profile's first row keeps its text in a private field, so the test reads it by
        // reflection until it equals her name.
        final java.lang.reflect.Field value = ListEntryItem.class.getDeclaredField("value");
        value.setAccessible(true);
        final Widget idRow = ((Panel) JobTestSupport.find(ContactForm.class)).getComponent(0);
        JobTestSupport.waitUntil("her ID", new JobTestSupport.Condition() {
            public boolean holds() throws Exception {
                return "Võ Mai".equals(value.get(idRow));
            }
        });

        // The add button stands beside "Send message".
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, "Gửi tin nhắn").getParent().getComponent(1));
        JobTestSupport.answer(Strings.get(223), true);
        waitFor(1005, true, false);
        // Commands 103, 100 and 101 remove, block and unblock her. Removing and blocking each show
        // a second notice with her name and the result string.
        JobTestSupport.command(103);
        JobTestSupport.answer(Strings.get(222), true);
        JobTestSupport.answer("Võ Mai " + Strings.get(314), true);
        waitFor(1005, false, false);
        JobTestSupport.command(100);
        JobTestSupport.answer(Strings.get(331), true);
        JobTestSupport.answer("Võ Mai " + Strings.get(312), true);
        waitFor(1005, false, true);
        JobTestSupport.command(101);
        JobTestSupport.answer(Strings.get(332), true);
        waitFor(1005, false, false);
        JobTestSupport.command(-113);
        JobTestSupport.answer(Strings.get(309), true);
        JobTestSupport.answer("Đã báo profile xấu thành công", true);
        // The report must carry uid 1005, found after the start of the text.
        assertTrue(StubServerAccess.abuseReports().indexOf("\"uidto\":\"1005\"") > 0);
    }

    private static void waitFor(final int uid, final boolean friend, final boolean blocked) throws Exception {
        JobTestSupport.waitUntil("friend " + friend + ", blocked " + blocked, new JobTestSupport.Condition() {
            public boolean holds() {
                // Server and local cache are both checked, so a step must finish on both sides
                // before the test moves on.
                return StubServerAccess.friendsOf(1001).contains(uid) == friend
                    && StubServerAccess.blockedBy(1001).contains(uid) == blocked
                    && ContactCache.getInstance().hasTalkContact(uid) == friend
                    && ContactCache.getInstance().isIgnored(uid) == blocked;
            }
        });
    }
}
