/*
 * Drives the app in the emulator from the photo screen into the album, opens the first photo's
 * comments, and checks each step against the stub server. The list fills with two rows. A like and
 * then an unlike change the server's like state for user 1001 and photo 50000. A comment typed
 * into the share dialog reaches the server, joins the list as a third row and scrolls into view.
 * The server is then given 54 more comments, and the photo is reopened to check that the 57th ends
 * the list. Each check polls a condition, because screens fill from the network on other threads.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 27: a photo's comments from the album: like, unlike, and a new comment that joins the list. */
public class PhotoCommentsJobTest {
    @Test
    public void aPhotoIsLikedUnlikedAndCommented() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-4);
        JobTestSupport.waitForForm(PhotoScreen.class);
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, "Xem ảnh"));
        final PhotoDetailScreen album = (PhotoDetailScreen) JobTestSupport.waitForForm(PhotoDetailScreen.class);
        JobTestSupport.waitUntil("my photos", new JobTestSupport.Condition() {
            public boolean holds() {
                // The album's rows load asynchronously, so the test waits for at least one row
                // before tapping the first.
                return album.commentList.getComponentCount() > 0;
            }
        });
        JobTestSupport.tap(album.commentList.getComponent(0));
        JobTestSupport.choose("Bình luận");
        final CommentScreen photo = (CommentScreen) JobTestSupport.waitForForm(CommentScreen.class);
        final HintedList comments = CommentScreen.getCommentList(photo);
        JobTestSupport.waitUntil("the 2 comments", new JobTestSupport.Condition() {
            public boolean holds() {
                return comments.getModel().size() == 2;
            }
        });
        // The list shows a hint text while it has no rows; with two rows in its model, the hint
        // must be hidden.
        assertFalse("the comments show, not the loading text", comments.isHintVisible());
        JobTestSupport.tap(JobTestSupport.find(LikeButton.class));
        JobTestSupport.answer(Strings.get(293), true);
        // The server's like state is read right after the confirmation is answered, so the like
        // must already be recorded by then.
        assertTrue(StubServerAccess.likes(1001, 50000));
        JobTestSupport.tap(JobTestSupport.find(LikeButton.class));
        JobTestSupport.answer("Bạn đã bỏ thích thành công", true);
        assertFalse(StubServerAccess.likes(1001, 50000));
        JobTestSupport.tap(JobTestSupport.find(ShareButton.class));
        BaseForm dialog = JobTestSupport.waitForForm(SendDialog.class);
        // Its title comes up on the dialog's own background, not as a focused (blue) bar.
        Widget title = JobTestSupport.findText(TextItem.class, "Bình luận");
        // Samples one pixel two pixels inside the title's top-left corner and compares only its
        // RGB bits, masking off alpha.
        assertEquals(3094848, JobTestSupport.paintedPixels(dialog, title.getAbsoluteX() + 2, title.getAbsoluteY() + 2, 1, 1)[0] & 0xFFFFFF);
        Widget send = JobTestSupport.findText(ActionButton2.class, "Gửi");
        // The send button's bottom edge must not pass the dialog's bottom edge.
        assertTrue("the dialog's buttons inside it", send.getAbsoluteY() + send.getHeight() <= dialog.getY() + dialog.getHeight());
        JobTestSupport.tap(JobTestSupport.find(SearchField.class));
        JobTestSupport.typeText("Tuyệt vời");
        JobTestSupport.tap(send);
        // Sending closes the dialog; waiting for the comment screen again confirms the return
        // before the list is checked.
        JobTestSupport.waitForForm(CommentScreen.class);
        JobTestSupport.waitUntil("3 comments", new JobTestSupport.Condition() {
            public boolean holds() {
                return comments.getModel().size() == 3;
            }
        });
        JobTestSupport.waitUntil("the list as tall as its 3 rows", new JobTestSupport.Condition() {
            public boolean holds() {
                // getRowTop(3) is where a fourth row would start, so it marks the bottom of the
                // third row; the list must be at least that tall to hold all three.
                return comments.getHeight() >= comments.getRowTop(3);
            }
        });
        // The new row comes into view: the panel around the list scrolls down to it.
        JobTestSupport.waitUntil("the new comment in view", new JobTestSupport.Condition() {
            public boolean holds() {
                Panel view = comments.getParent();
                // The new row's top on screen is the list's absolute Y plus the row's offset minus
                // the list's scroll; the row is in view once that point is no lower than the
                // bottom of the surrounding panel.
                return comments.getAbsoluteY() + comments.getRowTop(3) - comments.getScrollY() <= view.getAbsoluteY() + view.getHeight();
            }
        });
        assertEquals("Tuyệt vời", StubServerAccess.lastComment(50000));

        // 57 comments, a total that no page size of 5 to 9 divides evenly: the newest still show.
        StubServerAccess.addComments(50000, 1002, 54);
        // The 3 comments already on photo 50000 plus the 54 added make 57; no page size from 5 to
        // 9 divides 57 evenly, so the last page is a partial one.
        JobTestSupport.tap(JobTestSupport.find(BackButton.class));
        final PhotoDetailScreen back = (PhotoDetailScreen) JobTestSupport.waitForForm(PhotoDetailScreen.class);
        JobTestSupport.waitUntil("my photos again", new JobTestSupport.Condition() {
            public boolean holds() {
                // commentList is also checked for null, because the returned screen can still lack
                // its list when it first shows.
                return back.commentList != null && back.commentList.getComponentCount() > 0;
            }
        });
        JobTestSupport.tap(back.commentList.getComponent(0));
        JobTestSupport.choose("Bình luận");
        final HintedList newest = CommentScreen.getCommentList((CommentScreen) JobTestSupport.waitForForm(CommentScreen.class));
        JobTestSupport.waitUntil("the 57th comment last", new JobTestSupport.Condition() {
            public boolean holds() {
                // An empty list yields null, so the condition stays false until rows arrive;
                // otherwise it reads the last row's tags, and the first tag must be "57".
                String[] lines = newest.size() == 0 ? null : ((ContentItem) newest.getModel().getItem(newest.size() - 1)).getTags();
                return lines != null && lines[0].equals("57");
            }
        });
    }
}
