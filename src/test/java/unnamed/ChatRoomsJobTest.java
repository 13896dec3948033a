/*
 * Walks one user through chat rooms on the stub server: the connect menu leads to categories, then
 * a category's rooms, then room 101. Another signed-in client then joins and writes, and the test
 * checks the phone's message rows, their layout and pixels. It also checks the muted note, the
 * member list, and that leaving removes uid 1001 on the server. The inkAboveTheNote helper counts
 * painted pixels that differ from the room background, so the muted and resumed states can be told
 * apart on screen.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubChatClient;
import stubserver.StubServerAccess;

/** Job 20: chat rooms: category, room, join, a room message, long lines wrapped, the member list, leaving. */
public class ChatRoomsJobTest {
    @Test
    public void aUserJoinsARoomWritesSeesTheMembersAndLeaves() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        // Tab -3 opens the connect menu, whose row 1 leads to the room categories.
        JobTestSupport.tapTab(-3);
        HintedList menu = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(ConnectScreen.class), HintedList.class);
        JobTestSupport.tapRow(menu, 1);
        JobTestSupport.waitForForm(RoomListForm.class);
        final HintedList categories = (HintedList) JobTestSupport.find(HintedList.class);
        // The categories load asynchronously, so the test polls until all three rows are present.
        JobTestSupport.waitUntil("the categories", new JobTestSupport.Condition() {
            public boolean holds() {
                return categories.size() == 3;
            }
        });
        assertEquals("Hà Nội", ((RecordItem) categories.getModel().getItem(0)).getMessage());
        JobTestSupport.tapRow(categories, 0);
        // Tapping a category opens a fresh RoomListForm titled with that category's name.
        BaseForm roomList = JobTestSupport.waitForForm(RoomListForm.class);
        final HintedList rooms = (HintedList) JobTestSupport.find(roomList, HintedList.class);
        JobTestSupport.waitUntil("the rooms of Hà Nội", new JobTestSupport.Condition() {
            public boolean holds() {
                return rooms.size() == 2;
            }
        });
        assertEquals("Hà Nội", roomList.getTitleBar().getText());
        assertEquals("Phố cổ", ((TimedEntry) rooms.getModel().getItem(0)).getName());
        JobTestSupport.tapRow(rooms, 0);
        JobTestSupport.waitForForm(ChatScreen.class);
        // Joining is checked on the server side: uid 1001 must be among room 101's members.
        assertTrue(StubServerAccess.roomMembers(101).contains(new Integer(1001)));

        JobTestSupport.tap(JobTestSupport.find(ListenerItemWrapper.class));
        JobTestSupport.typeText("Chào cả phòng");
        JobTestSupport.tap(JobTestSupport.find(ActionButton2.class));
        final HintedList messages = (HintedList) JobTestSupport.find(HintedList.class);
        JobTestSupport.waitUntil("the room message", new JobTestSupport.Condition() {
            public boolean holds() {
                return messages.size() == 1;
            }
        });
        // A room row's layout string puts the sender's name, a colon and the text together.
        assertEquals("Nguyễn Lan: Chào cả phòng", ((ChatMessage) messages.getModel().getItem(0)).getLayoutString());

        // Over two minutes after joining, with comings and goings shown, Trần Minh comes in and
        // writes: the phone stays in the room and scrolls to the new lines.
        JobTestSupport.command(-541);
        // Moves the join time back by 130000 ms (two minutes ten seconds) rather than waiting in
        // real time.
        AppData.roomJoinTime -= 130000L;
        StubChatClient minh = StubChatClient.signIn(1002);
        minh.sendRoomText(101, "Chào Lan");
        minh.sendRoomText(101, "Lan ơi, cuối tuần này cả phòng đi nghe nhạc ở phố cổ nhé");
        // Four rows: the user's own message, Minh's join line, and his two texts.
        JobTestSupport.waitUntil("his join line and texts", new JobTestSupport.Condition() {
            public boolean holds() {
                return messages.size() == 4;
            }
        });
        // Row 1 is the join line, of type -211.
        assertEquals(-211, ((ChatMessage) messages.getModel().getItem(1)).getMessageType());
        // The join line's row is exactly 34 pixels tall, measured from its top to the next row's
        // top.
        assertEquals(34, messages.getRowTop(2) - messages.getRowTop(1));
        assertTrue(messages.isAtEnd());
        assertTrue(StubServerAccess.roomMembers(101).contains(new Integer(1001)));
        minh.close();
        BaseForm room = JobTestSupport.waitForForm(ChatScreen.class);
        // His long line wraps within the room's list, each line drawn whole from the row's left edge.
        assertTrue(((ChatMessage) messages.getModel().getItem(3)).getTextLayout().getLines().size() > 1);
        // i % width gives a pixel's column in the row, so only the first 15 columns are counted,
        // and any colour other than the background counts as ink.
        int[] line = JobTestSupport.rowPixels(room, messages, 3);
        int leftInk = 0;
        for (int i = 0; i < line.length; i++) {
            leftInk += i % messages.getWidth() < 15 && (line[i] & 0xFFFFFF) != 15132390 ? 1 : 0;
        }
        assertEquals("ink at the row's left edge", 0, leftInk);

        // Muted, the room shows note 349 instead of its lines; resumed, the lines again.
        JobTestSupport.command(-538);
        // Muting replaces the lines with the list's hint text, string 349, and nothing is painted
        // above it.
        assertEquals(Strings.get(349), JobTestSupport.hintText(messages));
        assertEquals(0, inkAboveTheNote(room, messages));
        JobTestSupport.command(-539);
        assertNull(JobTestSupport.hintText(messages));
        assertTrue(inkAboveTheNote(room, messages) > 0);

        JobTestSupport.command(-555); // member list
        // The test polls until the member list shows exactly two rows.
        final HintedList members = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(RoomListForm.class), HintedList.class);
        JobTestSupport.waitUntil("the members but oneself", new JobTestSupport.Condition() {
            public boolean holds() {
                return members.size() == 2;
            }
        });
        // Command -104 goes back from the member list to the room.
        JobTestSupport.command(-104);
        JobTestSupport.waitForForm(ChatScreen.class);

        ChatMenuBar bar = (ChatMenuBar) JobTestSupport.find(ChatMenuBar.class);
        // The leave action is the bar's last component; the answer confirms it.
        JobTestSupport.tap(bar.getComponent(bar.getComponentCount() - 1)); // leave
        JobTestSupport.answer(true);
        JobTestSupport.waitForForm(RoomListForm.class);
        // Dropping the member happens on the server after the form changes, so the test polls for
        // it.
        JobTestSupport.waitUntil("the server to drop the member", new JobTestSupport.Condition() {
            public boolean holds() {
                return !StubServerAccess.roomMembers(101).contains(new Integer(1001));
            }
        });
    }

    /** The pixels other than the room's background in the top third of its lines, above where the note is drawn. */
    private static int inkAboveTheNote(BaseForm room, HintedList lines) {
        // The width is reduced by 3 pixels and the height is a third of the list's height.
        int[] pixels = JobTestSupport.paintedPixels(room, lines.getAbsoluteX(), lines.getAbsoluteY(),
            lines.getWidth() - 3, lines.getHeight() / 3); // without the scrollbar
        int ink = 0;
        for (int i = 0; i < pixels.length; i++) {
            ink += (pixels[i] & 0xFFFFFF) == 15132390 ? 0 : 1;
        }
        return ink;
    }
}
