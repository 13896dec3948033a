/*
 * Runnable that lays out an ImageCropper again and, when the cropper holds an image, centres that
 * image inside it before repainting the owner's content pane.
 */
package unnamed;

final class LayoutTask
        implements Runnable
{
    private final ImageCropper owner;

    LayoutTask(ImageCropper arg)
    {
        this.owner = arg;
    }

    public final void run() {
        this.owner.relayout();
        if (ImageCropper.getImage(this.owner) != null) {
            // Center the image inside the cropper, but never left of / above its origin
            ImageCropper.setOffsetX(this.owner, Math.max(this.owner.getX(), this.owner.getX() + (this.owner.getWidth() - ImageCropper.getImage(this.owner).getWidth()) / 2));

            // Example: cropper y 10, height 200, image height 300 gives 10 + (-50) = -40, so max
            // keeps the offset at 10.
            ImageCropper.setOffsetY(this.owner, Math.max(this.owner.getY(), this.owner.getY() + (this.owner.getHeight() - ImageCropper.getImage(this.owner).getHeight()) / 2));

            this.owner.clampCropBox();
        }
        ImageCropper.getOwner(this.owner).getContentPane().repaint();
    }
}
