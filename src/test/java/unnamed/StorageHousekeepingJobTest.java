package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** Job 40: in a session, cache files over 7 days old and stored files over 30 days old are deleted. */
public class StorageHousekeepingJobTest {
    private static final long DAY = 86400000L;

    @Test
    public void oldCacheAndStoredFilesGoAndRecentOnesStay() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        File root = new File(System.getProperty("user.home"), ".microemulator/filesystem/C:/predefgallery/predefphotos");
        long now = System.currentTimeMillis();
        final File oldCache = file(new File(root, "cache/old-avatar"), now - 8 * DAY);
        File recentCache = file(new File(root, "cache/recent-avatar"), now - 6 * DAY);
        // Stored files (photos, voice clips...) are named by the time they were made.
        final File oldStored = file(new File(root, "files/" + (now - 31 * DAY) + ".jpg"), now);
        File recentStored = file(new File(root, "files/" + (now - 29 * DAY) + ".amr"), now);
        // The phone has been on for 90 s: the watchdog's next turn runs both clean-ups.
        ChatController.setCacheCleanElapsed(ChatController.getInstance(), 93000);
        ChatController.setStorageCleanElapsed(ChatController.getInstance(), 93000);
        JobTestSupport.waitUntil("the old files deleted", new JobTestSupport.Condition() {
            public boolean holds() {
                return !oldCache.exists() && !oldStored.exists();
            }
        });
        assertTrue(recentCache.exists());
        assertTrue(recentStored.exists());
    }

    private static File file(File f, long modified) throws Exception {
        assertTrue(f.getParentFile().isDirectory());
        new java.io.FileOutputStream(f).close();
        f.setLastModified(modified);
        return f;
    }
}
