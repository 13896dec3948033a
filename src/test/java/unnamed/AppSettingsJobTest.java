package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/** Job 32: the More tab's switches and auto-delete choice are saved when leaving and read by the next start. */
public class AppSettingsJobTest {
    @Test
    public void theSettingsChangedOnTheMoreTabAreThereAfterARestart() throws Exception {
        File dir = new File("target/job-" + System.nanoTime()).getAbsoluteFile();
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), AppSettingsJobTest.class.getName(), dir.getPath()).inheritIO().start();
        assertEquals("the first run", 0, first.waitFor());
        JobTestSupport.startPhone(dir, "file");
        JobTestSupport.waitForForm(FriendScreen.class);
        Vector rows = openSettingsTab();
        for (int i = 0; i < 4; i++) {
            assertFalse("switch " + i, ((TextLabel) rows.elementAt(i)).isChecked());
        }
        // The auto-delete rows: never, on sign-out, 1, 3 and 6 months.
        for (int i = 4; i < 9; i++) {
            assertEquals("choice " + i, i == 7, ((TextLabel) rows.elementAt(i)).isChecked());
        }
    }

    /** The first run: signs in, turns the four switches off, picks "3 months" and leaves for Chats. */
    public static void main(String[] args) {
        int status = 1;
        try {
            JobTestSupport.startPhone(new File(args[0]), "file");
            JobTestSupport.signInToChats("0901000001");
            Vector rows = openSettingsTab();
            for (int i = 0; i < 4; i++) {
                JobTestSupport.tap((Widget) rows.elementAt(i));
            }
            JobTestSupport.drag(120, 200, 60);
            JobTestSupport.tap((Widget) rows.elementAt(7));
            JobTestSupport.tapTab(-2);
            JobTestSupport.waitForForm(FriendScreen.class);
            status = 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        System.exit(status);
    }

    /** Opens More, then its settings tab; gives its switch rows and auto-delete rows. */
    private static Vector openSettingsTab() throws Exception {
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(104);
        Vector rows = new Vector();
        collect(DisplayController.getCurrentForm(), rows);
        assertEquals(9, rows.size());
        return rows;
    }

    private static void collect(Widget w, Vector rows) {
        if (w instanceof UnderlinedLabel || w instanceof OptionItem) {
            rows.addElement(w);
        }
        for (int i = 0; w instanceof Panel && i < ((Panel) w).getComponentCount(); i++) {
            collect(((Panel) w).getComponent(i), rows);
        }
    }
}
