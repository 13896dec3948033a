/*
 * Builds a full-screen form with a tab bar of three pages keyed 103, 104 and 105. Each tab switch
 * detaches and drops every page panel, then builds only the selected one. Page 103 shows the
 * user's avatar, name, status and contact details from AppData, refreshed when the profile request
 * queued by the constructor succeeds. Page 104 edits sound, vibrate, notify, auto-sync and
 * auto-delete settings, written straight into AppData fields; page 105 is a fixed menu list. A
 * popup offers camera capture or file picking, and picked photos pass through startPhotoDownload
 * and loadPhoto to an Uploader whose result arrives at onResult or onError.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * One object serves as popup, tab, command, upload-result and profile-response listener, so all of
 * those callbacks land in the methods below and share the fields declared here.
 */
public final class PhotoScreen extends BaseForm implements PopupListListener, Callback, StatusListener, TabBarListener, CommandListener2, ResponseHandler {
   /**
    * Avatar cell of page 103, rebuilt on every visit to that page. It stays null until page 103
    * has been shown once.
    */
   private TextItem imageLabel = null;
   private TextItem nameLabel = null;
   private SelectableTextItem thoughtField = null;
   /**
    * The four toggles of page 104. handleEvent tells them apart by object identity, so they must
    * be the same instances that were given this as command listener.
    */
   private UnderlinedLabel autoSyncCheck = null;
   private UnderlinedLabel soundCheck = null;
   private UnderlinedLabel vibrateCheck = null;
   private UnderlinedLabel notifyCheck = null;
   /**
    * The five options act as one radio group. handleEvent and showScreen keep exactly one checked,
    * mapping never, after1, after3, after6 and other to autoDeleteMode 1, 0, 3, 4 and 2.
    */
   private OptionItem neverDeleteOption = null;
   private OptionItem deleteAfter1Option = null;
   private OptionItem deleteAfter3Option = null;
   private OptionItem deleteAfter6Option = null;
   private OptionItem otherDeleteOption = null;
   /**
    * Entries are keyed by Integer 103, 104 and 105. onConnectionStatus reads those keys back to
    * pick the page.
    */
   private ItemCarousel tabBar;
   /**
    * Created once in the constructor and handed to every new menuPanel, so each rebuilt settings
    * page reuses this layout instance.
    */
   private BoxLayout borderLayout = null;
   /**
    * Holds at most one of photoPanel, menuPanel or friendsPanel in its centre at a time.
    * showScreen removes all three before adding the next.
    */
   private Panel mainPanel = null;
   private Panel menuPanel;
   private Panel friendsPanel;
   private Panel photoPanel;
   private ContactForm profilePanel;
   private HintedList friendList;
   /**
    * Current page key, defaulting to 103. It is also what state bundles carry, and what the
    * constructor reads back from a bundle's value.
    */
   private int currentScreen = 103;
   /**
    * Icon cache keyed by the strings filled in the constructor. onPause clears it and sets it to
    * null, which is why refreshView tests it before calling getResource.
    */
   private Hashtable accountStore = new Hashtable();
   private MenuScreen bottomBar;
   private PopupListItem uploadItem;
   private PopupListItem helpItem;
   private PopupList popupMenu;
   /**
    * Upload in flight. onResult and onError set it back to null.
    */
   private Uploader fetchTask;
   /**
    * Scaling job started by startPhotoDownload. clearDownloadTask resets it.
    */
   private ScaleRequest downloadTask;
   /**
    * Photo path taken from the "$IMAGEPATH$" bundle entry. The empty string means none, and
    * onResume only starts a PhotoRequest when it is non-empty.
    */
   private String imagePath = "";
   /**
    * Makes the onResume work run once per instance. Later resumes skip it even if imagePath has
    * changed.
    */
   private boolean initialized = false;
   /**
    * Non-empty only when loadPhoto was asked to delete the file after upload. onResult and onError
    * both delete that file and reset this to "", whatever the outcome.
    */
   private String pendingPhotoUrl = "";
   boolean uploading = false;
   InputForm helper;
   /**
    * Id of the last message built by startRequest, taken before the message is submitted.
    */
   int requestId;
   Bitmap iconImage;
   Bitmap defaultIcon = IconRegistry.loadIcon("46");
   /**
    * Receives the friend list's commands. handleEvent also forwards command -110 to it when the
    * mode is 10 and page 105 is shown.
    */
   private CommandListener2 eventHandler = new ServerReplyHandler(this);

   /**
    * super.onEnter runs before EnterTask is posted, so the task runs after the base class has
    * entered.
    */
   protected final void onEnter() {
      super.onEnter();
      TaskQueue.getInstance().post(new EnterTask(this));
   }

   /**
    * Drops the icon cache and every panel reference, mainPanel included, then asks for a
    * collection so the bitmaps and items can be freed while paused.
    */
   public final void onPause() {
      this.accountStore.clear();
      this.accountStore = null;
      this.friendList = null;
      this.mainPanel = null;
      this.photoPanel = null;
      this.menuPanel = null;
      this.friendsPanel = null;
      System.gc();
   }

   /**
    * Looks the key up in accountStore and falls back to icon "11" when nothing is cached. For
    * example, "139" returns the icon put there by the constructor, while an uncached key such as
    * "7" returns icon "11".
    */
   public final Bitmap getResource(String key) {
      Object icon;
      return (icon = this.accountStore.get(key)) != null?(Bitmap)icon:IconRegistry.getIcon("11");
   }

   /**
    * Opens the input dialog titled with string 202, using SendRequestListener. startRequest and
    * requestTo go through here; requestData differs only in its listener.
    */
   private void sendRequest(String message) {
      ChatController.getDialogs().showInput(Strings.get(202), message, 0, new SendRequestListener(this));
   }

   protected final void onPauseBase() {
      super.onPauseBase();
   }

   protected final void onResume() {
      super.onResume();
      // The initialized flag is set before the load starts, so a second resume during the load
      // does not start another.
      if(!this.initialized) {
         this.initialized = true;
         if(this.currentScreen == 103 && !this.imagePath.equals("")) {
            PhotoRequest request;
            (request = new PhotoRequest(this.imagePath)).setListener(new PhotoLoadListener(this, request));
            request.start();
         }
      }

   }

   /**
    * The popup is hidden first, for either item. The upload item opens the camera only after the
    * battery, memory and free-space checks pass; the other item opens a file picker.
    */
   public final void itemSelected(PopupList list, PopupListItem item) {
      list.setVisible(false);
      PhotoScreen screen;
      if(item.equals(this.uploadItem)) {
         screen = this;
         // If either low battery or low memory is reported, the selection does nothing further and
         // shows no message.
         if(!AppData.isLowBattery() && !AppData.isLowMemory()) {
            if(!FileUtils.hasFreeSpace()) {
               // With no free space, securityBlocked chooses message 318 and otherwise message
               // 156; both return without opening the camera.
               if(FileUtils.securityBlocked) {
                  ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(318), AlertType.ERROR, (ProgressListener)null);
                  return;
               }

               ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(156), AlertType.ERROR, (ProgressListener)null);
               return;
            }

            // A type 7 bundle carrying the current page is pushed before the camera opens, the
            // same step shareWithFriend takes. The constructor reads a bundle's value back as
            // currentScreen.
            Bundle state;
            (state = new Bundle()).setType(7);
            state.setValue(screen.currentScreen);
            MessageSender.push(state);
            Bundle capture;
            (capture = new Bundle()).setType(23);
            capture.setValue(137);
            ChatController.getInstance().showCamera(capture);
         }

      } else {
         // The picked file comes back through FilePickListener, which holds this screen.
         if(item.equals(this.helpItem)) {
            (new FileSelectScreen(new FilePickListener(this))).show();
         }

      }
   }

   public final void listDismissed(PopupList list) {
      list.setVisible(false);
   }

   /**
    * Shows message 289, and remembers the path for deletion only when deleteAfterUpload is true.
    * It then starts an Uploader with an empty second argument and this as the receiver of onResult
    * or onError.
    */
   private void loadPhoto(String path, boolean deleteAfterUpload) {
      ChatController.getDialogs().showMessage(Strings.get(289));
      if(deleteAfterUpload) {
         this.pendingPhotoUrl = path;
      }

      this.fetchTask = new Uploader(path, "", this);
      this.fetchTask.start();
   }

   /**
    * On success the upload task is cleared and any remembered file is deleted. The success alert
    * uses strings 175 and 290 with a NoOpValueListener.
    */
   public final void onResult(String result, String extra) {
      this.fetchTask = null;
      if(this.pendingPhotoUrl.length() > 0) {
         ChatHistory.deleteFile(this.pendingPhotoUrl);
         this.pendingPhotoUrl = "";
      }

      ChatController.getDialogs().showAlert(Strings.get(175), Strings.get(290), AlertType.INFO, new NoOpValueListener(this));
   }

   /**
    * Does the same cleanup as onResult, then chooses the message by code. -107 shows nothing, -102
    * uses string 100, and any other code uses string 291. For example, code -5 shows string 291
    * followed by " (code: -5)".
    */
   public final void onError(int code) {
      this.fetchTask = null;
      if(this.pendingPhotoUrl.length() > 0) {
         ChatHistory.deleteFile(this.pendingPhotoUrl);
         this.pendingPhotoUrl = "";
      }

      if(code != -107) {
         String message = Strings.get(291);
         if(code == -102) {
            message = Strings.get(100);
         }

         ChatController.getDialogs().showAlert(Strings.get(175), message + " (code: " + code + ")", AlertType.INFO, new NoOpSelectionListener(this));
      }

   }

   /**
    * Same dialog as sendRequest but with CancelListener. startPhotoDownload uses it while scaling
    * runs.
    */
   private void requestData(String message) {
      ChatController.getDialogs().showInput(Strings.get(202), message, 0, new CancelListener(this));
   }

   /**
    * Fills the icon cache, lays out the tab bar, centre panel and bottom bar, then shows the page
    * named by the bundle. It queues a profile request when needed and finally builds the upload
    * popup.
    */
   public PhotoScreen(Bundle bundle) {
      // These keys must cover every getResource call below. A key left out here falls back to icon
      // "11" instead of failing.
      this.accountStore.put("50", IconRegistry.loadIcon("50"));
      this.accountStore.put("52", IconRegistry.loadIcon("52"));
      this.accountStore.put("53", IconRegistry.loadIcon("53"));
      this.accountStore.put("32", IconRegistry.loadIcon("32"));
      this.accountStore.put("113", IconRegistry.loadIcon("113"));
      this.accountStore.put("43", IconRegistry.loadIcon("43"));
      this.accountStore.put("40", IconRegistry.loadIcon("40"));
      this.accountStore.put("42", IconRegistry.loadIcon("42"));
      this.accountStore.put("61", IconRegistry.loadIcon("61"));
      this.accountStore.put("85", IconRegistry.loadIcon("85"));
      this.accountStore.put("87", IconRegistry.loadIcon("87"));
      this.accountStore.put("114", IconRegistry.loadIcon("114"));
      this.accountStore.put("139", IconRegistry.loadIcon("139"));
      this.accountStore.put("141", IconRegistry.loadIcon("141"));
      AppSession.getCanvas().prepare();
      this.setLayout(new BorderLayout());
      this.setScrollable(false);
      this.setFocusable(false);
      this.setTitleVisible(false);
      this.setCommandListener(this);
      this.mainPanel = new Panel(new BorderLayout());
      this.mainPanel.setScrollable(false);
      this.add("Center", this.mainPanel);
      this.borderLayout = new BoxLayout(2);
      this.tabBar = new ItemCarousel();
      this.tabBar.setCyclic(false);
      this.tabBar.addEntry(new Integer(103), Strings.get(1));
      this.tabBar.addEntry(new Integer(104), Strings.get(241));
      this.tabBar.addEntry(new Integer(105), Strings.get(158));
      this.tabBar.setListener(this);
      this.add("North", this.tabBar);
      // Tab 105 shows a badge with notificationCount only when it is positive.
      if(AppData.notificationCount > 0) {
         this.tabBar.setCount(boxInt(105), AppData.notificationCount);
      }

      // A null bundle gives page 103, and so does a bundle whose value is 0. For example, a bundle
      // with value 104 opens the settings page, and one with value 0 opens page 103.
      if(bundle != null) {
         this.currentScreen = bundle.getValue();
         // imagePath changes only when the key is present; otherwise it keeps its initial "".
         if(bundle.get("$IMAGEPATH$") != null) {
            this.imagePath = (String)bundle.get("$IMAGEPATH$");
         }
      } else {
         this.currentScreen = 103;
      }

      if(this.currentScreen == 0) {
         this.currentScreen = 103;
      }

      // The page is built before its tab is selected, so the tab bar matches currentScreen from
      // the start.
      this.showScreen(this.currentScreen);
      this.tabBar.selectEntry(boxInt(this.currentScreen));
      // bundle cannot be null here, because a null bundle always leaves currentScreen at 103.
      // restoreState therefore always gets the bundle's extra.
      if(this.currentScreen == 105 && this.friendList != null) {
         this.friendList.restoreState(bundle.getExtra());
      }

      // The profile is fetched only while isRunning is false. onSuccess sets it to true, and
      // onFailure/onRequestError reset it, so a later screen retries.
      if(!AppData.isRunning) {
         ProfileRequest profileRequest = new ProfileRequest(AppData.currentUserId, this);
         ApiRequestQueue.getInstance().enqueue(profileRequest);
      }

      this.getStyle().setBackground(3094848);
      // The bar is created with key -4. onOption registers a state bundle under that same key.
      this.bottomBar = MenuScreen.createMenu(this, -4);
      this.add("South", this.bottomBar);
      this.uploadItem = new PopupListItem(Strings.get(120));
      this.helpItem = new PopupListItem(Strings.get(121));
      // The popup title uses string 288, the same text as the page 103 change button. Its two
      // items appear in the order appended.
      this.popupMenu = new PopupList(Strings.get(288), 1);
      this.popupMenu.appendItem(this.uploadItem);
      this.popupMenu.appendItem(this.helpItem);
      this.popupMenu.setListener(this);
   }

   /**
    * Wraps an int in a new Integer so it matches the Integer keys given to addEntry.
    */
   private static Object boxInt(int value) {
      return new Integer(value);
   }

   /**
    * Gives the normal, focused and pressed styles the small font and text colour 16777215. Normal
    * and focused get alpha 0 and pressed gets 255, and only the pressed style is given a
    * background colour. The row height is fixed at 40.
    */
   private static void styleItem(UnderlinedLabel item) {
      item.getStyle().setFont(IconRegistry.smallFont);
      item.getFocusStyle().setFont(IconRegistry.smallFont);
      item.getPressedStyle().setFont(IconRegistry.smallFont);
      item.getStyle().setAlpha(0);
      item.getFocusStyle().setAlpha(0);
      item.getPressedStyle().setAlpha(255);
      item.getStyle().setTextColor(16777215);
      item.getFocusStyle().setTextColor(16777215);
      item.getPressedStyle().setTextColor(16777215);
      item.getPressedStyle().setBackground(7372177);
      item.setHeight(40);
   }

   /**
    * Records the current page in a type 7 bundle, as the camera path does. It then opens the photo
    * detail with a PhoneFriend whose id is the signed-in user's.
    */
   final void shareWithFriend() {
      Bundle state;
      (state = new Bundle()).setType(7);
      state.setValue(this.currentScreen);
      MessageSender.push(state);
      Bundle request = new Bundle();
      PhoneFriend friend;
      (friend = new PhoneFriend()).setId(AppData.currentUserId);
      request.put("FRIEND", friend);
      ChatController.getInstance().showPhotoDetail(request);
   }

   /**
    * The message is built with a ReplyHandler holding the bundle, and its id is stored before
    * anything is sent. The dialog with string 200 is shown before the message is submitted.
    */
   final void startRequest(Bundle bundle) {
      MessageFactory message = MessageFactory.create(new ReplyHandler(this, bundle));
      this.requestId = message.getRequestId();
      System.out.println("requestId = " + this.requestId);
      this.sendRequest(Strings.get(200));
      MessageDispatcher.getInstance().submit(message);
   }

   /**
    * showScreen sets friendsPanel to null just before calling this, so the list is rebuilt on
    * every visit to page 105. Focus moves to the list each time, including when the panel already
    * existed.
    */
   private Panel buildFriendsPanel() {
      if(this.friendsPanel == null) {
         this.iconImage = IconRegistry.loadIcon("133");
         this.friendList = new HintedList();
         this.friendList.setHighlight(true);
         this.friendList.setScrollable(true);
         this.friendList.setCyclic(false);
         this.friendList.setViewFactory(new FriendListFactory(this));
         this.friendList.setCommandListener(this.eventHandler);
         SelectableList model = new SelectableList();
         this.friendList.setModel(model);
         Vector items;
         (items = new Vector()).addElement(new MenuItem(Strings.get(321), this.getResource("139"), -125));
         items.addElement(new MenuItem("Thông báo mới", this.getResource("141"), -126));
         items.addElement(new MenuItem(Strings.get(46), this.getResource("85"), -113));
         items.addElement(new MenuItem(Strings.get(118), this.getResource("32"), -117));
         items.addElement(new MenuItem(Strings.get(256), this.getResource("43"), -116));
         items.addElement(new MenuItem(Strings.get(0), this.getResource("40"), -118));
         items.addElement(new MenuItem(Strings.get(43), this.getResource("42"), -120));

         // Entries are added to the model one by one, in the vector's order, which is also their
         // display order.
         for(int i = 0; i < items.size(); ++i) {
            model.add(items.elementAt(i));
         }

         this.friendsPanel = new Panel(new BoxLayout(2));
         this.friendsPanel.add(this.friendList);
      }

      this.setFocus(this.friendList);
      return this.friendsPanel;
   }

   public final void handleEvent(Event event) {
      // A command with id -150 is treated like no command at all. -104 opens the leave-room dialog
      // and then still falls through to the source checks below, while -149 returns before them.
      if(event.getCommand() != null && event.getCommand().getId() != -150) {
         if(event.getCommand().getId() == -104) {
            ChatController.getInstance().showLeaveRoomDialog();
         } else if(event.getCommand().getId() == -149) {
            return;
         }
      }

      if(event.getSource() == this.vibrateCheck) {
         // The assignment stores the new checked state. Only switching the option on resets
         // lastAlertTime to 0 and vibrates once as a sample; switching it off just records false.
         if(AppData.vibrateOn = this.vibrateCheck.isChecked()) {
            AppData.lastAlertTime = 0L;
            VibratorHelper.getInstance().vibrate();
         }
      } else if(event.getSource() == this.notifyCheck) {
         // The notify and auto-sync toggles just copy their checked state, with no sample alert.
         AppData.autoNotify = this.notifyCheck.isChecked();
      } else if(event.getSource() == this.soundCheck) {
         if(AppData.soundOn = this.soundCheck.isChecked()) {
            AppData.lastAlertTime = 0L;
            TaskQueue.getInstance().playSound(300);
         }
      } else if(event.getSource() == this.autoSyncCheck) {
         AppData.autoSync = this.autoSyncCheck.isChecked();
      } else if(event.getSource() == this.neverDeleteOption) {
         AppData.autoDeleteMode = 1;
         this.neverDeleteOption.setChecked(true);
         this.deleteAfter1Option.setChecked(false);
         this.deleteAfter3Option.setChecked(false);
         this.deleteAfter6Option.setChecked(false);
         this.otherDeleteOption.setChecked(false);
      } else if(event.getSource() == this.otherDeleteOption) {
         AppData.autoDeleteMode = 2;
         this.neverDeleteOption.setChecked(false);
         this.deleteAfter1Option.setChecked(false);
         this.deleteAfter3Option.setChecked(false);
         this.deleteAfter6Option.setChecked(false);
         this.otherDeleteOption.setChecked(true);
      } else if(event.getSource() == this.deleteAfter1Option) {
         AppData.autoDeleteMode = 0;
         this.neverDeleteOption.setChecked(false);
         this.deleteAfter1Option.setChecked(true);
         this.deleteAfter3Option.setChecked(false);
         this.deleteAfter6Option.setChecked(false);
         this.otherDeleteOption.setChecked(false);
      } else if(event.getSource() == this.deleteAfter3Option) {
         AppData.autoDeleteMode = 3;
         this.neverDeleteOption.setChecked(false);
         this.deleteAfter1Option.setChecked(false);
         this.deleteAfter3Option.setChecked(true);
         this.deleteAfter6Option.setChecked(false);
         this.otherDeleteOption.setChecked(false);
      } else if(event.getSource() == this.deleteAfter6Option) {
         AppData.autoDeleteMode = 4;
         this.neverDeleteOption.setChecked(false);
         this.deleteAfter1Option.setChecked(false);
         this.deleteAfter3Option.setChecked(false);
         this.deleteAfter6Option.setChecked(true);
         this.otherDeleteOption.setChecked(false);
      }

      // Command -110 is forwarded only when the task queue mode is 10 and page 105 is shown. This
      // runs after the source checks, whatever they matched.
      if(TaskQueue.getInstance().getMode() == 10 && event.getCommand() != null && event.getCommand().getId() == -110 && this.currentScreen == 105) {
         this.eventHandler.handleEvent(event);
      }

   }

   /**
    * The index argument is not used; the page comes from the tab key at position, or 103 when that
    * key is null.
    */
   public final void onConnectionStatus(int index, int position) {
      Integer key;
      this.currentScreen = (key = (Integer)this.tabBar.getValueAt(position)) != null?key.intValue():103;
      this.showScreen(this.currentScreen);
   }

   /**
    * Removes whichever page panels are attached, relayouts, drops all three references and asks
    * for a collection. It then builds the requested page and posts an UpdateRunnable. Because the
    * references were just cleared, the null checks below always build fresh panels, which re-read
    * AppData on each switch.
    */
   private void showScreen(int screen) {
      if(this.photoPanel != null && this.mainPanel.contains(this.photoPanel)) {
         this.mainPanel.remove(this.photoPanel);
      }

      if(this.menuPanel != null && this.mainPanel.contains(this.menuPanel)) {
         this.mainPanel.remove(this.menuPanel);
      }

      if(this.friendsPanel != null && this.mainPanel.contains(this.friendsPanel)) {
         this.mainPanel.remove(this.friendsPanel);
      }

      this.mainPanel.relayout();
      this.photoPanel = null;
      this.menuPanel = null;
      this.friendsPanel = null;
      System.gc();
      // The title is set to string 241 whatever page follows.
      TaskQueue.getInstance().setTitle(Strings.get(241));
      if(screen == 103) {
         Panel container = this.mainPanel;
         if(this.photoPanel == null) {
            this.photoPanel = new Panel(new BorderLayout());
            this.imageLabel = new TextItem();
            this.imageLabel.getStyle().setPadding(4, 2, 5, 2);
            Panel textPanel = new Panel(new BoxLayout(2));
            String status;
            // The status is trimmed first, so a status of only spaces also shows the placeholder
            // text.
            if((status = AppData.userStatusMessage.trim()).equals("")) {
               status = "Bạn đang nghĩ gì?";
            }

            // The width left for the text is screenWidth minus the 65-pixel avatar minus 40. For
            // example, 240 gives 135.
            this.thoughtField = new SelectableTextItem(status, AppData.screenWidth - 65 - 40, 2);
            this.thoughtField.getStyle().setPadding(0, 2, 5, 6);
            // SelectableTextItem draws its text in the "background" colour and fills behind it in the
            // highlight colour (as ContactCard's status).
            this.thoughtField.setBackgroundColor(16777215);
            this.thoughtField.setHighlightColor(4672852);
            this.thoughtField.setHint("Bạn đang nghĩ gì?");
            this.thoughtField.enableSelection(true);
            this.thoughtField.setListener(new FeedbackDialogHandler(this));
            // The full name is used when userDisplayName is empty.
            if(AppData.userDisplayName.equals("")) {
               // Either name is trimmed before display.
               this.nameLabel = new TextItem(AppData.userFullName.trim());
            } else {
               this.nameLabel = new TextItem(AppData.userDisplayName.trim());
            }

            this.nameLabel.getStyle().setPadding(2, 3, 1, 0);
            this.nameLabel.getStyle().setTextColor(16777215);
            this.nameLabel.getStyle().setFont(IconRegistry.smallFont);
            textPanel.add(this.nameLabel);
            textPanel.add(this.thoughtField);
            this.photoPanel.setFocusable(true);
            this.photoPanel.setFillParent(true);
            // It scrolls as the settings tab does, so the rows below the header stay within reach
            // above the bottom bar.
            this.photoPanel.setScrollable(true);
            this.photoPanel.setDrawBorder(false);
            Panel header;
            (header = new Panel(new BorderLayout())).getStyle().setPadding(0, 0, 0, 0);
            Bitmap avatar;
            // The avatar is requested at 65 and 100 with the cache directory. When loadImage
            // returns null, cached icon "114" is used; both images are scaled to 65 by 65.
            if((avatar = ImageDownloader.getInstance().loadImage(AppData.userAvatarUrl, 65, 100, AppData.cacheDir, new ErrorAlertHandler(this))) != null) {
               this.imageLabel.setImage(avatar.scale(65, 65));
            } else {
               this.imageLabel.setImage(this.getResource("114").scale(65, 65));
            }

            this.imageLabel.setRightGap(2);
            // One row of two cells. The view button goes on the left with ReturnToMenuHandler, and
            // the change button on the right with RetryHandler.
            Panel buttons = new Panel(new GridLayout(1, 2));
            ActionButton2 viewButton;
            Components.setFont(viewButton = new ActionButton2("Xem ảnh"), IconRegistry.titleFont);
            Components.applyStyle(viewButton);
            viewButton.getStyle().setPadding(5, 5, 6, 5);
            viewButton.getFocusStyle().setPadding(5, 5, 6, 5);
            viewButton.getPressedStyle().setPadding(5, 5, 6, 5);
            viewButton.setListener(new ReturnToMenuHandler(this));
            ActionButton2 changeButton;
            Components.setFont(changeButton = new ActionButton2(Strings.get(288)), IconRegistry.titleFont);
            Components.applyStyle(changeButton);
            changeButton.getStyle().setPadding(5, 5, 5, 6);
            changeButton.getFocusStyle().setPadding(5, 5, 5, 6);
            changeButton.getPressedStyle().setPadding(5, 5, 5, 6);
            changeButton.setListener(new RetryHandler(this));
            buttons.add(viewButton);
            buttons.add(changeButton);
            header.add("South", buttons);
            header.add("West", this.imageLabel);
            header.add("Center", textPanel);
            this.photoPanel.add("North", header);
            // The contact form takes the full name, own phone, date of birth and gender code
            // straight from AppData. refreshView updates it with the same four values.
            this.profilePanel = new ContactForm(this);
            this.profilePanel.setContactInfo(AppData.userFullName, AppData.ownPhone, AppData.userDateOfBirth, AppData.userGenderCode);
            this.photoPanel.add("Center", this.profilePanel);
         }

         container.add("Center", this.photoPanel);
      } else if(screen == 104) {
         Panel container = this.mainPanel;
         if(this.menuPanel == null) {
            this.soundCheck = new UnderlinedLabel(Strings.get(267));
            this.soundCheck.setIcon(this.getResource("50"));
            this.soundCheck.getFocusStyle().setPadding(0, 0, 0, 0);
            this.soundCheck.getPressedStyle().setPadding(0, 0, 0, 0);
            this.soundCheck.getStyle().setPadding(0, 0, 0, 0);
            this.vibrateCheck = new UnderlinedLabel(Strings.get(244));
            this.vibrateCheck.setIcon(this.getResource("52"));
            this.vibrateCheck.getFocusStyle().setPadding(0, 0, 0, 0);
            this.vibrateCheck.getPressedStyle().setPadding(0, 0, 0, 0);
            this.vibrateCheck.getStyle().setPadding(0, 0, 0, 0);
            this.notifyCheck = new UnderlinedLabel(Strings.get(24));
            this.notifyCheck.setIcon(this.getResource("113"));
            this.notifyCheck.getFocusStyle().setPadding(0, 0, 0, 0);
            this.notifyCheck.getPressedStyle().setPadding(0, 0, 0, 0);
            this.notifyCheck.getStyle().setPadding(0, 0, 0, 0);
            // The three timed labels prefix 1, 3 and 6 to string 157. The never label is a
            // literal.
            String neverLabel = "Không xóa";
            String oneLabel = "1" + Strings.get(157);
            String threeLabel = "3" + Strings.get(157);
            String sixLabel = "6" + Strings.get(157);
            this.autoSyncCheck = new UnderlinedLabel(Strings.get(80));
            this.autoSyncCheck.setIcon(this.getResource("61"));
            this.autoSyncCheck.getFocusStyle().setPadding(0, 0, 0, 0);
            this.autoSyncCheck.getPressedStyle().setPadding(0, 0, 0, 0);
            this.autoSyncCheck.getStyle().setPadding(0, 0, 0, 0);
            this.neverDeleteOption = new OptionItem(this, neverLabel);
            this.deleteAfter1Option = new OptionItem(this, oneLabel);
            this.deleteAfter3Option = new OptionItem(this, threeLabel);
            this.deleteAfter6Option = new OptionItem(this, sixLabel);
            this.otherDeleteOption = new OptionItem(this, Strings.get(272));
            // Sets the radio group from the stored autoDeleteMode. A mode outside 0 to 4 matches
            // no branch and leaves every option as constructed.
            if(AppData.autoDeleteMode == 1) {
               this.neverDeleteOption.setChecked(true);
               this.deleteAfter1Option.setChecked(false);
               this.deleteAfter3Option.setChecked(false);
               this.deleteAfter6Option.setChecked(false);
               this.otherDeleteOption.setChecked(false);
            } else if(AppData.autoDeleteMode == 0) {
               this.deleteAfter1Option.setChecked(true);
               this.neverDeleteOption.setChecked(false);
               this.deleteAfter3Option.setChecked(false);
               this.deleteAfter6Option.setChecked(false);
               this.otherDeleteOption.setChecked(false);
            } else if(AppData.autoDeleteMode == 3) {
               this.deleteAfter3Option.setChecked(true);
               this.deleteAfter1Option.setChecked(false);
               this.neverDeleteOption.setChecked(false);
               this.deleteAfter6Option.setChecked(false);
               this.otherDeleteOption.setChecked(false);
            } else if(AppData.autoDeleteMode == 4) {
               this.deleteAfter6Option.setChecked(true);
               this.deleteAfter1Option.setChecked(false);
               this.deleteAfter3Option.setChecked(false);
               this.neverDeleteOption.setChecked(false);
               this.otherDeleteOption.setChecked(false);
            } else if(AppData.autoDeleteMode == 2) {
               this.otherDeleteOption.setChecked(true);
               this.deleteAfter1Option.setChecked(false);
               this.neverDeleteOption.setChecked(false);
            }

            styleItem(this.soundCheck);
            styleItem(this.vibrateCheck);
            styleItem(this.notifyCheck);
            styleItem(this.autoSyncCheck);
            // Each toggle starts from its AppData flag, and handleEvent writes the changes back
            // into the same flags.
            this.soundCheck.setChecked(AppData.soundOn);
            this.vibrateCheck.setChecked(AppData.vibrateOn);
            this.autoSyncCheck.setChecked(AppData.autoSync);
            this.notifyCheck.setChecked(AppData.autoNotify);
            // Uses the shared borderLayout built in the constructor, not a new layout.
            this.menuPanel = new Panel(this.borderLayout);
            this.menuPanel.setTransparent();
            this.menuPanel.setFocusable(true);
            this.menuPanel.setDrawBorder(false);
            this.menuPanel.setScrollable(true);
            // All nine items report to this screen's handleEvent, which matches them by identity.
            this.vibrateCheck.setCommandListener(this);
            this.notifyCheck.setCommandListener(this);
            this.soundCheck.setCommandListener(this);
            this.autoSyncCheck.setCommandListener(this);
            this.neverDeleteOption.setCommandListener(this);
            this.deleteAfter1Option.setCommandListener(this);
            this.deleteAfter3Option.setCommandListener(this);
            this.deleteAfter6Option.setCommandListener(this);
            this.otherDeleteOption.setCommandListener(this);
            // Rows appear as vibrate, sound, auto-sync and notify, then the title, then the
            // options in the order never, other, 1, 3 and 6.
            this.menuPanel.add(this.vibrateCheck);
            this.menuPanel.add(this.soundCheck);
            this.menuPanel.add(this.autoSyncCheck);
            this.menuPanel.add(this.notifyCheck);
            TextItem deleteTitle;
            (deleteTitle = new TextItem(Strings.get(68))).getStyle().setTextColor(16777215);
            deleteTitle.setImage(this.getResource("53"));
            deleteTitle.getStyle().setFont(IconRegistry.smallFont);
            deleteTitle.getStyle().setAlign(1);
            deleteTitle.getStyle().setPadding(5, 2, 5, 0);
            Panel optionsPanel;
            (optionsPanel = new Panel(new BoxLayout(2))).add(this.neverDeleteOption);
            optionsPanel.add(this.otherDeleteOption);
            optionsPanel.add(this.deleteAfter1Option);
            optionsPanel.add(this.deleteAfter3Option);
            optionsPanel.add(this.deleteAfter6Option);
            this.menuPanel.add(deleteTitle);
            this.menuPanel.add(optionsPanel);
         }

         // Focus starts on the vibrate toggle every time the settings page is shown.
         this.setFocus(this.vibrateCheck);
         container.add("Center", this.menuPanel);
      } else if(screen == 105) {
         this.mainPanel.add("Center", this.buildFriendsPanel());
      }

      // Posted for every page, including when the key matches none of the three and the centre is
      // left empty.
      TaskQueue.getInstance().post(new UpdateRunnable(this));
   }

   /**
    * Acts only on a ProfileRequest whose profile uid equals currentUserId; other responses leave
    * isRunning unchanged. It copies five profile fields into AppData, saves them and redraws page
    * 103.
    */
   public final void onSuccess(Response response) {
      ProfileRequest request;
      if(response instanceof ProfileRequest && (request = (ProfileRequest)response) != null && request.getProfile() != null && request.getProfile().getUid() == AppData.currentUserId) {
         AppData.isRunning = true;
         UserInfo profile;
         if((profile = request.getProfile()) != null) {
            AppData.userDisplayName = profile.getDisplayName();
            AppData.userAvatarUrl = profile.getAvatar();
            AppData.userStatusMessage = profile.getStatus();
            AppData.userGenderCode = profile.getGed();
            AppData.userDateOfBirth = profile.getDob2();
            AppData.saveInfo();
            this.refreshView();
         }
      }
   }

   public final void onFailure(Response response) {
      AppData.isRunning = false;
   }

   /**
    * Clears isRunning so a later screen fetches again. An alert, using string 36 followed by the
    * formatted code, is shown only for error code -606.
    */
   public final void onRequestError(Response response) {
      AppData.isRunning = false;
      if(response.getErrorCode() == -606) {
         String prefix = Strings.get(36);
         String message = prefix + StringUtil.formatErrorCode(response.getErrorCode());
         ChatController.getDialogs().showAlert(Strings.get(84), message, AlertType.INFO, (ProgressListener)null);
      }

   }

   /**
    * Updates only page 103's widgets, and only those already built, but relayouts on any page.
    * Unlike showScreen, the name here comes from userDisplayName alone, with null shown as "".
    */
   public final void refreshView() {
      if(this.currentScreen == 103) {
         if(this.nameLabel != null) {
            if(AppData.userDisplayName != null) {
               this.nameLabel.setText(AppData.userDisplayName.trim());
            } else {
               this.nameLabel.setText("");
            }
         }

         if(this.thoughtField != null) {
            if(AppData.userStatusMessage.trim().equals("")) {
               this.thoughtField.setText("Bạn đang nghĩ gì?", 2);
            } else {
               this.thoughtField.setText(AppData.userStatusMessage, 2);
            }
         }

         // The avatar is requested even when imageLabel is null, and the contact form is only
         // refreshed when both panels exist.
         Bitmap avatar = ImageDownloader.getInstance().loadImage(AppData.userAvatarUrl, 65, 100, AppData.cacheDir, new ErrorAlertListener(this));
         if(this.profilePanel != null && this.photoPanel != null) {
            this.profilePanel.setContactInfo(AppData.userFullName, AppData.ownPhone, AppData.userDateOfBirth, AppData.userGenderCode);
            this.photoPanel.relayout();
         }

         if(avatar != null) {
            if(this.imageLabel != null) {
               this.imageLabel.setImage(avatar.scale(65, 65));
            }
         } else if(this.imageLabel != null && this.accountStore != null) {
            this.imageLabel.setImage(this.getResource("114").scale(65, 65));
         }
      }

      this.relayout();
   }

   public final DataStore getAppContext() {
      return AppSession.getCanvas();
   }

   public final int getScreenId() {
      return this.currentScreen;
   }

   /**
    * Puts the bar into modal state and registers a type 7 bundle with value 103 under key -4,
    * whatever page is shown. It also clears the friend list selection, then acts on the key.
    */
   public final void onOption(int key) {
      this.bottomBar.enterModal();
      Bundle state;
      (state = new Bundle()).setType(7);
      state.setValue(103);
      MenuScreen.register(-4, state);
      if(this.friendList != null) {
         this.friendList.clearSelection();
      }

      switch(key) {
      // Keys -3, -2 and -1 save settings before leaving. -2 and -1 pass on the bundle registered
      // under their own key.
      case -3:
         AppData.saveSetting();
         ChatController.getInstance().showMainScreen2();
         return;
      case -2:
         AppData.saveSetting();
         ChatController.getInstance().showFriendsScreen1(MenuScreen.takeRegistered(-2));
         return;
      case -1:
         AppData.saveSetting();
         ChatController.getInstance().showChatScreen(MenuScreen.takeRegistered(-1));
         return;
      // Key 0 does not save settings. It opens the confirm dialog and leaves modal state, while
      // any other key leaves the bar modal.
      case 0:
         ChatController.getInstance();
         ChatController.showConfirmDialog(new PlayerEventListener(this));
         this.bottomBar.exitModal();
         break;
      default:
         break;
      }
   }

   /**
    * The bottom bar is repainted, and the tab 105 badge is refreshed when
    * hints are pending.
    */
   public final void onReturn() {
      if(this.bottomBar != null) {
         this.bottomBar.repaint();
      }

      if(AppData.notificationCount > 0) {
         if(AppData.notificationCount > 0) {
            this.tabBar.setCount(boxInt(105), AppData.notificationCount);
         }

         // The relayout happens only when the badge count is positive.
         this.relayout();
      }

   }

   public final void layoutBottomBar() {
      if(this.bottomBar != null) {
         this.bottomBar.repaint();
      }
   }

   /**
    * Dismisses the dialog currently shown by ChatController.
    */
   static void cancelDialogs(PhotoScreen screen) {
      ChatController.getDialogs().dismiss();
   }

   static void requestFor(PhotoScreen screen, String message) {
      screen.requestData(message);
   }

   static String getImagePath(PhotoScreen screen) {
      return screen.imagePath;
   }

   static void loadPhotoFor(PhotoScreen screen, String path, boolean deleteAfterUpload) {
      screen.loadPhoto(path, deleteAfterUpload);
   }

   static int getScreen(PhotoScreen screen) {
      return screen.currentScreen;
   }

   /**
    * Returns the path it stored, so a caller can use the assignment as a value.
    */
   static String setImagePath(PhotoScreen screen, String path) {
      screen.imagePath = path;
      return path;
   }

   /**
    * With hasImageService set, the photo is scaled before upload. Otherwise the original path is
    * uploaded directly, with no deletion afterwards.
    */
   static void startPhotoDownload(PhotoScreen owner, String source) {
      // The path is copied to locals before any branch.
      String path = source;
      PhotoScreen screen = owner;
      if(AppData.hasImageService) {
         String localPath;
         if(path.startsWith("file:///")) {
            localPath = path.substring(8);
         } else {
            localPath = path;
         }

         String fileName = ChatHistory.baseName(localPath, true);
         String scaledPath;
         // With a memory card root, the scaled copy goes to albumDir plus "scale_" and the base
         // name; otherwise the target path is "".
         if(FileUtils.hasMemoryCardRoot()) {
            scaledPath = AppData.albumDir + "scale_" + fileName;
         } else {
            scaledPath = "";
         }

         // ScaleListener receives the original, unstripped path. The task is stored and uploading
         // set before the dialog with string 352 opens and scaling starts.
         screen.downloadTask = new ScaleRequest(localPath, scaledPath, 4, 640, 80, new ScaleListener(screen, path));
         screen.uploading = true;
         screen.requestData(Strings.get(352));
         screen.downloadTask.start();
         return;
      }

      screen.loadPhoto(path, false);
   }

   /**
    * Always sets the task to null and returns null.
    */
   static ScaleRequest clearDownloadTask(PhotoScreen screen, ScaleRequest task) {
      screen.downloadTask = null;
      return null;
   }

   static ScaleRequest getDownloadTask(PhotoScreen screen) {
      return screen.downloadTask;
   }

   static Uploader getFetchTask(PhotoScreen screen) {
      return screen.fetchTask;
   }

   static SelectableTextItem getThoughtField(PhotoScreen screen) {
      return screen.thoughtField;
   }

   static void showAlert(PhotoScreen screen, String title, String message, AlertType type, ProgressListener listener) {
      ChatController.getDialogs().showAlert(title, message, type, listener);
   }

   static TextItem getPhotoView(PhotoScreen screen) {
      return screen.imageLabel;
   }

   /**
    * Does nothing before the constructor has built the popup.
    */
   static void showPopup(PhotoScreen screen) {
      if(screen.popupMenu != null) {
         screen.popupMenu.setVisible(true);
      }
   }

   static HintedList getFriendList(PhotoScreen screen) {
      return screen.friendList;
   }

   static void requestTo(PhotoScreen screen, String message) {
      screen.sendRequest(message);
   }

}
