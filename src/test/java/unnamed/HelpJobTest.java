package unnamed;

import org.junit.Test;

/** Job 41: the Help soft key of the first screen opens the help pages on the phone. */
public class HelpJobTest {
    @Test
    public void theHelpSoftKeyOpensTheHelpPages() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.waitForForm(ActivationScreen.class);
        JobTestSupport.command(-1);
        JobTestSupport.waitUntil("the help pages opened", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.platformRequests.contains(Strings.get(140));
            }
        });
    }
}
