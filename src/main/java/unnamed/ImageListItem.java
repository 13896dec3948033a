/*
 * Renders one list row for a session, showing a thumbnail, a name and an optional badge. A single
 * instance serves every row: createView loads the row's label, badge and thumbnail into fields and
 * returns itself, and paint then draws from those fields. Because of this, createView must run for
 * a row before paint, and each field must be reset in createView so that data from an earlier row
 * does not carry over. Thumbnails come from ImageDownloader, and when a download finishes,
 * onImageLoaded asks the listener to refresh.
 */
package unnamed;

public final class ImageListItem extends Panel implements ImageCallback, ViewFactory {
   /**
    * Returned instead of this row when createView gets a null item, and also by createDefaultView.
    */
   private TextItem defaultView = new TextItem();
   private static final int VIEW_HEIGHT = 55;
   private boolean hideBadge = false;
   /**
    * Loaded once in the constructor and shared by every row that shows a badge.
    */
   private Bitmap defaultBadge;
   private Bitmap thumbnail;
   private String label;
   private Bitmap badge;
   /**
    * Width is the screen width at construction and height is 55, and getRowHeight and getMinHeight
    * both report this height.
    */
   private Size bounds;
   private boolean altLookup = false;
   private Widget listener = null;
   
   /**
    * Returned in place of this row for the session whose id is -113.
    */
   private EmptyItem emptyItem;
   
   // Switches the thumbnail lookup to the resource name table; the argument is ignored
   public void setAltLookup(boolean enabled)
   {
      altLookup = true;
   }
   
   public void setListener(Widget aListener)
   {
      listener = aListener;
   }
   
   public ImageListItem() {
      bounds = new Size(AppData.screenWidth, VIEW_HEIGHT);        
      emptyItem = new EmptyItem();
      defaultView.getStyle().setAlpha(255);
      defaultView.getStyle().setColor(7372177);
      setHeight(VIEW_HEIGHT);
      setMinHeight(VIEW_HEIGHT);
      defaultBadge = IconRegistry.loadIcon("47");
   }

   public Size getBounds() {
      return this.bounds;
   }

   public int getRowHeight() {
      return this.bounds.getHeight();
   }

   public int getMinHeight() {
      return this.bounds.getHeight();
   }

   /**
    * Centres each part vertically in the row height. For example, a 35-pixel thumbnail in a
    * 55-pixel row is drawn 10 pixels below the top and 5 pixels in from the left, and the label
    * starts 5 pixels after it.
    */
   public void paint(Graphics2 g) {
      int dx = this.getX() + 5;
      int dy = this.getY();

      if (this.thumbnail == null)
      {
         // Covers a paint that runs before any createView by falling back to the placeholder icon.
         this.thumbnail = IconRegistry.getIcon("8").scale(35, 35);
      }
  
      g.drawImage(this.thumbnail, dx, dy + (this.bounds.getHeight() - this.thumbnail.getHeight()) / 2);
      dx += this.thumbnail.getWidth() + 5;
      g.setColor(16777215);
      if(this.label != null) {
         g.setFont(IconRegistry.smallFont);
         // Worked example: a row 240 wide with a 35-wide thumbnail leaves 195 pixels, and a
         // 20-wide badge lowers that to 170.
         int maxWidth = this.getWidth() - this.thumbnail.getWidth() - 10;
         if(this.badge != null) {
            maxWidth -= this.badge.getWidth() + 5;
         }

         // Labels too wide for the row are cut to their first wrapped line
         if(g.getFont().stringWidth(this.label) > maxWidth) {
            String[] lines;
            // Only the first returned line is drawn, and nothing is drawn when wrap returns null
            // or an empty array.
            if((lines = TextWrapper.wrap(this.label, maxWidth, 1, IconRegistry.smallFont, true)) != null && lines.length > 0) {
               String firstLine = lines[0];
               g.drawString(firstLine, dx, dy + (this.bounds.getHeight() - g.getFont().getHeight()) / 2);
            }
         } else {
            g.drawString(this.label, dx, dy + (this.bounds.getHeight() - g.getFont().getHeight()) / 2);
         }
      }

      if(!this.hideBadge && this.badge != null) {
         // The badge is right-aligned 2 pixels in from the row's right edge.
         g.drawImage(this.badge, this.getX() + (this.getWidth() - this.badge.getWidth()) - 2, dy + (this.bounds.getHeight() - this.badge.getHeight()) / 2);
      }

   }

   /**
    * Casts any non-null item to SessionBase, so other item types fail with ClassCastException.
    */
   public Widget createView(CommandEvent event, Object item, int index, boolean selected) {
      if(item != null) {
         SessionBase session;
         if((session = (SessionBase)item).getId() == -113L) {
            return this.emptyItem;
         }

         String displayName;
         // A non-empty cached contact name takes priority over the session's own name.
         if(!(displayName = ContactCache.getInstance().getContactName(session.getId())).equals("")) {
            this.label = displayName;
         } else {
            this.label = session.getName();
         }
         // The badge is cleared for every other row, because the fields are shared across rows.
         if(session instanceof PhoneFriend && ((PhoneFriend) session).getSelected()) {
            this.badge = this.defaultBadge;
         }
         else
         {
            this.badge = null;
         }
            
         
         // When autoSync is off, every row shows the placeholder icon.
         if(AppData.autoSync) {
            // Stays empty when the session id is not in the chosen table, and the empty key is
            // still passed to the downloader.
            String sender = "";
            
            if (!altLookup)
            {
               if(AppData.talkImages.contains(session.getId())) {
                  sender = AppData.getTalkImage(session.getId());
               }
            }
            else
            {
               if(AppData.resourceNames.contains(session.getId())) {
                  sender = AppData.getResourceName(session.getId());
               }
            }
            
            // Pending rows start a download; the others use the cached image only
            if(event.getSource() instanceof CommentModel && ((CommentModel) event.getSource()).isPending(index))
            {
               // Passes this row as the callback, and clearing the pending flag makes later calls
               // for the same index read only from the cache.
               this.thumbnail = ImageDownloader.getInstance().loadImage(sender, 35, 100, AppData.cacheDir, this);
               ((CommentModel) event.getSource()).setPending(index, false);
            }
            else
            {
               this.thumbnail =  ImageDownloader.getInstance().getCachedImage(sender, 35, 100);
            }
               
            if(this.thumbnail != null) {
               this.thumbnail = this.thumbnail.scale(35, 35);
            } else {
               this.thumbnail = IconRegistry.getIcon("8").scale(35, 35);
            }
         } else {
            this.thumbnail = IconRegistry.getIcon("8").scale(35, 35);
         }

         return this;
      } else {
         return this.defaultView;
      }
   }

   public Widget createDefaultView() {
      return this.defaultView;
   }

   public void setHideBadge(boolean hide) {
      this.hideBadge = hide;
   }

   public void onImageLoaded(String key, Bitmap image) {
      // Once an image has arrived, let the listener refresh the row
      if (image != null && listener != null)
         listener.refresh();
   }
   
   /**
    * A failed download leaves the placeholder icon in place, and nothing is refreshed.
    */
   public void onImageFailed(String text)
   {
   }   
   
}
