package unnamed;

/**
 * The picture given to the More tab (from the camera) has been read: it goes on to be scaled and
 * uploaded; a picture that cannot be read is reported like a failed upload.
 */
final class PhotoLoadListener implements Callback {
    private final PhotoScreen screen;

    PhotoLoadListener(PhotoScreen screen, PhotoRequest request) {
        this.screen = screen;
    }

    public final void onResult(String path, String size) {
        PhotoScreen.startPhotoDownload(this.screen, path);
    }

    public final void onError(int code) {
        this.screen.onError(code);
    }
}
