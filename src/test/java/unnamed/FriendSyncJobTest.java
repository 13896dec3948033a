package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 8: the friend list and the block list are kept in step with the server in the background. */
public class FriendSyncJobTest {
    @Test
    public void theBlockListIsFetchedAndANewFriendIsMarked() throws Exception {
        JobTestSupport.startPhone();
        // The block is made before sign-in, so the first sync after signing in already has it to
        // fetch.
        StubServerAccess.block(1001, 1002);
        JobTestSupport.signInToChats("0901000001");
        final ContactCache cache = ContactCache.getInstance();
        JobTestSupport.waitUntil("the block list from the server", new JobTestSupport.Condition() {
            public boolean holds() {
                // The block must both mark 1002 ignored and keep it out of the talk contacts.
                return cache.isIgnored(1002) && cache.isIgnored(1006) && !cache.hasTalkContact(1002);
            }
        });

        // Another phone's user makes friends with this one: the next sync brings the new friend.
        StubServerAccess.befriend(1001, 1005);
        JobTestSupport.waitUntil("the new friend", new JobTestSupport.Condition() {
            public boolean holds() {
                return cache.hasTalkContact(1005);
            }
        });
        assertTrue(cache.getTalkContact(1005).getSelected());
        assertFalse(cache.getTalkContact(1003).getSelected());
        assertEquals(1, AppData.pendingPutCount);
        JobTestSupport.tap(((MenuScreen) JobTestSupport.find(MenuScreen.class)).getComponent(1));
        JobTestSupport.waitForForm(ContactsScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        JobTestSupport.waitUntil("the new friend on top of the Contacts tab", new JobTestSupport.Condition() {
            public boolean holds() {
                // Three rows with 1005 at index 0: the new friend sorts above the contacts that
                // were already there.
                return list.size() == 3 && ((SessionBase) list.getModel().getItem(0)).getId() == 1005L;
            }
        });
    }
}
