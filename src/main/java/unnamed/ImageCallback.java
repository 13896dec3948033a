package unnamed;

/**
 * Told when an image asked for by URL or path has loaded (the bitmap) or failed.
 */
public interface ImageCallback {
    void onImageLoaded(String url, Bitmap image);

    void onImageFailed(String url);
}
