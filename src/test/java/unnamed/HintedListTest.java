/*
 * Unit tests of HintedList whose rows come from a counting ViewFactory of fixed 100x20 widgets.
 * They cover clearing a list backed by a CommentModel, painting rows that arrived while the
 * loading hint was shown, and firing the selected row while the list is suppressed.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class HintedListTest {
    /** How many row views the lists built so far (a painted row is built first). */
    private static int views;

    /** Rows that are plain 20 px widgets (no fonts needed). */
    private static final ViewFactory ROWS = new ViewFactory() {
        public Widget createView(CommandEvent host, Object object, int position, boolean isSelected) {
            // Counted so a test can tell how many row views one paint built.
            views++;
            Widget row = new Widget();
            row.setPreferredSize(new Size(100, 20));
            return row;
        }

        public Widget createDefaultView() {
            return null;
        }
    };

    /** A list whose rows are ROWS. */
    private static HintedList list() {
        HintedList list = new HintedList();
        list.onSelectionChanged(ROWS);
        return list;
    }

    @Test
    public void clearingAListShownThroughAModelEmptiesThatModelAndKeepsIt() {
        HintedList list = list();
        CommentModel model = new CommentModel();
        list.setModel(model);
        Vector rows = new Vector();
        rows.addElement("a");
        model.setItems(rows);
        list.clearItems();
        assertSame(model, list.getModel());
        assertEquals(0, list.size());
        assertEquals(1, rows.size()); // the caller's rows are not touched
        // Setting the same Vector again brings the size back to 1, so clearItems left the model
        // attached to the list.
        model.setItems(rows);
        assertEquals(1, list.size());
    }

    @Test
    public void rowsThatCameWhileLoadingArePaintedOnceTheirViewsAreSet() {
        HintedList list = list();
        list.setWidth(100);
        list.setHeight(100);
        // The loading hint is up when the rows arrive, which is the case this test covers.
        list.showLoading("loading");
        Vector rows = new Vector();
        rows.addElement("a");
        list.setItems(rows);
        list.onSelectionChanged(ROWS); // as the nearby and suggestions screens do when their rows come
        // Reset after setup, so only views built by the paint below are counted.
        views = 0;
        list.paint(new Graphics2(new javax.microedition.lcdui.Graphics() { // draws nothing, clipped to nothing
            public int getColor() { return 0; }
            public int getClipX() { return 0; }
            public int getClipY() { return 0; }
            public int getClipWidth() { return 0; }
            public int getClipHeight() { return 0; }
            public void clipRect(int x, int y, int w, int h) { }
            public void setClip(int x, int y, int w, int h) { }
        }));
        // A 100 px high list holds the single 20 px row, so exactly one view must have been built.
        assertEquals(1, views);
    }

    @Test
    public void aSuppressedListStillFiresItsSelectedRow() {
        HintedList list = list();
        Vector rows = new Vector();
        rows.addElement("a");
        list.setItems(rows);
        list.setSuppressed(true);
        final Vector fired = new Vector();
        list.setCommandListener(new CommandListener2() {
            public void handleEvent(Event e) {
                fired.addElement(e.getSource());
            }
        });
        list.setSelectedIndex(0);
        // fire() must deliver one event whose source is the list itself, even though
        // setSuppressed(true) was called.
        list.fire();
        assertEquals(1, fired.size());
        assertSame(list, fired.elementAt(0));
    }
}
