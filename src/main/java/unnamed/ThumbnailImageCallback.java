package unnamed;

/**
 * Ties one image load to its item and index so the screen can place the result. A failure arrives
 * as a null bitmap.
 */
final class ThumbnailImageCallback implements ImageCallback {
    private final ItemSelectEvent item;
    private final int index;
    private final ThumbnailListScreen owner;

    /**
     * Image callback forwarding to the screen.
     *
     * @param owner the outer screen
     * @param item  the item the image belongs to
     * @param index the item's position
     */
    ThumbnailImageCallback(ThumbnailListScreen owner, ItemSelectEvent item, int index) {
        this.owner = owner;
        this.item = item;
        this.index = index;
    }

    // pass the loaded bitmap back to the screen
    public final void onImageLoaded(String url, Bitmap bmp) {
        // The url is dropped; the screen identifies the image by item and index.
        this.owner.onImageLoaded(this.item, this.index, bmp);
    }

    // report the failure with a null bitmap
    public final void onImageFailed(String url) {
        this.owner.onImageLoaded(this.item, this.index, null);
    }
}
