package unnamed;

final class ImageLoadCallback implements ImageCallback {
	private final StartForm owner;
	ImageLoadCallback(StartForm owner) {
		this.owner = owner;
	}
	/**
	 * Avatars are scaled to 65x65; a null image falls back to the default avatar.
	 */
	public final void onLoaded(String url, Bitmap image) {
		if (image != null) {
			owner.setAvatar(image.scale(65, 65));
		} else {
			owner.setAvatar(StartForm.getDefaultAvatar(owner));
		}
	}
	public final void onLoadError(String url) {

	}
}
