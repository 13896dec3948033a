package unnamed;

/**
 * The look of a plain text button: centred white text on a rounded background, blue when idle,
 * darker when focused and pink while pressed.
 */
public final class ButtonStyles {
    private ButtonStyles() {
    }

    public static void apply(Widget button) {
        style(button.getUnselectedStyle(), 0x3485c7);
        style(button.getSelectedStyle(), 0x0c81d0);
        style(button.getPressedStyle(), 0xff9db9);
    }

    private static void style(Style s, int color) {
        s.setBorder(ButtonStyle.create(10, 10, color));
        s.setFgColor(0xffffff);
        s.setAlignment(Style.CENTER);
        s.setFont(IconRegistry.titleFont);
    }
}
