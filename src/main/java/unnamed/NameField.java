package unnamed;

/**
 * A one-line text field of the code screen.
 */
final class NameField extends TextBoxBase {

    NameField(ActivationScreen2 screen, String text) {
        this.setText(text);
    }
}
