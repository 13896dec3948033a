package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import stubserver.StubServerAccess;

/**
 * Job 28: a new notification shows on the More tab's badge; the feed from More, where a "liked your photo"
 * item opens that photo's comments.
 */
public class NotificationsJobTest {
    @Test
    public void aLikeNotificationOpensThePhotoWithItsComments() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        StubServerAccess.notice(1001, "Trần Minh đã thích ảnh của bạn.");
        JobTestSupport.waitUntil("the badge of the new notice", new JobTestSupport.Condition() {
            public boolean holds() {
                return AppData.notificationCount == 1;
            }
        });
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(105);
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 1);
        NotificationForm notices = (NotificationForm) JobTestSupport.waitForForm(NotificationForm.class);
        assertEquals(0, AppData.notificationCount);
        Vector feed = ProfileCache.getInstance().getListC();
        assertEquals(7, feed.size());
        // An unselected row's white words stand on the form's dark background, not on white.
        HintedList rows = (HintedList) JobTestSupport.find(HintedList.class);
        int[] pixel = JobTestSupport.paintedPixels(notices, rows.getAbsoluteX() + 2, rows.getAbsoluteY() + rows.getRowTop(1) + 2, 1, 1);
        assertEquals(3094848, pixel[0] & 0xFFFFFF);
        int like = 0;
        while (((FeedItemParser) feed.elementAt(like)).getKind() != 1) {
            like++;
        }
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), like);
        final CommentScreen photo = (CommentScreen) JobTestSupport.waitForForm(CommentScreen.class);
        assertEquals(((FeedItemParser) feed.elementAt(like)).getItemId(), CommentScreen.getImageId(photo));
        JobTestSupport.waitUntil("the photo's likes", new JobTestSupport.Condition() {
            public boolean holds() {
                return photo.likeCount > 0;
            }
        });
        // The photo has no comments: the note shows right under the photo, without scrolling.
        final HintedList comments = CommentScreen.getCommentList(photo);
        JobTestSupport.waitUntil("the no-comments note in view", new JobTestSupport.Condition() {
            public boolean holds() throws Exception {
                return "Chưa có bình luận nào.".equals(JobTestSupport.hintText(comments)) && JobTestSupport.pixelsLike(
                    JobTestSupport.paintedPixels(photo, 0, comments.getAbsoluteY(), 240, 15), 0xFFFFFF) > 20;
            }
        });
    }
}
