/*
 * Builds a profile header panel for one contact: a 65-pixel square avatar on the west side, the
 * name above a last-seen label in the center, and the status text above a photo button in the
 * south. The constructor fills every part from the given user, and uses an icon and default text
 * when user is null. setLastAccess turns a last-online time into relative wording by comparing day
 * numbers. setAvatar and setNameText update the parts afterwards and ignore null.
 */
package unnamed;

final class ContactCard extends Panel {
   private TextItem leftPanel;
   private TextItem infoPanel;
   private ActionButton2 viewPhotoButton;
   private SelectableTextItem statusLabel;
   private MultiLineItem lastSeenLabel;
   private Panel southPanel;
   private Panel centerPanel;
   /**
    * Kept so other classes in the package can reach the owning screen through getOwnerScreen.
    */
   private final FriendProfileScreen ownerScreen;

   public ContactCard(FriendProfileScreen owner, UserInfo user) {
      this.ownerScreen = owner;
      this.leftPanel = new TextItem();
      this.infoPanel = new TextItem();
      this.viewPhotoButton = new ActionButton2("Xem ảnh");
      this.setLayout(new BorderLayout());
      if (user != null) {
         Bitmap avatar;
         // A null result from the downloader, like a null user below, falls back to icon 114, so
         // the west side always gets a 65x65 picture.
         if ((avatar = ImageDownloader.getInstance().loadImage(user.getAvatar(), 65, 100, AppData.cacheDir, owner)) != null) {
            this.setAvatar(avatar.scale(65, 65));
         } else {
            this.setAvatar(IconRegistry.loadIcon("114").scale(65, 65));
         }
      } else {
         this.leftPanel.setImage(IconRegistry.loadIcon("114").scale(65, 65));
      }

      this.leftPanel.getStyle().setPadding(4, 2, 3, 0);
      // Name precedence, lowest first: string resource 160, then the owner screen's friend name,
      // then for a non-null user the cached contact name, or the display name when the cache
      // returns an empty string.
      String name = Strings.getString(160);
      if (FriendProfileScreen.getFriend(owner) != null) {
         name = FriendProfileScreen.getFriend(owner).getName();
      }

      if (user != null) {
         String cachedName;
         if (!(cachedName = ContactCache.getInstance().getContactName(user.getUid())).equals("")) {
            name = cachedName;
         } else {
            name = user.getDisplayName();
         }
      }

      this.infoPanel.setText(name.trim());
      this.infoPanel.getStyle().setFont(IconRegistry.smallFont);
      this.infoPanel.getStyle().setColor(16777215);
      this.infoPanel.getStyle().setPadding(5, 0, 0, 0);
      // Width is the screen minus the 65-pixel avatar and 40 more; setLastAccess wraps with the
      // same width, so the two values must change together.
      this.lastSeenLabel = new MultiLineItem(owner, null, AppData.screenWidth - 65 - 40);
      this.lastSeenLabel.getStyle().setFont(IconRegistry.titleFont);
      this.lastSeenLabel.getStyle().setColor(16777215);
      this.lastSeenLabel.getStyle().setPadding(0, 0, 0, 0);
      Components.applyFont(this.viewPhotoButton, IconRegistry.titleFont);
      Components.makeFocusable(this.viewPhotoButton);
      Components.registerFocus(this.viewPhotoButton);
      this.viewPhotoButton.setAction(new ShowDetailListener(this, owner));
      String status = "";
      if (user != null) {
         status = user.getStatus();
      }

      // The label starts with the raw status, which is empty for a null user; the setStatusText
      // call below then replaces a blank status with the default greeting.
      this.statusLabel = new SelectableTextItem(status, AppData.screenWidth - 30, 2);
      this.statusLabel.setBackgroundColor(16777215);
      this.statusLabel.setHighlightColor(4672852);
      this.statusLabel.getStyle().setPadding(4, 5, 4, 5);
      if (user != null) {
         this.setStatusText(user.getStatus());
      }

      // setLastAccess may remove the last-seen label from centerPanel, so it runs only after that
      // label has been added there.
      this.add("West", this.leftPanel);
      this.centerPanel = new Panel(new BoxLayout(2));
      this.centerPanel.getStyle().setPadding(5, 5, 2, 0);
      this.centerPanel.add(this.infoPanel);
      this.centerPanel.add(this.lastSeenLabel);
      if (user != null) {
         this.setLastAccess(user.getLastOnline());
      }

      this.add("Center", this.centerPanel);
      this.viewPhotoButton.getStyle().setPadding(2, 2, 5, 5);
      this.viewPhotoButton.getFocusedStyle().setPadding(2, 2, 5, 5);
      this.viewPhotoButton.getPressedStyle().setPadding(2, 2, 5, 5);
      this.viewPhotoButton.getDisabledStyle().setPadding(2, 2, 5, 5);
      this.southPanel = new Panel(new BorderLayout());
      this.southPanel.add("Center", this.statusLabel);
      this.southPanel.add("South", this.viewPhotoButton);
      this.add("South", this.southPanel);
   }

   /**
    * Null or blank text is replaced by a fixed greeting before it is shown.
    */
   public final void setStatusText(String text) {
      if (text == null || text != null && text.trim().equals("")) {
         text = "Kết bạn Zalo với mình nhé!";
      }

      this.statusLabel.setText(text, 2);
   }

   /**
    * Expects lastOnline on the same seconds scale as TimeFormat.toLocalSeconds, because both are
    * divided by 86400 to get day numbers.
    */
   public final void setLastAccess(long lastOnline) {
      if (lastOnline > 0L) {
         long seen = lastOnline;
         long now;
         long today = (now = TimeFormat.toLocalSeconds(System.currentTimeMillis())) / 86400L;
         long seenDay = seen / 86400L;
         int minutes;
         // Same day: 5 minutes ago shows 3 with unit string 155, since two minutes are subtracted;
         // 2 minutes or less, or a time later than now, shows the just-accessed text; 130 minutes
         // shows 2 with unit string 115. Other days: a gap over 7 days shows the dd/MM date, a
         // seen day after today shows 1 with unit string 66, and otherwise the day gap, e.g. 3.
         String text = today == seenDay
               ? (minutes = (int)((now - seen) / 60L)) < 60
                     ? minutes <= 2 ? "Vừa truy cập"
                           : "Truy cập lần cuối " + (minutes - 2) + Strings.getString(155) + " trước"
                     : "Truy cập lần cuối " + (minutes / 60) + Strings.getString(115) + " trước"
               : today - seenDay > 7L
                     ? "Truy cập lần cuối " + TimeFormat.formatDate(seen, "dd/MM")
                     : today - seenDay < 0L
                           ? "Truy cập lần cuối 1 " + Strings.getString(66) + " trước"
                           : "Truy cập lần cuối " + (today - seenDay) + Strings.getString(66) + " trước";

         MultiLineItem label = this.lastSeenLabel;
         int width = AppData.screenWidth - 65 - 40;
         // The label is resized only when wrapping gives a non-null line array; height is the line
         // count times the font height plus 10, e.g. 2 lines of a 14-pixel font give 38.
         if (text != null && !text.equals("")) {
            label.lines = TextWrapper.wrap(text, width, 2, IconRegistry.titleFont, false);
            if (label.lines != null) {
               label.setHeight(label.lines.length * IconRegistry.titleFont.getHeight() + 10);
               label.setWidth(width);
            }
         }

         // Any image on the label is cleared and the label is repainted even when wrapping gave
         // nothing.
         label.setImage((Bitmap)null);
         label.repaint();
         return;
      }

      // A zero or negative time hides the label; the contains check lets repeated calls run
      // without removing it twice.
      if (this.centerPanel.contains(this.lastSeenLabel)) {
         this.centerPanel.remove(this.lastSeenLabel);
      }
   }

   /**
    * A null avatar keeps the current picture.
    */
   public final void setAvatar(Bitmap avatar) {
      if (avatar != null) {
         this.leftPanel.setImage(avatar);
      }

   }

   /**
    * Null leaves the current name; otherwise the name is trimmed, as the constructor does.
    */
   public final void setNameText(String name) {
      if (name != null) {
         String trimmed = name.trim();
         this.infoPanel.setText(trimmed);
      }

   }

   static FriendProfileScreen getOwnerScreen(ContactCard card) {
      return card.ownerScreen;
   }
}
