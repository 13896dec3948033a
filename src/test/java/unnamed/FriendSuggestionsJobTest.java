/*
 * Writes a temporary phone book and points the phone at it before start-up. The test activates
 * 0901000001 and deletes the whole friend list. It then checks the suggestion pages: 51 rows with
 * the "load more" row last, avatars loaded as the page scrolls, and one more row on page 2.
 * Finally it checks which uids were suggested and that tapping the last one opens that user's
 * profile.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;

import stubserver.StubServerAccess;

/**
 * Job 23: after activation the user deletes the whole friend list, then sees suggestions from the
 * phone book, a page of 50 with their avatars and then the next.
 */
public class FriendSuggestionsJobTest {
    @Test
    public void theFriendListIsDeletedAndPhoneBookUsersAreSuggested() throws Exception {
        // The book holds Mai, Nam and 50 numbers from 0903000010 to 0903000059.
        File book = File.createTempFile("phonebook", ".txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("Mai;0901000005\nNam;0901000006\n".getBytes("UTF-8"));
        for (int i = 10; i < 60; i++) {
            out.write(("Bạn;09030000" + i + "\n").getBytes("UTF-8"));
        }
        out.close();
        // The property must be set before startPhone so the phone reads this book.
        System.setProperty("phone.phonebook", book.getPath());
        JobTestSupport.startPhone();
        // The server users for the 50 numbers are created after start-up.
        for (int i = 10; i < 60; i++) {
            StubServerAccess.createUser("09030000" + i);
        }
        JobTestSupport.waitForForm(ActivationScreen.class);
        JobTestSupport.tap(JobTestSupport.find(SearchField.class));
        JobTestSupport.typeText("0901000001");
        JobTestSupport.tap(JobTestSupport.find(ActionButton2.class));
        JobTestSupport.answer(true);
        JobTestSupport.waitForForm(ActivationCodeScreen.class);
        JobTestSupport.tap(JobTestSupport.find(TextBoxBase.class));
        JobTestSupport.typeText(JobTestSupport.activationCode("0901000001"));
        JobTestSupport.tap(JobTestSupport.find(Button.class));
        // Both questions are answered no; the texts asked are checked, and the list is deleted.
        assertEquals("Bạn có muốn giữ lại danh sách bạn bè không?", JobTestSupport.answer(false).getString()); // delete all
        assertEquals("Bạn chắc chắn muốn xóa danh sách bạn bè?", JobTestSupport.answer(false).getString()); // sure
        JobTestSupport.waitUntil("the notice", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.current() instanceof NotifyDialog;
            }
        });
        assertEquals("Đã xóa danh sách bạn thành công.", JobTestSupport.answer(true).getString());
        assertTrue(StubServerAccess.friendsOf(1001).isEmpty());

        final BaseForm suggestions = JobTestSupport.waitForForm(FriendSuggestionsScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(suggestions, HintedList.class);
        JobTestSupport.waitUntil("the suggestions", new JobTestSupport.Condition() {
            public boolean holds() {
                return list.size() > 0;
            }
        });
        assertEquals(51, list.size()); // 50 of the 51 (Đỗ Nam is blocked), then "load more"
        // Row 50 has id -113, the "load more" row.
        assertEquals(-113L, ((SessionBase) list.getModel().getItem(50)).getId());
        // A row in view shows its avatar (the face's colour), though the page has more than ten rows.
        JobTestSupport.waitUntil("the avatar of the second row", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.pixelsLike(JobTestSupport.rowPixels(suggestions, list, 1), 0xFFE0C4) > 30;
            }
        });
        // Down the page each row's avatar comes (50, more than the phone keeps in memory); back
        // at the top the first rows show theirs again.
        final File cache = new File(System.getProperty("user.home"), ".microemulator/filesystem/C:/predefgallery/predefphotos/cache");
        // Each drag pulls the list up 200 pixels, and the whole 240x320 form is painted so rows
        // coming into view draw.
        for (int i = 0; i < 15; i++) {
            JobTestSupport.drag(120, 250, 50);
            JobTestSupport.paintedPixels(suggestions, 0, 0, 240, 320);
            Thread.sleep(1000);
        }
        JobTestSupport.waitUntil("the avatars of the page", new JobTestSupport.Condition() {
            public boolean holds() {
                // At least 50 cached files means every avatar on the page was fetched.
                return cache.list() != null && cache.list().length >= 50;
            }
        });
        for (int i = 0; i < 15; i++) {
            JobTestSupport.drag(120, 50, 250);
        }
        JobTestSupport.waitUntil("the avatar of the second row, back at the top", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.pixelsLike(JobTestSupport.rowPixels(suggestions, list, 1), 0xFFE0C4) > 30;
            }
        });
        Vector ids = new Vector();
        for (int i = 0; i < 50; i++) {
            ids.addElement(new Long(((SessionBase) list.getModel().getItem(i)).getId()));
        }
        list.setSelectedIndex(50); // the last row, far down the form: chosen with the select key
        JobTestSupport.key(-5);
        JobTestSupport.waitUntil("page 2", new JobTestSupport.Condition() {
            public boolean holds() {
                // Page 2 holds the one remaining suggestion: 51 users minus the 50 already shown.
                return list.size() == 1;
            }
        });
        assertFalse("the row shows, not the loading text", list.isHintVisible());
        SessionBase last = (SessionBase) list.getModel().getItem(0);
        ids.addElement(new Long(last.getId()));
        assertTrue(ids.contains(new Long(1005L)));
        // Nam (1006) is never suggested, and the "load more" row is not among the collected ids.
        assertFalse(ids.contains(new Long(1006L)) || ids.contains(new Long(-113L)));
        JobTestSupport.tapRow(list, 0);
        JobTestSupport.waitForForm(FriendProfileScreen.class);
        assertNotNull(JobTestSupport.findText(TextItem.class, last.getName()));
    }
}
