/*
 * Drives the app end to end against the stub server. It signs in, opens Connect, grants location,
 * waits for the nearby list, filters to women, opens a profile, goes back and loads a second page
 * that comes back empty. Each step waits on a form or a polled condition, because the list fills
 * from the network on other threads.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 19: nearby people, from the phone's cell, with the gender filter, load more and a profile. */
public class NearbyJobTest {
    @Test
    public void usersNearTheSameCellAreListedFilteredPagedAndOpened() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-3);
        BaseForm connect = JobTestSupport.waitForForm(ConnectScreen.class);
        HintedList menu = (HintedList) JobTestSupport.find(connect, HintedList.class);
        // More than 20 pixels of the first row must be pure white.
        assertTrue("the Connect rows in white", JobTestSupport.pixelsLike(JobTestSupport.rowPixels(connect, menu, 0), 0xFFFFFF) > 20);
        JobTestSupport.tapRow(menu, 0);
        JobTestSupport.answer(true); // lets the app use the location
        JobTestSupport.waitForForm(FriendListScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        JobTestSupport.waitUntil("the nearby users", new JobTestSupport.Condition() {
            public boolean holds() {
                return list.size() > 1;
            }
        });
        assertFalse("the rows show, not the loading text", list.isHintVisible());
        // The stub server has recorded cell 1234 for user 1001.
        assertEquals(1234L, StubServerAccess.cellIdOf(1001));
        assertEquals("Trần Minh", ((SessionBase) list.getModel().getItem(0)).getName()); // same cell, seen last

        JobTestSupport.command(-110); // women only
        JobTestSupport.waitUntil("the women", new JobTestSupport.Condition() {
            public boolean holds() {
                // Three rows are two women plus the load-more row, which is why only rows 0 and 1
                // are checked for gender 1 and row 2 is tapped later.
                return list.size() == 3;
            }
        });
        for (int i = 0; i < 2; i++) {
            assertEquals(1, ((SessionBase) list.getModel().getItem(i)).getGender());
        }
        String name = ((SessionBase) list.getModel().getItem(0)).getName();
        JobTestSupport.tapRow(list, 0);
        JobTestSupport.waitForForm(FriendProfileScreen.class);
        assertNotNull(JobTestSupport.findText(TextItem.class, name));

        JobTestSupport.command(-104); // back to the same list
        JobTestSupport.waitForForm(FriendListScreen.class);
        final HintedList again = (HintedList) JobTestSupport.find(HintedList.class);
        // Going back keeps the filtered list of three rows instead of reloading the unfiltered
        // one.
        assertEquals(3, again.size());
        JobTestSupport.tapRow(again, 2); // load more: page 2 has nobody
        JobTestSupport.waitUntil("the empty page 2", new JobTestSupport.Condition() {
            public boolean holds() throws Exception {
                // The wait ends when the list's hint shows string 229, the text this test expects
                // when page 2 has no users.
                return Strings.get(229).equals(JobTestSupport.hintText(again));
            }
        });
    }
}
