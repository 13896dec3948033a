package unnamed;

/**
 * Row showing one chat message with a preview image. Icons are loaded once here. Each preview is
 * scaled to screenSize (60x60) every time it is set.
 */
public final class ChatScreen extends Panel2 implements ImageCallback {
   private MessageRow contentPanel = null;
   private Size screenSize;
   private Bitmap placeholderImage;
   private Bitmap avatarImage;
   private Bitmap leftIcon;
   private Bitmap rightIcon;
   private Size preferredSize = new Size(250, 98);
   private CommandEvent listener;

   public ChatScreen() {
      avatarImage = IconRegistry.loadIcon("67");
      leftIcon = IconRegistry.loadIcon("64");
      rightIcon = IconRegistry.loadIcon("65");
      screenSize = new Size(60, 60);
      contentPanel = new MessageRow(this);
      this.setLayout(new BorderLayout());
      this.addMenuItem(IconRegistry.loadIcon("98").scale(screenSize.getWidth(), screenSize.getHeight()));
      // Kept unscaled, so it can be rescaled to screenSize whenever no preview image is available.
      placeholderImage = IconRegistry.loadIcon("98");
   }

   public final Size getPreferredSize() {
      return this.preferredSize;
   }

   public final int getPreferredWidth() {
      return this.preferredSize.getHeight();
   }

   public final int getPreferredHeight() {
      return this.preferredSize.getHeight();
   }

   /**
    * The argument is not read. The content row goes in the center and the inherited screen
    * component goes in the south.
    */
   public final void initLayout(int origValue) {
      (this.contentPanel = this.contentPanel).getStyle().setAlignment(1);
      this.contentPanel.getStyle().setPadding(4, 2, 0, 10);
      this.add("South", super.screen);
      this.add("Center", this.contentPanel);
   }

   private void addMenuItem(Bitmap icon) {
      this.contentPanel.setIcon(icon);
   }

   public final void onEvent(CommandEvent event) {
      this.listener = event;
   }

   /**
    * Refills the shared contentPanel from the message. Messages without a game reference leave the
    * row as it was.
    */
   public final void handleKey(ChatMessage message, int index) {
      DifficultyLevel ref;
      if ((ref = message.getGameRef()) != null) {
         String detail = ref.getLocalizedName();
         int level = ref.getLevel();
         String badge = TimeFormat.formatRelativeTime(message.getTimestamp());
         String footer = ref.getLabel();
         int state;
         String title;
         // Only state -32 takes this branch. It also controls the score subtitle further down.
         if ((state = message.getState()) != -17 && state != -24 && state == -32) {
            title = Strings.getString(73);
            this.contentPanel.selectable = true;
         } else {
            title = Strings.getString(208);
            this.contentPanel.selectable = false;
         }

         MessageRow row = this.contentPanel;
         row.title = title;
         row.footer = footer;
         row.detail = detail;
         row.extraCount = level;
         row.badge = badge;
         // Text width is soundVolume minus the row's two side paddings minus 8. For example, 240
         // with paddings 2 and 10 gives 220.
         row.setTextWidth(AppData.soundVolume - row.getStyle().getPadding(1) - row.getStyle().getPadding(3) - 8);
         // State -16 never fetches an image and always shows the placeholder.
         if (state != -16) {
            JpegWriter drawInfo = message.getDrawInfo();
            String imageUrl = "";
            if (drawInfo != null) {
               imageUrl = drawInfo.getCreator();
            }

            String query = "";
            // The session key goes into the query. If the session is invalid the URL is cleared,
            // so only the cache is checked and it is checked with an empty URL.
            if (!imageUrl.equals("")) {
               try {
                  String sessionKey = Session.getInstance().getSessionKey();
                  query = query + "?session_key=" + UrlEncoder2.encode(sessionKey);
               } catch (InvalidSessionException e) {
                  imageUrl = "";
               }
            }

            Bitmap image;
            // A checked row starts one download and clears its flag, so later calls only read the
            // cache. The 75 height must match the lookup in sendIfValid.
            if (this.listener.getList() instanceof SelectionModel && ((SelectionModel)this.listener.getList()).isChecked(index)) {
               ((SelectionModel)this.listener.getList()).setChecked(index, false);
               image = ImageDownloader.getInstance().loadImage(imageUrl, query, this.screenSize.getWidth(), 75, AppData.cacheDir, this);
            } else {
               image = ImageDownloader.getInstance().getCachedImage(imageUrl, this.screenSize.getWidth(), 75);
            }

            if (image != null) {
               this.addMenuItem(image.scale(this.screenSize.getWidth(), this.screenSize.getHeight()));
            } else {
               this.addMenuItem(this.placeholderImage.scale(this.screenSize.getWidth(), this.screenSize.getHeight()));
            }
         } else {
            this.addMenuItem(this.placeholderImage.scale(this.screenSize.getWidth(), this.screenSize.getHeight()));
         }

         if (state == -32) {
            Rate hint;
            if ((hint = AppData.getHint(AppData.getCurrentDuration())) != null) {
               // The score subtitle is shown only for state -32 with a hint for the current
               // duration. Every other case clears it, so reused rows don't keep an old score.
               this.contentPanel.subtitle = new StringBuffer().append("Tỉ số ").append(hint.getFirstValue()).append(" : ")
                     .append(hint.getSecondValue()).toString();
            } else {
               this.contentPanel.subtitle = null;
            }
         } else {
            this.contentPanel.subtitle = null;
         }

         this.contentPanel.getPreferredWidth();
      }

   }

   /**
    * Repaints only when the image is now in the cache at the same size key (screen width by 75). A
    * null image, a missing listener or a cache miss does nothing.
    */
   public final void sendIfValid(String url, Bitmap image) {
      if (image != null && this.listener != null && ImageDownloader.getInstance().getCachedImage(url, this.screenSize.getWidth(), 75) != null) {
         this.listener.repaint();
      }

   }

   public final void onInput(String text) {
   }

   /**
    * Package-level accessors to the private icons.
    */
   static Bitmap getAvatarImage(ChatScreen screen) {
      return screen.avatarImage;
   }

   static Bitmap getRightIcon(ChatScreen screen) {
      return screen.rightIcon;
   }

   static Bitmap getLeftIcon(ChatScreen screen) {
      return screen.leftIcon;
   }
}
