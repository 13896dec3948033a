/*
 * Inserts a selected string into a SearchField, releasing the MainScreen first when one was given;
 * with a null listener the string is still inserted.
 */
package unnamed;

final class DownloadCallback implements ScreenListener {
    private final MainScreen uiListener;
    private final SearchField owner;

    DownloadCallback(
            SearchField owner, MainScreen uiListener) {
        this.owner = owner;
        this.uiListener = uiListener;
    }

    public final void onSelected(String image) {
        if (uiListener != null) {
            uiListener.release();
        }
        this.owner.insert(image);
    }
}
