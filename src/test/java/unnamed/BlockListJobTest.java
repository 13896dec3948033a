/*
 * Signs in, opens row 3 of More tab 105, and waits until the list shows exactly the one blocked
 * user 1006. A long press, the string-219 menu choice and a confirmation must then empty the list
 * and remove 1006 from user 1001's block set on the stub server.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 34: the block list shows the users blocked on the server; unblocking one, once confirmed, frees them. */
public class BlockListJobTest {
    @Test
    public void theBlockedUserIsListedAndUnblockedAfterAConfirmation() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(105);
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 3);
        JobTestSupport.waitForForm(FriendScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        JobTestSupport.waitUntil("Đỗ Nam in the block list", new JobTestSupport.Condition() {
            public boolean holds() {
                // The size check comes first, so getItem(0) is only reached when a row exists.
                return list.size() == 1 && ((SessionBase) list.getModel().getItem(0)).getId() == 1006L;
            }
        });
        JobTestSupport.holdRow(list, 0);
        JobTestSupport.choose(Strings.get(219));
        JobTestSupport.answer(true);
        JobTestSupport.waitUntil("the list emptied", new JobTestSupport.Condition() {
            public boolean holds() {
                return list.size() == 0;
            }
        });
        assertFalse(StubServerAccess.blockedBy(1001).contains(1006));
    }
}
