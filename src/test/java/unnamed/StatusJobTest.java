package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 29: my profile on the More tab, and a new status that reaches the server. */
public class StatusJobTest {
    @Test
    public void aNewStatusIsSavedOnTheServer() throws Exception {
        JobTestSupport.startPhone();
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-4);
        JobTestSupport.waitForForm(PhotoScreen.class);
        JobTestSupport.waitUntil("my name", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.findText(TextItem.class, "Nguyễn Lan") != null;
            }
        });
        rowsScrollAboveTheBottomBar();
        JobTestSupport.showMoreTab(104);
        JobTestSupport.showMoreTab(103);
        rowsScrollAboveTheBottomBar();
        JobTestSupport.tap(JobTestSupport.find(SelectableTextItem.class));
        BaseForm dialog = JobTestSupport.waitForForm(InputForm.class);
        // The dialog comes up whole, its buttons inside its frame, on its own dark background.
        Widget update = JobTestSupport.find(ActionButton2.class);
        assertTrue(update.getAbsoluteY() + update.getHeight() <= dialog.getY() + dialog.getHeight());
        Widget field = JobTestSupport.find(SearchField.class);
        int[] pixel = JobTestSupport.paintedPixels(dialog, field.getAbsoluteX() + 10, field.getAbsoluteY() - 3, 1, 1);
        assertEquals(3094848, pixel[0] & 0xFFFFFF);
        JobTestSupport.tap(field);
        JobTestSupport.typeText("Đi biển cuối tuần");
        JobTestSupport.tap(JobTestSupport.find(ActionButton2.class));
        assertEquals("Cập nhật cảm nghĩ thành công.", JobTestSupport.answer(true).getString());
        assertEquals("Đi biển cuối tuần", StubServerAccess.status(1001));
        JobTestSupport.waitForForm(PhotoScreen.class);
        assertEquals("Đi biển cuối tuần", ((SelectableTextItem) JobTestSupport.find(SelectableTextItem.class)).getText());
    }

    /** The bottom bar is on screen, and a drag brings the profile's last row up above it (and back). */
    private static void rowsScrollAboveTheBottomBar() throws Exception {
        Widget bar = JobTestSupport.find(MenuScreen.class);
        assertTrue(bar.getAbsoluteY() + bar.getHeight() <= DisplayController.getCurrentForm().getHeight());
        JobTestSupport.drag(120, bar.getAbsoluteY() - 10, 60);
        Widget lastRow = ((Panel) JobTestSupport.find(ContactForm.class)).getComponent(3);
        assertTrue(lastRow.getAbsoluteY() + lastRow.getHeight() <= bar.getAbsoluteY());
        JobTestSupport.drag(120, 60, bar.getAbsoluteY() - 10);
    }
}
