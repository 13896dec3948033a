/*
 * Paints a caption centred over the owning ItemCarousel's target image. The image is placed at a
 * given horizontal offset and clamped to stay within the carousel's width. When the caption is
 * wider than the image, the image is widened first.
 */
package unnamed;

final class CaptionPainter {

    private int offset;
    private String caption;
    private final ItemCarousel owner;

    public CaptionPainter(ItemCarousel parentItem, int left, String s) {
        this.owner = parentItem;
        this.offset = left;
        this.caption = s;
    }

    public final void paint(Graphics2 g) {
        g.setFont(IconRegistry.chatFont);
        int padding = 1;
        // The image starts 3 pixels to the left of the stored offset.
        int left = this.offset - 3;
        int top = this.owner.getY() + padding;
        if (ItemCarousel.getTarget(owner) != null) {
            int textHeight = g.getFont().getHeight();
            int imageWidth = ItemCarousel.getTarget(owner).getWidth();
            int textWidth = g.getFont().stringWidth(caption);
            // The image height used is the larger of the font height and the current image height.
            if (textHeight < ItemCarousel.getTarget(owner).getHeight()) {
                textHeight = ItemCarousel.getTarget(owner).getHeight();
            }
            // widen the background image so the caption fits
            if (textWidth > imageWidth) {
                // The scaled image is stored back in the carousel, so later paints reuse the wider
                // one. For example, text 60 wide over an image 40 wide gives an image 65 wide.
                ItemCarousel.setTarget(owner, ItemCarousel.getTarget(owner).scale(textWidth + 5, textHeight));
                imageWidth = textWidth + 5;
            }
            // For example, with a carousel 100 wide, an image 65 wide and left at 50, the sum 115
            // is too wide, so left becomes 35.
            if (left + ItemCarousel.getTarget(owner).getWidth() > owner.getWidth()) {
                left = owner.getWidth() - ItemCarousel.getTarget(owner).getWidth();
            } else if (left < 0) {
                left = 0;
            }
            
            g.drawImage(ItemCarousel.getTarget(owner), left, top);        
            g.setColor(0xffffff);
            // This centres the text horizontally within the image width.
            int leftOffset = (imageWidth - g.getFont().stringWidth(caption)) / 2;
            int sprite = g.getFont().getHeight();
            // The text's vertical position is recomputed relative to the image. The carousel's y
            // and the padding are then added back when drawing.
            top = (ItemCarousel.getTarget(owner).getHeight() - sprite) / 2;
            g.drawString(caption, left + leftOffset, top + this.owner.getY() + padding);
            
        }
    }
}
