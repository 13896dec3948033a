package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The parameters a screen is opened with. */
public class BundleTest {
    @Test
    public void namedValuesAreStoredAndRemovedByNull() {
        Bundle b = new Bundle();
        b.put("NAME", "x");
        b.putString("DOB", "1.1.2000");
        assertEquals("x", b.get("NAME"));
        assertEquals("1.1.2000", b.a("DOB"));
        b.put("NAME", null);
        assertNull(b.get("NAME"));
    }

    @Test
    public void theCommandStandsForTheActionWhenNoneIsSet() {
        Bundle b = new Bundle();
        b.setCommand(7);
        assertEquals(7, b.getAction());
        b.setAction(10);
        assertEquals(10, b.getAction());
    }

    @Test
    public void theSavedListPositionIsReadBack() {
        Bundle b = new Bundle();
        b.setIndex(3);
        b.setOffset(40);
        assertEquals(3, b.getSavedIndex());
        assertEquals(40, b.getSavedOffset());
    }
}
