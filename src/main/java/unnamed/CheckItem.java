/*
 * A non-focusable row widget with a transparent background, zero margins and no button style. It
 * draws a framed strip with an optional label, item icon, arrows and wrapped-text badge. configure
 * sets the compact flag, label, badge, gap and height together, and does so only when a badge is
 * given. paint switches to the title font and widens the clip to the screen width, then takes one
 * of three layouts: non-compact with alignment other than 3, non-compact with alignment 3 (right
 * side, with arrows), or compact (icon plus check mark). Each layout moves drawX, and the badge is
 * drawn last at that position.
 */
package unnamed;

public final class CheckItem extends Widget {
   private int gap;
   private Bitmap icon;
   private String label;
   private TextWrapper badge;
   private boolean checked;
   private boolean selectable;
   private boolean compact;

   public final void setChecked(boolean checked) {
      this.checked = checked;
   }

   /**
    * Turning selectable on also clears checked, so the left arrow stays hidden until
    * setChecked(true) is called.
    */
   public final void setSelectableFlag(boolean selectable) {
      this.selectable = selectable;
      if(this.selectable) {
         this.checked = false;
      }

   }

   public CheckItem() {
      this.gap = 0;
      this.icon = null;
      this.checked = true;
      this.selectable = true;
      this.compact = false;
      this.setFocusEnabled(false);
      this.getStyle().setBgTransparency((byte)0);
      this.getSelectedStyle().setBgTransparency((byte)0);
      this.getStyle().setMargins(0);
      this.getSelectedStyle().setMargins(0);
      this.getStyle().setButtonStyle((ButtonStyle)null);
      this.getSelectedStyle().setButtonStyle((ButtonStyle)null);
   }

   /**
    * A null badge leaves every field unchanged. Both branches set the same fields, and the text
    * and flag arguments are not read.
    */
   public final void configure(boolean compact, String text, TextWrapper badge, String label, int height, int gap, boolean flag) {
      if(badge != null) {
         this.compact = compact;
         if(!compact) {
            this.label = label;
            this.badge = badge;
            this.setHeight(height);
            this.setPreferredHeight(height);
            this.gap = gap;
         } else {
            this.label = label;
            this.badge = badge;
            this.gap = gap;
            this.setHeight(height);
            this.setPreferredHeight(height);
         }
      }

   }

   public final void paint(Graphics2 g) {
      if(g.getFont() != IconRegistry.titleFont) {
         g.setFont(IconRegistry.titleFont);
      }

      // The clip width comes from AppData.screenWidth, which also bounds the label placement
      // below.
      g.setClip(this.getX() - this.getStyle().getInset(1), g.getClipY(), AppData.screenWidth, g.getClipHeight());
      int width = this.getWidth();
      int bottom = this.getHeight() - 1;
      int x = this.getX();
      int y = this.getY();
      int drawX = 0;
      if(!this.compact) {
         // Any alignment other than 3 puts the frame 7 pixels in from the item's x.
         if(this.getStyle().getAlignment() != 3) {
            drawX = x;
            drawX += 7;
            if(!this.compact && this.label != null && !this.label.equals("")) {
               int labelWidth = g.getFont().stringWidth(this.label) + 18;
               int labelX;
               // The label sits at gap + 17, or moves left to gap + 11 if it would pass
               // screenWidth - 8. Example: gap 20 gives 37, or 31 if it would not fit.
               if((labelX = this.gap + 8 + 9) + labelWidth > AppData.screenWidth - 8) {
                  labelX = this.gap + 8 + 3;
               }

               int labelY = y + bottom - IconRegistry.titleFont.getHeight();
               ImagePanel.drawLabel(g, this.label, labelX, labelY, labelWidth, IconRegistry.titleFont.getHeight());
            }

            // drawX then moves 8 pixels past the frame's start, and the badge is drawn from there.
            Dialog.drawBevel(false, g, drawX, y, this.gap, bottom);
            Dialog.drawBorder(1, drawX + 2, y + 6, drawX + 2, y + 16, drawX - 8, y + 6, g);
            drawX += 8;
         } else {
            // The frame ends gap + 8 pixels before the right edge: x 0, width 200 and gap 40 give
            // 152.
            drawX = x + (width - 8) - this.gap;
            if(!this.compact && this.label != null && !this.label.equals("")) {
               int labelWidth = g.getFont().stringWidth(this.label) + 18;
               int labelX;
               // The label sits to the left of the frame and is clamped at 0 when it would start
               // off screen.
               if((labelX = drawX - labelWidth - 9) < 0) {
                  labelX = 0;
               }

               int labelY = y + bottom - IconRegistry.titleFont.getHeight();
               Dialog.drawLabel(g, this.label, labelX, labelY, labelWidth, IconRegistry.titleFont.getHeight());
            }

            Dialog.drawBevel(true, g, drawX, y, this.gap, bottom);
            Dialog.drawBorder(3, width + 2, y + 6, width + 2, y + 16, width + 1 + 8, y + 6, g);
            if(this.icon != null) {
               int labelWidth = (this.label == null ? 0 : g.getFont().stringWidth(this.label)) + 18;
               // labelWidth cancels out here, so the icon's right edge always lands at drawX - 9,
               // just left of the frame.
               int iconX = drawX - labelWidth - 9 + labelWidth - this.icon.getWidth();
               if(!this.compact) {
                  // In non-compact mode the icon is lifted by the title font height so it clears
                  // the label row.
                  g.drawImage(this.icon, iconX, this.getHeight() - this.icon.getHeight() / 2 - IconRegistry.titleFont.getHeight() - 1);
               } else {
                  g.drawImage(this.icon, iconX, this.getHeight() - this.icon.getHeight() / 2 - 1);
               }
            }

            int arrowX = drawX - 9;
            // checked draws the left arrow and selectable draws the right arrow; both can show at
            // once.
            if(this.checked) {
               Dialog.drawArrowLeft(g, arrowX, this.getHeight(), this.compact);
            }

            if(this.selectable) {
               Dialog.drawArrowRight(g, arrowX, this.getHeight(), this.compact);
            }

            drawX += 4;
         }
      } else {
         drawX = x + 7;
         int iconX = drawX + Components.leftMargin + 2;
         // iconY is bottom minus 8, so a height of 30 gives 21.
         int iconY = bottom - 13 + 5;
         if(this.icon != null) {
            g.drawImage(this.icon, iconX, iconY);
         }

         if(this.checked) {
            // The check mark is drawn over the item icon at the same position.
            g.drawImage(IconRegistry.getIcon("138"), iconX, iconY);
         }
      }

      if(this.badge != null) {
         // The badge is centred vertically within bottom: bottom 29 and badge height 13 give y +
         // 8.
         int badgeY = y + (bottom - this.badge.getHeight()) / 2;
         ListPainter.drawItems(g, drawX, badgeY, this.badge, true);
      }

   }

   public final void setIcon(Bitmap icon) {
      this.icon = icon;
   }
}
