/*
 * Checks that ContactList treats int arguments as positions and long arguments as keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ContactListTest {

    @Test
    public void intArgumentsArePositionsAndLongsAreKeys() {
        ContactList list = new ContactList();
        list.put(30L, "c");
        list.put(10L, "a");
        // Trace: [c, a] becomes [c, b, a]. Putting key 10 again then replaces a's value with A in
        // place instead of adding a row.
        list.insertAt(1, 20L, "b");
        list.put(10L, "A");
        assertEquals("c", list.get(0));
        assertEquals("b", list.get(1));
        assertEquals("A", list.get(10L));
        assertEquals(20L, list.keyAt(1));
        // Removing position 0 drops key 30 as well, leaving [b, A].
        list.removeAt(0);
        assertFalse(list.containsKey(30L));
        assertEquals("b", list.getAt(0));
        assertEquals(2, list.size());
    }
}
