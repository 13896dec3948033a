/*
 * Signs in as 1001 and drives the Chats list from the stub side. A message from 1002 adds a row
 * above 1003, a draft typed and cleared leaves the order unchanged, and a text sent to 1003 moves
 * it first. Rows are then blocked, unblocked and deleted through long-press menus, with the stub
 * server and ContactCache checked. Finally a message from 1005 appears under the strangers' row.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubChatClient;
import stubserver.StubServerAccess;

/** Job 5: the Chats tab lists recent chats, by their last message, sent or received, with unread counts; rows open, block, unblock and delete. */
public class ChatListJobTest {
    @Test
    public void recentChatsAreListedOpenedBlockedAndDeleted() throws Exception {
        JobTestSupport.startPhone();
        FriendScreen chatsTab = JobTestSupport.signInToChats("0901000001");
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        // StubChatClient signs in 1002 on the stub server and sends to 1001, which the phone
        // receives while the list is shown.
        StubChatClient.signIn(1002).sendText(1001, "Minh is here");
        JobTestSupport.waitUntil("two chats", new JobTestSupport.Condition() {
            public boolean holds() {
                return list.size() == 2;
            }
        });
        Talk minh = (Talk) list.getModel().getItem(0);
        Talk hoa = (Talk) list.getModel().getItem(1);
        assertEquals(1002L, minh.getId());
        assertEquals("Minh is here", minh.getName4());
        // getPriority is 1 for a chat with one message received; after the phone sends, it is 0.
        assertEquals(1, minh.getPriority());
        // The row's last line shows the message in the row's white on the dark list.
        int line = list.getAbsoluteY() + list.getRowTop(0) - list.getScrollY() + 9 + IconRegistry.smallFontHeight;
        assertTrue("the last message is readable", JobTestSupport.pixelsLike(JobTestSupport.paintedPixels(chatsTab,
            list.getAbsoluteX() + 56, line, 150, IconRegistry.titleFont.getHeight()), 0xFFFFFF) > 20);
        assertEquals(1003L, hoa.getId());

        // Hoa's chat, with a draft typed, left and cleared again, sorts by its last message: under Minh's newer one.
        JobTestSupport.tapRow(list, 1);
        JobTestSupport.tap(JobTestSupport.find(ListenerItemWrapper.class));
        JobTestSupport.typeText("Draft");
        JobTestSupport.tapTab(0);
        JobTestSupport.openChat(1003);
        JobTestSupport.tap(JobTestSupport.find(ListenerItemWrapper.class));
        JobTestSupport.typeText("");
        JobTestSupport.tapTab(0);
        // The Chats form is found again and the list is read from it; 1003 stays second, so a
        // cleared draft does not move the chat.
        HintedList rows = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(FriendScreen.class), HintedList.class);
        assertEquals(1003L, ((Talk) rows.getModel().getItem(1)).getId());
        JobTestSupport.tapRow(rows, 1);
        JobTestSupport.waitForForm(ChatScreen.class);
        assertEquals(1003L, AppData.getCurrentChatId());
        // A text sent to Hoa a second after Minh's message puts her chat first.
        Thread.sleep(1000);
        JobTestSupport.tap(JobTestSupport.find(ListenerItemWrapper.class));
        JobTestSupport.typeText("Ok");
        // Taps the component beside the input inside its parent panel, which sends the text.
        JobTestSupport.tap(((Panel) JobTestSupport.find(ListenerItemWrapper.class).getParent()).getComponent(1));
        JobTestSupport.tapTab(0);
        final HintedList chats = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(FriendScreen.class), HintedList.class);
        assertEquals(1003L, ((Talk) chats.getModel().getItem(0)).getId());
        assertEquals(0, ((Talk) chats.getModel().getItem(0)).getPriority());

        JobTestSupport.holdRow(chats, 0);
        JobTestSupport.choose(Strings.get(117));
        JobTestSupport.answer(true);
        // Block and unblock are confirmed on the stub server, not only on screen; closeNotice
        // dismisses the dialog that each one leaves.
        JobTestSupport.waitUntil("1003 blocked on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.blockedBy(1001).contains(new Integer(1003));
            }
        });
        JobTestSupport.closeNotice();
        JobTestSupport.holdRow(chats, 0);
        JobTestSupport.choose(Strings.get(219));
        JobTestSupport.answer(true);
        JobTestSupport.waitUntil("1003 unblocked on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return !StubServerAccess.blockedBy(1001).contains(new Integer(1003));
            }
        });
        JobTestSupport.closeNotice();

        // Deleting removes both the row and the cached Talk for 1003.
        JobTestSupport.holdRow(chats, 0);
        JobTestSupport.choose(Strings.get(218));
        JobTestSupport.answer(true);
        JobTestSupport.waitForForm(FriendScreen.class);
        assertEquals(1, chats.size());
        assertNull(ContactCache.getInstance().getTalk(1003));

        // Command -201 followed by a confirmation removes the remaining chat and its cached Talk.
        JobTestSupport.command(-201);
        JobTestSupport.answer(true);
        JobTestSupport.waitForForm(FriendScreen.class);
        assertEquals(0, chats.size());
        assertNull(ContactCache.getInstance().getTalk(1002));

        // A stranger's chat goes under the strangers' row, with its picture from the app's jar;
        // inside, the row shows the stranger's name.
        StubChatClient.signIn(1005).sendText(1001, "Mai is here");
        JobTestSupport.waitUntil("the strangers' row", new JobTestSupport.Condition() {
            public boolean holds() {
                return chats.size() == 1;
            }
        });
        assertEquals(Strings.get(287), shownName(chats, 0));
        // The strangers' row uses the talk image for id -2; the wait ends once ImageCache holds
        // it.
        JobTestSupport.waitUntil("the strangers' picture", new JobTestSupport.Condition() {
            public boolean holds() {
                return ImageCache.getInstance().get(AppData.getTalkImage(-2L), null) != null;
            }
        });
        JobTestSupport.tapRow(chats, 0);
        JobTestSupport.waitUntil("the strangers' chats", new JobTestSupport.Condition() {
            public boolean holds() {
                // The condition looks the list up anew, so it passes only for the new screen's
                // list with one row.
                HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
                return list != null && list != chats && list.size() == 1;
            }
        });
        assertEquals("Võ Mai", shownName((HintedList) JobTestSupport.find(HintedList.class), 0));
    }

    /** The name the row shows. */
    private static String shownName(HintedList list, int index) throws Exception {
        // Renders the row with MessageItem and reads its private text field by reflection.
        Widget row = new MessageItem().createView(list, list.getModel().getItem(index), index, false);
        java.lang.reflect.Field f = MessageItem.class.getDeclaredField("text");
        f.setAccessible(true);
        return (String) f.get(row);
    }
}
