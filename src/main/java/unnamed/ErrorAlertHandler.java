/*
 * Image callback for a PhotoScreen. A loaded image is scaled to 65 by 65 and put in the screen's
 * photo view. A null image puts resource "114" there instead, and failures are ignored.
 */
package unnamed;

final class ErrorAlertHandler implements ImageCallback
{
	private final PhotoScreen screen;

	ErrorAlertHandler(final PhotoScreen screen)
	{
		this.screen = screen;
	}

	public final void onImageLoaded(final String id, final Bitmap image)
	{
		if (image != null)
		{
			// The view is looked up on each call and may be null, in which case nothing is shown.
			if (PhotoScreen.getPhotoView(this.screen) != null)
			{
				PhotoScreen.getPhotoView(this.screen).setImage(image.scale(
								65,
								65));
			}
		} else
		{
			if (PhotoScreen.getPhotoView(this.screen) != null)
			{
				PhotoScreen.getPhotoView(this.screen).setImage(this.screen.getResource("114"));
			}
		}
	}

	public final void onImageFailed(final String id)
	{
		;
	}
}
