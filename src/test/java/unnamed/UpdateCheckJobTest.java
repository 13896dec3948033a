/*
 * Signs in, waits for the session's automatic update check, then taps the fifth row of the More
 * tab's menu twice. The first tap must give a notice with string 169. After the server side
 * publishes version 1.8, the second tap must give a ConditionalDialog titled with the download
 * link, and accepting it must put that link among the platform requests.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 35: "check for updates" says the version is the latest, and offers a newer one, opening its link. */
public class UpdateCheckJobTest {
    @Test
    public void noUpdateIsReportedAndANewerVersionIsOfferedAndOpened() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        // The manual check starts only once AppData.updateChecked is set by the automatic one.
        JobTestSupport.waitUntil("the automatic check of the session", new JobTestSupport.Condition() {
            public boolean holds() {
                return AppData.updateChecked;
            }
        });
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(105);
        HintedList menu = (HintedList) JobTestSupport.find(HintedList.class);
        JobTestSupport.tapRow(menu, 4);
        JobTestSupport.answer(Strings.get(169), true);
        String url = "http://download.example/app/messenger-1.8.jad";
        // The newer version is published only after the first check, so the same row gives the two
        // different answers.
        StubServerAccess.publishVersion("1.8", url);
        JobTestSupport.tapRow(menu, 4);
        JobTestSupport.waitUntil("the update offer", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.current() instanceof ConditionalDialog;
            }
        });
        // The offer's title is the download link itself.
        assertEquals(url, JobTestSupport.current().getTitle());
        JobTestSupport.answer(true);
        JobTestSupport.waitUntil("the link opened", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.platformRequests.contains("http://download.example/app/messenger-1.8.jad");
            }
        });
    }
}
