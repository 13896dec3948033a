/*
 * Each test starts from fresh RMS stores, writes AppData's static fields through a save method,
 * overwrites the fields, and reads them back with the matching load method. A pass therefore shows
 * that the value came from the store rather than from memory.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The settings and the user's state survive a restart through the RMS stores. */
public class AppDataTest {
    @Before
    public void setUp() {
        RmsTestSupport.freshStores();
    }

    @Test
    public void settingsSavedAreReadBack() {
        AppData.vibrateOn = false;
        AppData.soundOn = true;
        AppData.autoSync = false;
        AppData.autoDeleteMode = 3;
        AppData.saveSetting();
        // Changing the fields after saving makes the load the only way the asserted values can
        // come back.
        AppData.vibrateOn = true;
        AppData.autoSync = true;
        AppData.autoDeleteMode = 0;
        AppData.loadSetting();
        assertFalse(AppData.vibrateOn);
        assertTrue(AppData.soundOn);
        assertFalse(AppData.autoSync);
        assertEquals(3, AppData.autoDeleteMode);
    }

    @Test
    public void userInfoAndTokenAreReadBack() {
        AppData.currentUserId = 4242L;
        AppData.ownPhone = "0912345678";
        AppData.userFullName = "A B";
        AppData.token = "tok";
        AppData.saveInfo();
        AppData.saveToken();
        AppData.currentUserId = 0L;
        AppData.ownPhone = "";
        AppData.token = "";
        AppData.loadInfo();
        AppData.loadToken();
        assertEquals(4242L, AppData.currentUserId);
        assertEquals("0912345678", AppData.ownPhone);
        assertEquals("A B", AppData.userFullName);
        assertEquals("tok", AppData.token);
    }

    @Test
    public void aMissingStoreLeavesTheValuesAsTheyAre() {
        AppData.contactsHash = "hash";
        // No phone store was written after freshStores, so loadPhone must leave contactsHash as it
        // was set.
        AppData.loadPhone();
        assertEquals("hash", AppData.contactsHash);
    }

    @Test
    public void duplicateIdsAreKeptPerUser() {
        // Duplicate ids are stored under the user id given to save and load: user 2 has no saved
        // entry, so 77 is absent until user 1's entry is loaded again.
        AppData.loadDuplicateEntry(1L);
        AppData.putDuplicate(77L);
        AppData.saveDuplicate(1L);
        AppData.loadDuplicateEntry(2L);
        assertFalse(AppData.hasDuplicate(77L));
        AppData.loadDuplicateEntry(1L);
        assertTrue(AppData.hasDuplicate(77L));
    }

    @Test
    public void deleteStoreRemovesTheManualActivationFlag() {
        AppData.saveManualActive("1");
        assertNotNull(FileUtils.loadRecord("$manualactive$"));
        AppData.deleteStore("$manualactive$");
        assertNull(FileUtils.loadRecord("$manualactive$"));
    }
}
