package unnamed;

import java.util.Vector;

/**
 * Keeps the text fields made so far, and the width that text in a list row wraps at.
 */
public final class FormManager {
    /** Width of the text beside a 35-pixel avatar in a list row. */
    public static int contentWidth = AppData.screenWidth - 60;

    private static final Vector fields = new Vector();

    private FormManager() {
    }

    public static void register(Object field) {
        if (!fields.contains(field)) {
            fields.addElement(field);
        }
    }
}
