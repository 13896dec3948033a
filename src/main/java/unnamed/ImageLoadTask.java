/*
 * Runnable that opens url through ChatHistory.openStream, decodes the image, scales it to 65x65,
 * closes the stream and sets the result as the screen's avatar. A null stream does nothing. Any
 * Exception or OutOfMemoryError during decoding still closes the stream and then sets a null
 * avatar.
 */
package unnamed;

import java.io.InputStream;

final class ImageLoadTask implements Runnable {

    private final ProfileEditScreen screen;
    private final String url;

    ImageLoadTask(ProfileEditScreen screen, String url) {
        super();
        this.screen = screen;
        this.url = url;
    }

    public final void run() {
        InputStream is = ChatHistory.openStream(url);
        if (is != null) {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.load(is).scale(65, 65);
                is.close();
            } catch (Exception e) {
                try {
                    is.close();
                } catch (Exception e2) {
                }
            } catch (OutOfMemoryError e) {
                try {
                    is.close();
                } catch (Exception e2) {
                }
            }
            screen.setAvatar(bitmap);
        }
    }
}
