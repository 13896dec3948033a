package unnamed;

/**
 * A one-line text field of the code screen.
 */
final class NameField extends TextBoxBase {

    NameField(ActivationCodeScreen screen, String text) {
        this.setText(text);
    }
}
