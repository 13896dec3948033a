package unnamed;

/**
 * The date-of-birth field of the profile form. It holds the date as text, in the form the
 * profile gives it (dob2) and the account update sends back.
 */
final class DateForm extends TextBoxBase {

    public final void setDate(String date) {
        setText(date == null ? "" : date);
    }

    /** The date typed, trimmed; "" when none. */
    public final String getDateString() {
        return getText().trim();
    }
}
