package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 2 and 3: phone activation and the verification code. */
public class ActivationJobTest {
    @Test
    public void aNumberGetsACodeBySmsAndTheCodeSignsTheUserIn() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.waitForForm(ActivationScreen.class);
        JobTestSupport.tap(JobTestSupport.find(SearchField.class));
        JobTestSupport.typeText("0901000002");
        JobTestSupport.tap(JobTestSupport.find(ActionButton2.class));
        JobTestSupport.answer(true);
        JobTestSupport.waitForForm(ActivationCodeScreen.class);
        // The screen's first text is one line, and its block is one line high plus its padding.
        SelectableTextItem info = (SelectableTextItem) JobTestSupport.find(SelectableTextItem.class);
        Style style = info.getStyle();
        assertEquals(info.getTextStyle().getFont().size2() + style.getPadding(Style.TOP) + style.getPadding(Style.BOTTOM), info.getHeight());
        JobTestSupport.tap(JobTestSupport.find(TextBoxBase.class));
        JobTestSupport.typeText(JobTestSupport.activationCode("0901000002"));
        JobTestSupport.tap(JobTestSupport.find(Button.class));
        // An existing account is asked whether to keep its friend list, then offered suggestions.
        JobTestSupport.answer(true);
        JobTestSupport.waitForForm(FriendSuggestionsScreen.class);
        assertEquals(1002L, AppData.currentUserId);
        assertTrue(AppData.token.length() > 0);
    }
}
