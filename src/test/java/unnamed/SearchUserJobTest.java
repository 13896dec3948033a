/*
 * Opens the friend search from the suggestions screen's header and searches twice with the same
 * field and button. An unknown number must leave the empty list showing the expected hint, drawn
 * largely in white. A known phone number must open that user's profile. Going back returns to the
 * search with the single match listed as a visible row, and tapping that row opens the profile
 * again.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 24: search a user by phone number or id from the suggestions' header: no match, then a match's profile and back to it listed, and the listed match opens it again. */
public class SearchUserJobTest {
    @Test
    public void aSearchByPhoneNumberOpensTheMatchAfterANoMatch() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-3);
        HintedList menu = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(ConnectScreen.class), HintedList.class);
        // Row 4 of the connect screen's menu leads to the suggestions screen.
        JobTestSupport.tapRow(menu, 4);
        JobTestSupport.tap(JobTestSupport.find(JobTestSupport.waitForForm(FriendSuggestionsScreen.class), IconLabel.class));
        BaseForm search = JobTestSupport.waitForForm(FriendSearchForm.class);
        final HintedList results = (HintedList) JobTestSupport.find(HintedList.class);

        JobTestSupport.tap(JobTestSupport.find(SearchField.class));
        JobTestSupport.typeText("999999");
        JobTestSupport.tap(JobTestSupport.find(ActionButton2.class));
        JobTestSupport.waitUntil("no match", new JobTestSupport.Condition() {
            public boolean holds() throws Exception {
                return Strings.get(227).equals(JobTestSupport.hintText(results));
            }
        });
        // Counts near-white pixels over the list's whole painted area; more than 20 shows the note
        // is drawn in white.
        assertTrue("the note in white on the dark screen", JobTestSupport.pixelsLike(JobTestSupport.paintedPixels(search,
            results.getAbsoluteX(), results.getAbsoluteY(), results.getWidth(), results.getHeight()), 0xFFFFFF) > 20);

        JobTestSupport.tap(JobTestSupport.find(SearchField.class));
        JobTestSupport.typeText("0901000004");
        JobTestSupport.tap(JobTestSupport.find(ActionButton2.class));
        JobTestSupport.waitForForm(FriendProfileScreen.class);
        assertNotNull(JobTestSupport.findText(TextItem.class, "Phạm Tuấn"));

        JobTestSupport.command(-104); // back to the search, which lists the match
        HintedList found = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(FriendSearchForm.class), HintedList.class);
        // Exactly one row is listed after the return, so the search keeps its result.
        assertEquals(1, found.size());
        assertFalse("the row shows, not the hint", found.isHintVisible());
        JobTestSupport.tapRow(found, 0);
        JobTestSupport.waitForForm(FriendProfileScreen.class);
    }
}
