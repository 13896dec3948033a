package unnamed;

/**
 * Listener of a button bar (MenuScreen): onOption gets the type of the button chosen. A screen
 * with the bottom bar repaints it in layoutBottomBar (after its badges changed).
 */
public interface TabBarListener {
    void onOption(int option);

    void layoutBottomBar();
}
