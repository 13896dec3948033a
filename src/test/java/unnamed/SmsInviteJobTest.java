package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 22: invite friends by SMS: the phone's SMS editor is asked to open with the user's name and number. */
public class SmsInviteJobTest {
    @Test
    public void theSmsEditorIsOpenedWithTheInvitation() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-3);
        HintedList menu = (HintedList) JobTestSupport.find(JobTestSupport.waitForForm(ConnectScreen.class), HintedList.class);
        JobTestSupport.tapRow(menu, 3);
        JobTestSupport.waitUntil("the platform request", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.platformRequests.size() == 1;
            }
        });
        assertEquals("localapp://sms/compose?body=Nguyễn%20Lan%20(0901000001)" + StringUtil.replace(Strings.get(135), " ", "%20"),
            JobTestSupport.platformRequests.elementAt(0));
        assertSame(DisplayController.getCanvas(), JobTestSupport.current()); // no error shown
    }
}
