package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 21: hot photos: the thumbnail grid, then a photo's popup: view it, report it, its owner's profile. */
public class HotPhotosJobTest {
    @Test
    public void aHotPhotoIsViewedReportedAndItsOwnerOpened() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-3);
        HintedList menu = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(ConnectScreen.class), HintedList.class);
        JobTestSupport.tapRow(menu, 2);
        final ThumbnailListScreen grid =
            (ThumbnailListScreen) JobTestSupport.find(JobTestSupport.waitForForm(PhotoDetailScreen.class), ThumbnailListScreen.class);
        JobTestSupport.waitUntil("the grid", new JobTestSupport.Condition() {
            public boolean holds() {
                // The first cell must exist and have finished loading before its ItemInfo is read.
                return grid.getComponentCount() > 0 && ((ItemSelectEvent) grid.getComponent(0)).isLoaded();
            }
        });
        final ItemInfo photo = ((ItemSelectEvent) grid.getComponent(0)).getItem();

        JobTestSupport.tap(grid.getComponent(0));
        JobTestSupport.choose("Xem ảnh");
        // The saved file is named by the part after the last slash. With no slash, lastIndexOf
        // gives -1 and the whole name is used.
        final String file = AppData.albumDir + photo.getName().substring(photo.getName().lastIndexOf('/') + 1);
        JobTestSupport.waitUntil("the photo saved to the album and opened", new JobTestSupport.Condition() {
            public boolean holds() {
                return FileUtils.fileExists(file) && JobTestSupport.current() == DisplayController.getCanvas();
            }
        });

        JobTestSupport.tap(grid.getComponent(0));
        JobTestSupport.choose("Báo xấu ảnh");
        JobTestSupport.answer(true);
        JobTestSupport.waitUntil("the notice", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.current() instanceof NotifyDialog;
            }
        });
        assertEquals("Đã báo nội dung xấu thành công", JobTestSupport.answer(true).getString());
        String report = StubServerAccess.abuseReports();
        // The report JSON must carry the photo's timestamp as objectid, its createdAt as uidto,
        // and type 1.
        assertTrue(report, report.indexOf("\"objectid\":\"" + photo.getTimestamp() + "\"") > 0
            && report.indexOf("\"uidto\":\"" + photo.getCreatedAt() + "\"") > 0 && report.indexOf("\"type\":1") > 0);

        JobTestSupport.tap(grid.getComponent(0));
        JobTestSupport.choose(Strings.get(265));
        JobTestSupport.waitForForm(FriendProfileScreen.class);
        assertNotNull(JobTestSupport.findText(TextItem.class, photo.getAddress()));
    }
}
