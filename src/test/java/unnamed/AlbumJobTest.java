/*
 * Signs in, opens my photos via tab -4 and the "Xem ảnh" button, and waits for the album's
 * commentList to hold three photos. Viewing the first photo must write p50000.jpg into
 * AppData.albumDir. Deleting it goes through the menu, a confirmation and a second dialog, after
 * which both the list and the stub server's photo count for user 1001 drop to two.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 26: my album from My profile: a photo is viewed, then deleted after a confirmation. */
public class AlbumJobTest {
    @Test
    public void aPhotoOfMyAlbumIsViewedAndDeleted() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-4);
        JobTestSupport.waitForForm(PhotoScreen.class);
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, "Xem ảnh"));
        final PhotoDetailScreen album = (PhotoDetailScreen) JobTestSupport.waitForForm(PhotoDetailScreen.class);
        JobTestSupport.waitUntil("my 3 photos", new JobTestSupport.Condition() {
            public boolean holds() {
                return album.commentList.getComponentCount() == 3;
            }
        });
        JobTestSupport.tap(album.commentList.getComponent(0));
        JobTestSupport.choose("Xem ảnh");
        JobTestSupport.waitUntil("the photo saved and opened", new JobTestSupport.Condition() {
            public boolean holds() {
                return FileUtils.fileExists(AppData.albumDir + "p50000.jpg");
            }
        });
        JobTestSupport.tap(album.commentList.getComponent(0));
        JobTestSupport.choose("Xóa ảnh");
        JobTestSupport.answer(true);
        // The first answer confirms the delete; the second answers the result dialog, whose text
        // must be string 300.
        assertEquals(Strings.get(300), JobTestSupport.answer(true).getString());
        assertEquals(2, album.commentList.getComponentCount());
        assertEquals(2, StubServerAccess.photoCount(1001));
    }
}
