/*
 * Walks the app from sign-in through tab -4, More tab 105 and row 5 of its list to the About form.
 * It expects the string-table text 263 followed by " 2.1.1", taps the list entry, then polls until
 * JobTestSupport.platformRequests holds string 142.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 36: the About screen shows the version and its links, and a link opens on the phone. */
public class AboutJobTest {
    @Test
    public void theAboutScreenOpensItsWebLink() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(105);
        JobTestSupport.drag(120, 200, 60);
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 5);
        JobTestSupport.waitForForm(AboutForm.class);
        assertNotNull(JobTestSupport.findText(TextItem.class, Strings.get(263) + " 2.1.1"));
        JobTestSupport.tap(JobTestSupport.find(ListEntryItem.class));
        // The request is polled for rather than asserted at once, so it may arrive after tap
        // returns.
        JobTestSupport.waitUntil("the web site opened", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.platformRequests.contains(Strings.get(142));
            }
        });
    }
}
