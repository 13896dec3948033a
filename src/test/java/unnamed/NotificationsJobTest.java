package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 28: the notification feed from More, where a "liked your photo" item opens that photo's comments. */
public class NotificationsJobTest {
    @Test
    public void aLikeNotificationOpensThePhotoWithItsComments() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(105);
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 1);
        JobTestSupport.waitForForm(NotificationForm.class);
        Vector feed = ProfileCache.getInstance().getListC();
        assertEquals(6, feed.size());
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
    }
}
