/*
 * Shows a loaded bitmap on the target TextItem after scaling it to 35 by 35 pixels. A failed load
 * leaves the item unchanged.
 */
package unnamed;

final class BitmapLoadListener implements ImageCallback { 
    private final TextItem image; 
    
    BitmapLoadListener(WordGameForm owner, TextItem image) {
        this.image = image;
    }

    public final void onImageLoaded(String filePath, Bitmap bitmap) {
        if (bitmap != null && this.image != null) {
            this.image.setImage(bitmap.scale(35, 35));
        }
    }

    public final void onImageFailed(String folderPath) {
        
    }
}
