package unnamed;

/**
 * Characters a display name may not contain (checked by the profile form).
 */
final class CharTable {
    static final char[] specialChars = {
        '~', '`', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '_', '=', '+',
        '[', ']', '{', '}', '\\', '|', ';', ':', '\'', '"', ',', '.', '<', '>', '/', '?'
    };
}
