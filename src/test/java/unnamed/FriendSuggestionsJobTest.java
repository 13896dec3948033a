package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 23: after activation the user deletes the whole friend list, then sees suggestions from the phone book. */
public class FriendSuggestionsJobTest {
    @Test
    public void theFriendListIsDeletedAndPhoneBookUsersAreSuggested() throws Exception {
        File book = File.createTempFile("phonebook", ".txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("Mai;0901000005\nNam;0901000006\n".getBytes("UTF-8"));
        out.close();
        System.setProperty("phone.phonebook", book.getPath());
        JobTestSupport.startPhone();
        JobTestSupport.waitForForm(ActivationScreen.class);
        JobTestSupport.tap(JobTestSupport.find(SearchField.class));
        JobTestSupport.typeText("0901000001");
        JobTestSupport.tap(JobTestSupport.find(ActionButton2.class));
        JobTestSupport.answer(true);
        JobTestSupport.waitForForm(ActivationScreen2.class);
        JobTestSupport.tap(JobTestSupport.find(TextBoxBase.class));
        JobTestSupport.typeText(JobTestSupport.activationCode("0901000001"));
        JobTestSupport.tap(JobTestSupport.find(Button.class));
        assertEquals("Bạn có muốn giữ lại danh sách bạn bè không?", JobTestSupport.answer(false).getString()); // delete all
        assertEquals("Bạn chắc chắn muốn xóa danh sách bạn bè?", JobTestSupport.answer(false).getString()); // sure
        JobTestSupport.waitUntil("the notice", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.current() instanceof NotifyDialog;
            }
        });
        assertEquals("Đã xóa danh sách bạn thành công.", JobTestSupport.answer(true).getString());
        assertTrue(StubServerAccess.friendsOf(1001).isEmpty());

        final HintedList list = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(FriendListScreen3.class), HintedList.class);
        JobTestSupport.waitUntil("the suggestions", new JobTestSupport.Condition() {
            public boolean holds() {
                return list.size() > 0;
            }
        });
        assertEquals(1, list.size()); // Đỗ Nam is blocked
        assertEquals(1005L, ((SessionBase) list.getModel().getItem(0)).getId());
        JobTestSupport.tapRow(list, 0);
        JobTestSupport.waitForForm(FriendProfileScreen.class);
        assertNotNull(JobTestSupport.findText(TextItem.class, "Võ Mai"));
    }
}
