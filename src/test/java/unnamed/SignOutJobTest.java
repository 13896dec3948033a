package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/**
 * Job 37: More tab, sign out, confirm: the activation screen, and the server got the goodbye; the next
 * user's chat socket signs in as that user, and My profile shows that user's profile.
 */
public class SignOutJobTest {
    @Test
    public void signingOutSaysGoodbyeAndOpensTheActivationScreen() throws Exception {
        JobTestSupport.startPhone();
        FriendScreen chats = JobTestSupport.signInToChats("0901000003");
        MenuScreen bar = (MenuScreen) JobTestSupport.find(chats, MenuScreen.class);
        for (int i = 0; i < bar.getComponentCount(); i++) {
            if (((ActionSlotWidget) bar.getComponent(i)).getSlotType() == -4) {
                JobTestSupport.tap(bar.getComponent(i));
            }
        }
        JobTestSupport.waitForForm(PhotoScreen.class);
        // Two taps on the right of the tab bar: the third tab, with the account menu.
        ItemCarousel tabs = (ItemCarousel) JobTestSupport.find(ItemCarousel.class);
        for (int i = 0; i < 2; i++) {
            JobTestSupport.tap(tabs.getAbsoluteX() + tabs.getWidth() - 10, tabs.getAbsoluteY() + tabs.getHeight() / 2);
            Thread.sleep(600);
        }
        HintedList menu = (HintedList) JobTestSupport.find(HintedList.class);
        while (menu.getSelectedIndex() < menu.size() - 1) {
            JobTestSupport.key(-2);
        }
        assertEquals(-120, menu.getSelectedId());
        JobTestSupport.key(-5);
        JobTestSupport.answer(true);
        JobTestSupport.waitForForm(ActivationScreen.class);
        JobTestSupport.waitUntil("the goodbye of 1003", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.saidGoodbye(1003) && !StubServerAccess.isOnline(1003);
            }
        });
        // Signed out for good: the next start finds no user and no login token.
        AppData.loadInfo();
        AppData.loadToken();
        assertEquals(0L, AppData.currentUserId);
        assertEquals("", AppData.token);
        JobTestSupport.signIn("0901000005");
        JobTestSupport.waitUntil("the socket session of 1005", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.isOnline(1005);
            }
        });
        assertFalse(StubServerAccess.isOnline(1003));
        // My profile is the new user's, as the stand-in sends it (Lê Hoa's was loaded before).
        JobTestSupport.command(-103);
        JobTestSupport.waitForForm(FriendScreen.class);
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(103);
        JobTestSupport.waitUntil("Võ Mai's profile", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.findText(TextItem.class, "Võ Mai") != null
                    && JobTestSupport.findText(SelectableTextItem.class, "Kết bạn nhé!") != null;
            }
        });
    }
}
