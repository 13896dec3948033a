/*
 * When the dialog finishes, puts back the stock icon, marks the cropper as having no image and
 * rebuilds the owner's commands.
 */
package unnamed;

final class ClickHandler implements ProgressListener {
	private final ImageCropper owner;

	ClickHandler(ImageCropper owner) {
		this.owner = owner;
	}

	public final void onProgress(int progress) {
	}

	public final void onFinish(int result) {
		ImageCropper.setImage(this.owner, IconRegistry.loadIcon("128"));
		this.owner.hasImage = false;
		ImageCropper.getOwner(this.owner).rebuildCommands();
	}
}
