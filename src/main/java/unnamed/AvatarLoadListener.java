package unnamed;

/**
 * listener for image loading for header
 * 
 * @brief listener for image loading for header
 */
final class AvatarLoadListener implements ImageCallback 
{
	/** the source viewer to set image into */
	private final CommentScreen panel;

	/**
	 * constructor
	 * @param panel
	 * 		viewer to set image
	 */
	AvatarLoadListener(CommentScreen panel) {
		this.panel = panel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see unnamed.ImageCallback#onImageError(java.lang.String)
	 */
	public final void onImageFailed(String url) {						
		
		/*
		 * disable loading
		 */
		panel.loadingThumb = false;
				
		// Failure clears the loading flag and starts a waiting request, so one error does not
		// block later loads.
		if (panel.pendingThumb == true){
			panel.loadThumbnail();
		}		
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.ImageCallback#onImageLoaded(java.lang.String, unnamed.Bitmap)
	 */
	public final void onImageLoaded(String url, Bitmap bitmap) {
		
		// A null bitmap counts as a failure, so the loading flag is cleared all the same.
		if (bitmap == null) {
			onImageFailed(url);
		} else {
			Bitmap newOne = bitmap.scaleToFit(75, 75);
			CommentScreen.getAvatarHeader(panel).setImage(newOne);
			
			/*
			 * disable loading
			 */
			panel.loadingThumb = false;
			
			if (panel.pendingThumb == true){
				panel.loadThumbnail();
			}
		}
	}
	
}
