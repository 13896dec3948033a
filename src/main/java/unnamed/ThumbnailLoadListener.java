package unnamed;

/**
 * Puts the loaded image, fitted into 75x75, into the screen's image panel; errors and null bitmaps
 * keep the current image.
 */
final class ThumbnailLoadListener implements ImageCallback 
{
	/** the source viewer to set image into */
	private final CommentScreen panel;

	/**
	 * constructor
	 * @param panel
	 * 		viewer to set image
	 */
	ThumbnailLoadListener(CommentScreen panel) {
		this.panel = panel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see unnamed.ImageCallback#onImageError(java.lang.String)
	 */
	public final void onImageFailed(String url) {			
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ImageCallback#onImageLoaded(java.lang.String, unnamed.Bitmap)
	 */
	public final void onImageLoaded(String url, Bitmap bitmap) {
		if (bitmap == null)
			return;
		
		/*
		 * resize
		 */
		Bitmap newOne = Bitmap.fitInto(bitmap, 0, 0, 75, 75);
		
		/*
		 * set new bitmap
		 */
		CommentScreen.getImagePanel(panel).setImage(newOne);		
	}




}
