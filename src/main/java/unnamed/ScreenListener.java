package unnamed;

/**
 * Told what was chosen in the emoticon picker (MainScreen): the emoticon's code, or null when the
 * picker was closed without a choice.
 */
public interface ScreenListener {

    void onSelected(String code);
}
