/*
 * Paints one framed item for an ErrorScreen. It draws an optional side label when the screen is
 * disabled, then a bevel and border, an optional icon, and a retry image gated by two flags.
 * Finally it draws the item's content. The selected and showIcon flags are set from outside and
 * cleared by updateText.
 */
package unnamed;

final class BubbleItem extends AbstractButtonItem {
   private boolean selected;
   private boolean showIcon;
   private final ErrorScreen owner;

   /**
    * Clears both flags, so the retry image stays hidden until enableIcon(true) is called again.
    */
   public final void updateText() {
      this.selected = false;
      this.showIcon = false;
   }

   public BubbleItem(ErrorScreen screen) {
      this.owner = screen;
      this.selected = false;
      this.showIcon = false;
   }

   public final void paint(Graphics2 g) {
      g.setClip(0, g.getClipY(), AppData.screenWidth, g.getClipHeight());
      g.setColor(Palette.frameColor);
      int itemWidth2 = this.getWidth() - 1;
      int itemWidth1 = this.getX() + 8 - 1;
      int x = 0;
      // The label appears only while the owner screen is disabled and text2 is non-empty;
      // otherwise x stays 0 for the icon draws below.
      if (!this.owner.isEnabled() && this.text2 != null && !this.text2.equals("")) {
         int textWidth = g.getFont().stringWidth(this.text2) + 18;
         // Places the label just right of the bevel. For example, getX() 0 and itemWidth 40 give
         // 7+40+9 = 56. A negative sum falls back to itemWidth.
         if ((x = itemWidth1 + this.itemWidth + 9) < 0) {
            x = this.itemWidth;
         }

         // Aligns the label's bottom with the item's last row (getWidth() - 1 below getY()).
         int y = this.getY() + itemWidth2 - this.lineHeight;
         Dialog.drawLabel(g, this.text2, x, y, textWidth, this.lineHeight);
      }

      Dialog.drawBevel(false, g, itemWidth1, this.getY(), this.itemWidth, itemWidth2);
      Dialog.drawBorder(1, itemWidth1 + 2, this.getY() + 6, itemWidth1 + 2, this.getY() + 16, itemWidth1 - 8, this.getY() + 6, g);
      if (this.getIcon2() != null) {
         Dialog.drawClippedImage(g, this.getIcon2(), x, this.getWidth(), this.lineHeight, this.owner.isEnabled());
      }

      if (this.showIcon) {
         int bottom = this.getWidth();
         // The retry image shows only when showIcon is on and the item is not selected.
         if (!this.selected) {
            Bitmap retryImage = ErrorScreen.getRetryImage(this.owner);
            g.drawImage(retryImage, x, bottom - retryImage.getHeight() / 2 - this.lineHeight - 4);
         }
      }

      // Content starts 8 pixels right of the bevel's left edge.
      itemWidth1 += 8;
      this.paintContent(g, itemWidth1, itemWidth2);
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final void enableIcon(boolean enabled) {
      this.showIcon = enabled;
   }
}
