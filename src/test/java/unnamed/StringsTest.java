package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** No string table ships, so every id shows as its placeholder. */
public class StringsTest {
    @Test
    public void aMissingEntryShowsTheId() {
        Strings.load();
        assertEquals("#84", Strings.get(84));
        assertEquals("#84", Strings.getString(84));
        assertEquals("#0", Strings.format(0, new String[] {"1", "2"}));
    }
}
