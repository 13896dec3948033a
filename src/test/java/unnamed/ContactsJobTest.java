/*
 * Signs user 1001 in with Hoa (1003) online and drives the Contacts list. It covers the all and
 * online tabs, the name filter, blocking 1004 and removing 1002 through the hold menu, and opening
 * a chat. waitForRows polls the list until its rows' uids match an expected space-separated order.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.Socket;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 6: the Contacts tab (all and online friends, the name filter, block, remove, open a chat). */
public class ContactsJobTest {
    @Test
    public void theFriendListFiltersBlocksRemovesAndOpensAChat() throws Exception {
        JobTestSupport.startPhone();
        // Hoa's open socket keeps her online for the online tab; it is closed at the end.
        Socket hoaOnline = StubServerAccess.goOnline("0901000003");
        JobTestSupport.signInToChats("0901000001");
        // Component 1 of the menu bar opens Contacts.
        JobTestSupport.tap(((MenuScreen) JobTestSupport.find(MenuScreen.class)).getComponent(1));
        JobTestSupport.waitForForm(ContactsScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        waitForRows(list, "1003 1004 1002");
        // The online table fills after the list shows, so the tab switch waits for it.
        JobTestSupport.waitUntil("the online friends", new JobTestSupport.Condition() {
            public boolean holds() {
                return ContactCache.getInstance().getFriendTable().count() > 0;
            }
        });
        ItemCarousel tabs = (ItemCarousel) JobTestSupport.find(ItemCarousel.class);
        // A tap near the carousel's right edge switches between the all and online tabs.
        JobTestSupport.tap(tabs.getAbsoluteX() + tabs.getWidth() - 20, tabs.getAbsoluteY() + 20);
        waitForRows(list, "1003");
        Thread.sleep(600);
        JobTestSupport.tap(tabs.getAbsoluteX() + tabs.getWidth() - 20, tabs.getAbsoluteY() + 20);
        waitForRows(list, "1003 1004 1002");

        // Typing "tuan" leaves only 1004; an empty text restores all three rows.
        JobTestSupport.tap(JobTestSupport.find(SearchPanelField.class));
        JobTestSupport.typeText("tuan");
        waitForRows(list, "1004");
        JobTestSupport.tap(JobTestSupport.find(SearchPanelField.class));
        JobTestSupport.typeText("");
        waitForRows(list, "1003 1004 1002");

        // Holding row 1 (1004) opens its menu; string 117 and a yes remove the row. The next
        // answer returns the notice that names him followed by string 312.
        JobTestSupport.hold(list.getAbsoluteX() + 20, list.getAbsoluteY() + list.getRowTop(1) + 10);
        JobTestSupport.choose(Strings.get(117));
        JobTestSupport.answer(true);
        waitForRows(list, "1003 1002");
        assertEquals("Phạm Tuấn " + Strings.get(312), JobTestSupport.answer(true).getString());
        assertTrue(StubServerAccess.blockedBy(1001).contains(new Integer(1004)));

        // With 1004 gone, row 1 is now 1002, removed through string 221.
        JobTestSupport.hold(list.getAbsoluteX() + 20, list.getAbsoluteY() + list.getRowTop(1) + 10);
        JobTestSupport.choose(Strings.get(221));
        JobTestSupport.answer(true);
        waitForRows(list, "1003");
        assertEquals("Trần Minh " + Strings.get(314), JobTestSupport.answer(true).getString());
        assertFalse(StubServerAccess.friendsOf(1001).contains(new Integer(1002)));

        JobTestSupport.tap(list.getAbsoluteX() + 20, list.getAbsoluteY() + list.getRowTop(0) + 10);
        JobTestSupport.waitForForm(ChatScreen.class);
        assertEquals(1003L, AppData.getCurrentChat().getId());
        hoaOnline.close();
    }

    /** Waits until the list shows the friends with these uids, in this order. */
    private static void waitForRows(final HintedList list, final String uids) throws Exception {
        JobTestSupport.waitUntil("rows " + uids, new JobTestSupport.Condition() {
            public boolean holds() {
                // Joins the shown ids with single spaces so the text can be compared with the
                // expected order.
                String shown = "";
                for (int i = 0; i < list.size(); i++) {
                    shown += (i > 0 ? " " : "") + ((SessionBase) list.getModel().getItem(i)).getId();
                }
                return shown.equals(uids);
            }
        });
    }
}
