/*
 * Lays out the cropper again, centres its image when one is set, keeps the crop box inside it,
 * then refreshes the owner's view.
 */
package unnamed;

final class CenterTask implements Runnable {
	private final ImageCropper owner;

	CenterTask(ImageCropper owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.relayout();
		if (ImageCropper.getImage(this.owner) != null) {
			// The offset is half the spare room and never negative: a 240-wide cropper with a
			// 200-wide image gives getX() + 20.
			ImageCropper.setOffsetX(this.owner, this.owner.getX() +
					Math.max(0, (this.owner.getWidth() - ImageCropper.getImage(this.owner).getWidth()) / 2));
			ImageCropper.setOffsetY(this.owner, this.owner.getY() +
					Math.max(0, (this.owner.getHeight() - ImageCropper.getImage(this.owner).getHeight()) / 2));
			this.owner.clampCropBox();
		}

		ImageCropper.getOwner(this.owner).mapView.refresh();
	}
}
