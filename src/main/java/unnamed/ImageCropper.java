/*
 * Lets the user choose a square region of a picture read from a file. loadImage decodes and
 * shrinks the picture, sizes the crop box and has the owner screen rebuild its commands or menu.
 * paint then centers the picture, records its top-left corner in offsetX and offsetY, places the
 * box in the middle the first time and draws it. Presses select the box, drags move it, and zoomIn
 * and zoomOut resize it; moves and zooms clamp the box to the picture and the screen.
 * getCroppedImage and the clamps read the offsets, so they are only correct after paint has run
 * for the current picture.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

final class ImageCropper extends Panel {
   private Bitmap image;
   private CropBox cropBox;
   /**
    * True only after a decoded picture of at least 50x50 was loaded; zooming, pressing, rotating
    * and drawing the box all require it.
    */
   public boolean hasImage;
   /**
    * Size of the picture as decoded, before scaling; the relative getters divide it by the shown
    * size, e.g. 800 decoded and shown at 200 gives 4.0. A rotation by 90 or 270 swaps the two.
    */
   private double imageWidth;
   private double imageHeight;
   /**
    * Width of the shown picture right after loading; rotation does not change it.
    */
   private double originalWidth;
   /**
    * Screen position of the picture's top-left corner, written by paint and by the static setters.
    */
   private int offsetX;
   private int offsetY;
   /**
    * Degrees rotated since loading, kept between 0 and 360 by the rotate methods.
    */
   private int rotation;
   private final MapScreen owner;

   public final CropBox getCropBox() {
      return this.cropBox;
   }

   public final void zoomIn() {
      if (this.hasImage) {
         // When the box is within 20 pixels of either picture edge it snaps to a square 5 less
         // than the shorter side instead of growing. Example: picture 200x150 with box 125 grows
         // to 145; with box 145 it snaps to min(195, 145) = 145.
         int maxWidth = this.image.getWidth() - 20;
         int maxHeight = this.image.getHeight() - 20;
         if (this.cropBox.getWidth() >= maxWidth || this.cropBox.getHeight() >= maxHeight) {
            int size = Math.min(this.image.getWidth() - 5, this.image.getHeight() - 5);
            this.cropBox.setWidth(size);
            this.cropBox.setHeight(size);
         } else {
            this.cropBox.setWidth(this.cropBox.getWidth() + 20);
            this.cropBox.setHeight(this.cropBox.getHeight() + 20);
         }

         // Growing can push the box past the picture or screen edge, so it is moved back inside.
         this.clampCropBox();
         this.repaint();
      }
   }

   public final void zoomOut() {
      // Shrinks by 20 with a floor of 50, e.g. 60 becomes 50; a box of 50 or less is left
      // unchanged.
      if (this.hasImage && this.cropBox.getWidth() > 50 && this.cropBox.getHeight() > 50) {
         this.cropBox.setWidth(Math.max(this.cropBox.getWidth() - 20, 50));
         this.cropBox.setHeight(Math.max(this.cropBox.getHeight() - 20, 50));
         this.clampCropBox();
         this.repaint();
      }
   }

   public final double getRelativeWidth() {
      // -1.0 signals that no picture is set.
      return this.image != null ? this.imageWidth / this.image.getWidth() : -1.0D;
   }

   public final double getRelativeHeight() {
      return this.image != null ? this.imageHeight / this.image.getHeight() : -1.0D;
   }

   public final void loadImage(String path, int maxWidth, int maxHeight) {
      // A null or empty path clears the picture without changing hasImage or the crop box.
      if (path != null && !path.equals("")) {
         boolean failed = false;
         try {
            byte[] data;
            if ((data = FileUtils.readFileBytes(path)) != null) {
               this.image = Bitmap.fromBytes(data, 0, data.length);
               if (this.image != null) {
                  this.imageWidth = this.image.getWidth();
                  this.imageHeight = this.image.getHeight();
                  // Pictures under 50 pixels on either side are rejected: the placeholder icon is
                  // shown and an alert is raised. Loading still goes on to size a new crop box
                  // from the placeholder.
                  if (!(this.imageWidth < 50.0D) && !(this.imageHeight < 50.0D)) {
                     // Capping the fit box at the decoded size means a small picture is fitted to
                     // its own size rather than to the full maximum.
                     int width = Math.min(maxWidth, (int)this.imageWidth);
                     int height = Math.min(maxHeight, (int)this.imageHeight);
                     this.image = this.image.scaleToFit(width, height);
                     this.hasImage = true;
                  } else {
                     this.image = IconRegistry.loadIcon("128");
                     this.hasImage = false;
                     ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(138), AlertType.ERROR, new ClickHandler(this));
                  }

                  // A fresh box replaces the previous one, so a new load discards the old box's
                  // position and size.
                  this.cropBox = new CropBox(this.owner);
                  this.rotation = 0;
                  if (this.image != null) {
                     this.originalWidth = this.image.getWidth();
                     this.image.getHeight();
                     // Side is the smaller of 120 and the picture's shorter side, minus the
                     // owner's spacing; e.g. a 200x150 picture with spacing 4 gives 116.
                     int size = Math.min(120, Math.min(this.image.getWidth(), this.image.getHeight())) - this.owner.spacing;
                     this.cropBox.setWidth(size);
                     this.cropBox.setHeight(size);
                  }

                  this.owner.rebuildMenu();
               } else {
                  // Decoding gave no picture: show the placeholder and let the owner rebuild its
                  // commands.
                  this.image = IconRegistry.loadIcon("128");
                  this.hasImage = false;
                  this.owner.rebuildCommands();
               }
            } else {
               // The file gave no bytes; handled the same way as a failed decode.
               this.image = IconRegistry.loadIcon("128");
               this.hasImage = false;
               this.owner.rebuildCommands();
            }
         } catch (OutOfMemoryError e) {
            failed = true;
            throw e;
         } catch (Exception e) {
            failed = true;
            throw e;
         } finally {
            if (failed) {
               this.image = IconRegistry.loadIcon("128");
               this.hasImage = false;
               this.owner.rebuildCommands();
            }

            this.repaint();
         }
      } else {
         this.image = null;
      }

      // Reached only when loading did not throw.
      System.gc();
      this.repaint();
   }

   public final Bitmap getCroppedImage() {
      try {
         // Box coordinates are on screen; subtracting the offsets makes them picture-relative, and
         // +2 and -5 skip the two-pixel border drawn by paint. Example: offsetX 20, box x 50 and
         // width 100 crop from x 32 with width 95.
         int x = this.cropBox.getX() + 2 - this.offsetX;
         int y = this.cropBox.getY() + 2 - this.offsetY;
         return this.image.crop(x, y, this.cropBox.getWidth() - 5, this.cropBox.getHeight() - 5);
      } catch (OutOfMemoryError e) {
         throw e;
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Starts with the placeholder icon and hasImage false, so paint shows the hint text until a
    * picture loads.
    */
   public ImageCropper(MapScreen owner) {
      this.owner = owner;
      this.image = null;
      this.hasImage = false;
      this.imageWidth = 0.0D;
      this.imageHeight = 0.0D;
      this.originalWidth = 0.0D;
      this.offsetX = 0;
      this.offsetY = 0;
      this.rotation = 0;
      this.image = IconRegistry.loadIcon("128");
      this.cropBox = new CropBox(owner);
   }

   public final void onPress(int x, int y) {
      if (this.hasImage) {
         int localX = x;
         int localY = y;
         // The press area is the box grown by 20 pixels on every side, e.g. a 100-wide box at x 50
         // accepts x from 30 to 170; a press outside it deselects the box.
         Region area = new Region(this.cropBox.getX() - 20, this.cropBox.getY() - 20, this.cropBox.getWidth() + 40, this.cropBox.getHeight() + 40);
         if (localX >= area.getX() && localX <= area.getX() + area.getSize().getWidth() && localY >= area.getY() && localY <= area.getY() + area.getSize().getHeight()) {
            this.cropBox.setActive(true);
         } else {
            this.cropBox.setActive(false);
         }
      }
   }

   /**
    * Keeps a 2-pixel margin inside the picture and, horizontally, inside the screen. Checks run in
    * order and later ones win: a box wider than the picture is pushed to the right margin, and a
    * box taller than it is pushed to the top margin.
    */
   public final void clampCropBox() {
      int x = this.cropBox.getX();
      int y = this.cropBox.getY();
      if (x < this.offsetX + 2) {
         x = this.offsetX + 2;
      }

      if (x + this.cropBox.getWidth() > this.offsetX + this.image.getWidth() - 2) {
         x = this.offsetX + this.image.getWidth() - 2 - this.cropBox.getWidth();
      }

      if (x + this.cropBox.getWidth() > AppData.screenWidth - 2) {
         x = AppData.screenWidth - 2 - this.cropBox.getWidth();
      }

      if (y + this.cropBox.getHeight() > this.offsetY + this.image.getHeight() - 2) {
         y = this.offsetY + this.image.getHeight() - 2 - this.cropBox.getHeight();
      }

      if (y < this.offsetY + 2) {
         y = this.offsetY + 2;
      }

      this.cropBox.setX(x);
      this.cropBox.setY(y);
   }

   public final void onDrag(int x, int y) {
      if (this.cropBox.isActive() && this.image != null) {
         // The pointer becomes the box center, then the same bounds as clampCropBox apply in the
         // same order.
         int boxX = x - this.cropBox.getWidth() / 2;
         int boxY = y - this.cropBox.getHeight() / 2;
         if (boxX < this.offsetX + 2) {
            boxX = this.offsetX + 2;
         }

         if (boxX + this.cropBox.getWidth() > this.offsetX + this.image.getWidth() - 2) {
            boxX = this.offsetX + this.image.getWidth() - 2 - this.cropBox.getWidth();
         }

         if (boxX + this.cropBox.getWidth() > AppData.screenWidth - 2) {
            boxX = AppData.screenWidth - 2 - this.cropBox.getWidth();
         }

         if (boxY + this.cropBox.getHeight() > this.offsetY + this.image.getHeight() - 2) {
            boxY = this.offsetY + this.image.getHeight() - 2 - this.cropBox.getHeight();
         }

         if (boxY < this.offsetY + 2) {
            boxY = this.offsetY + 2;
         }

         this.cropBox.setX(boxX);
         this.cropBox.setY(boxY);
      }
   }

   // The canvas gives screen points; onPress and onDrag take them in the parent's content
   // coordinates, as the frame's own x and y are (as DrawingPad does for its strokes).

   public final void pointerPressed(int px, int py) {
      this.onPress(px - this.getParent().getContentX(), py - this.getParent().getContentY());
   }

   public final void pointerDragged(int px, int py) {
      this.onDrag(px - this.getParent().getContentX(), py - this.getParent().getContentY());
      // Only drags repaint; a press just changes the active flag.
      this.repaint();
   }

   public final int getRotation() {
      return this.rotation;
   }

   public final void paint(Graphics2 graphics) {
      if (this.image != null) {
         // Centers the picture in the panel but never left of or above the panel's own position,
         // e.g. a 200-wide picture in a 240-wide panel at x 0 starts at 20.
         this.offsetX = Math.max(this.getX(), this.getX() + (this.getWidth() - this.image.getWidth()) / 2);
         this.offsetY = Math.max(this.getY(), this.getY() + (this.getHeight() - this.image.getHeight()) / 2);
         graphics.drawImage(this.image, this.offsetX, this.offsetY);
         graphics.setColor(16711680);
         if (this.hasImage) {
            // An x of -1 marks a box not yet placed; it is centered in the panel on the first
            // paint.
            if (this.cropBox.getX() == -1) {
               int x = this.getX() + (this.getWidth() - this.cropBox.getWidth()) / 2;
               int y = this.getY() + (this.getHeight() - this.cropBox.getHeight()) / 2;
               this.cropBox.setX(x);
               this.cropBox.setY(y);
            }

            // Two rectangles, the second inset by one pixel, make the 2-pixel border that
            // getCroppedImage skips.
            graphics.drawRect(this.cropBox.getX(), this.cropBox.getY(), this.cropBox.getWidth(), this.cropBox.getHeight());
            graphics.drawRect(this.cropBox.getX() + 1, this.cropBox.getY() + 1, this.cropBox.getWidth() - 2, this.cropBox.getHeight() - 2);
         } else {
            graphics.setColor(16777215);
            graphics.setFont(IconRegistry.titleFont);
            // Without a usable picture a hint string is centered horizontally, 15 pixels below the
            // placeholder.
            graphics.drawString(Strings.getString(39), this.getX() + (this.getWidth() - graphics.getFont().stringWidth(Strings.getString(39))) / 2, this.offsetY + this.image.getHeight() + 15);
         }
      }

   }

   public final void rotateRight() {
      if (this.image != null && this.hasImage) {
         // The box shrinks by one zoom step before rotating, even when the rotation then fails.
         this.zoomOut();
         // 360 wraps to 0 first, so the count stays within 0 to 360 after adding 90.
         if (this.rotation == 360) {
            this.rotation = 0;
         }

         Bitmap rotated = this.rotateImage((Image)this.image.getData(), 90.0F);
         // rotateImage returns the current picture on failure, so an identical result means
         // nothing changed and the rotation count is left as it was.
         if (rotated == this.image) {
            return;
         }

         this.image = rotated;
         this.rotation += 90;
         TaskQueue.getInstance().submit(new CenterTask(this));
      }

   }

   public final void rotateLeft() {
      if (this.image != null && this.hasImage) {
         this.zoomOut();
         // 0 becomes 360, so subtracting 90 gives 270 rather than a negative angle.
         if (this.rotation == 0) {
            this.rotation = 360;
         }

         Bitmap rotated = this.rotateImage((Image)this.image.getData(), 270.0F);
         if (rotated == this.image) {
            return;
         }

         this.image = rotated;
         this.rotation -= 90;
         TaskQueue.getInstance().submit(new LayoutTask(this));
      }

   }

   /**
    * Reads the source one row at a time and writes each pixel to its rotated position. Only 90,
    * 180 and 270 are remapped; 0 and any other angle just wrap the source. Any exception or
    * out-of-memory error is swallowed and the current picture is returned instead.
    */
   private synchronized Bitmap rotateImage(Image source, float angle) {
      try {
         if (angle == 0.0F) {
            return Bitmap.wrap(source);
         }

         if (angle != 180.0F && angle != 90.0F && angle != 270.0F) {
            return Bitmap.wrap(source);
         }

         int width = source.getWidth();
         int height = source.getHeight();
         int[] row = new int[width];
         int[] pixels = new int[width * height];
         // Example for a 3x2 source at 90: pixel (0,0) goes to index 1, the end of the first row
         // of the 2-wide result, which is a clockwise turn; at 270 it goes to index 4, the start
         // of the last row; at 180 it goes to index 5.
         for (int y = 0; y < height; y++) {
            source.getRGB(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
               // target index of the pixel in the rotated image
               pixels[angle == 90.0F ? height - y - 1 + x * height
                     : angle == 270.0F ? y + height * (width - x - 1) : width * height - (y * width + x) - 1] = row[x];
            }
         }

         System.gc();
         // For quarter turns the result is height wide and width tall, and the recorded decoded
         // size is swapped to match.
         if (angle == 90.0F || angle == 270.0F) {
            Bitmap rotated = Bitmap.fromPixels(pixels, height, width);
            double swap = this.imageHeight;
            this.imageHeight = this.imageWidth;
            this.imageWidth = swap;
            return rotated;
         }

         return Bitmap.fromPixels(pixels, width, height);
      } catch (Exception e) {
      } catch (OutOfMemoryError e) {
         System.gc();
      } finally {
         System.gc();
      }

      return this.image;
   }

   public final double getImageWidth() {
      return this.imageWidth;
   }

   public final double getImageHeight() {
      return this.imageHeight;
   }

   public final int getOffsetX() {
      return this.offsetX;
   }

   public final int getOffsetY() {
      return this.offsetY;
   }

   public final double getOriginalWidth() {
      return this.originalWidth;
   }

   /**
    * Static accessors give other classes in the package the picture, owner and offsets; the
    * setters return the value they assign.
    */
   static Bitmap setImage(ImageCropper cropper, Bitmap image) {
      return cropper.image = image;
   }

   static MapScreen getOwner(ImageCropper cropper) {
      return cropper.owner;
   }

   static Bitmap getImage(ImageCropper cropper) {
      return cropper.image;
   }

   static int setOffsetX(ImageCropper cropper, int offsetX) {
      return cropper.offsetX = offsetX;
   }

   static int setOffsetY(ImageCropper cropper, int offsetY) {
      return cropper.offsetY = offsetY;
   }
}
