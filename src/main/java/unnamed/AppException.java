/*
 * A named item built from text, with an optional id and image, whose visibility changes are routed
 * through the session's shared visibility handler.
 */
package unnamed;

public class AppException extends NamedItem {

    public AppException(String text, int id) {
        super(text, id);
    }

    public AppException(String text, int id, Bitmap image) {
        super(text, id);
        setImageItem(image);
    }

    public AppException(String text) {
        super(text);
    }

    public final void setVisible(boolean b) {
        AppSession.ensureStarted();
        AppSession.visibilityHandler.apply(this, b);

    }
}
