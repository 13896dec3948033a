package unnamed;

/**
 * The picture picked from the gallery on the More tab has been read: it goes on to be scaled and
 * uploaded; a picture that cannot be read is reported like a failed upload.
 */
final class ImageCropCallback implements Callback {
    private final FilePickListener listener;
    private final String path;

    ImageCropCallback(FilePickListener listener, String path, PhotoRequest request) {
        this.listener = listener;
        this.path = path;
    }

    public final void onResult(String path, String size) {
        PhotoScreen.startPhotoDownload(FilePickListener.getOwner(this.listener), this.path);
    }

    public final void onError(int code) {
        FilePickListener.getOwner(this.listener).onError(code);
    }
}
