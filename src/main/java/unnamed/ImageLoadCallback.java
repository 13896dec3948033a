/*
 * Sets a loaded avatar scaled to 65 by 65, or the default avatar for null. Failures are ignored.
 */
package unnamed;

final class ImageLoadCallback implements ImageCallback {
	private final ProfileEditScreen owner;
	ImageLoadCallback(ProfileEditScreen owner) {
		this.owner = owner;
	}
	public final void onImageLoaded(String url, Bitmap image) {
		if (image != null) {
			owner.setAvatar(image.scale(65, 65));
		} else {
			owner.setAvatar(ProfileEditScreen.getDefaultAvatar(owner));
		}
	}
	public final void onImageFailed(String url) {

	}
}
