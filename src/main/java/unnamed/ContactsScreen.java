/*
 * Shows the user's contacts in two modes picked from a tab carousel, 102 (the first tab and the
 * default) and 149, filling a HintedList through a CommentModel from ContactCache data. The
 * constructor builds the layout and restores mode, index and offset from a Bundle; the first
 * onShow applies the mode, which runs loadAllContacts or loadPendingList, and those apply the
 * saved index and offset once and then zero them. Tab switches arrive through onConnectionStatus,
 * list taps and commands through handleEvent and a position callback through onPositionChanged,
 * which opens a popup menu. Before leaving for another screen it pushes or registers a Bundle
 * holding the current mode and position.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

public final class ContactsScreen extends BaseForm implements ListenerRoom, PositionListener, StatusListener, TabBarListener, CommandListener2 {
   
   /**
    * Command id -122, which handleEvent routes to the friend list screen; onShow puts this label
    * first among the soft keys.
    */
   private AppException newLabel = new AppException(Strings.get(4), -122);
   private AppException emptyLabel = new AppException("");
   private final String addText = Strings.get(117);
   private final String removeText = Strings.get(221);
   private ItemCarousel navList;
   private HintedList contactList;
   private ImageListItem contactSelector;
   /**
    * Either 102 or 149 in normal use; toInt also falls back to 102 for a null tab value.
    */
   private int mode = 102;
   private CommentModel contactAdapter;
   private SearchPanel toolbar;
   private MenuScreen bottomBar;
   /**
    * Restored from the Bundle, applied by the next list load and reset to 0 once the list is
    * non-empty.
    */
   private int savedIndex;
   private int savedOffset;
   /**
    * Lets onShow apply the mode and install the soft keys only on the first display.
    */
   private boolean firstLoad = true;
   PopupList popupMenu;
   /**
    * Registered with ContactCache in the constructor and unregistered (set to null) before
    * navigating away.
    */
   private ResultCallback listener = new RemoveItemCallback(this);

   public ContactsScreen(Bundle bundle) {
      TaskQueue.getInstance().setStatus(Strings.get(104));
      this.setLayout(new BorderLayout());
      this.setTitleVisible(false);
      this.contactSelector = new ImageListItem();
      this.navList = new ItemCarousel();
      this.navList.reset(false);
      this.navList.setListener(this);
      // Entries are keyed by boxed mode numbers, which toInt converts back when tabs change.
      this.navList.addEntry(boxInt(102), Strings.get(18));
      this.navList.addEntry(boxInt(149), Strings.get(319));
      this.add("North", this.navList);
      this.contactAdapter = new CommentModel();
      this.contactList = new HintedList();
      this.contactList.setPositionListener(this);
      this.contactList.setAdapter(this.contactAdapter);
      this.contactList.setWrapping(true);
      this.contactList.setCommandListener(this);
      this.contactList.setPinned(false);
      this.contactList.setShowScrollbar(true);
      this.contactList.setFocusWrap(false);
      this.contactList.setMultiline(false);
      Panel panel;
      (panel = new Panel(new BorderLayout())).add("North", this.toolbar = new SearchPanel(this.contactList, this));
      panel.add("Center", this.contactList);
      this.add("Center", panel);
      this.bottomBar = MenuScreen.createMenu(this, -1);
      this.add("South", this.bottomBar);
      // The badge on the 102 tab is set here only when the count is positive.
      if(AppData.pendingPutCount > 0) {
         this.navList.setCount(boxInt(102), AppData.pendingPutCount);
      }

      if(bundle != null) {
         this.mode = bundle.getMode();
         // A mode of 0 in the Bundle means none was saved, so the default 102 is used.
         if (this.mode == 0) {
            this.mode = 102;
         }

         this.navList.selectEntry(boxInt(this.mode));
         this.savedIndex = bundle.getSavedIndex();
         this.savedOffset = bundle.getSavedOffset();
      } else {
         this.savedIndex = 0;
         this.savedOffset = 0;
      }

      this.getFocusStyle().setColor(3094848);
      ContactCache.getInstance().setCallback(this.listener);
      this.updateTitle();
   }

   protected final void onShow() {
      super.onShow();
      if(this.firstLoad) {
         this.firstLoad = false;
         this.applyMode(this.mode);
         Vector softKeys;
         (softKeys = new Vector()).addElement(this.newLabel);
         softKeys.addElement(this.emptyLabel);
         softKeys.addElement(this.emptyLabel);
         this.setListener(this);
         AppSession.getDataStore().setList(softKeys);
      }

   }

   public final void onBack() {
       // Only mode 149 reloads on back; the 102 list is left as it is.
       if (this.mode == 149){
           loadPendingList();
       }
   }

   public final void handleEvent(Event event) {

      // Non-NamedItem events are list selections (CommandEvent); NamedItem events carry a command
      // whose id is checked below.
      if(!(event.getItem() instanceof NamedItem)) {
         if(event.getItem() instanceof CommandEvent) {
            SessionBase friend = (SessionBase) this.contactList.getSelectedItem();
            this.toolbar.onCancel();
            // Placeholder rows with id 0 and empty selections do nothing beyond cancelling the
            // search.
            if (friend == null || friend.getId() == 0L) {
               return;
            }

            Bundle bundle = new Bundle();
            // Unselecting a friend moves it out of the selected group that the load methods put
            // first, so the saved position is reset to the top.
            if (((PhoneFriend) friend).getSelected()) {
               ((PhoneFriend) friend).setSelected(false);

               if (AppData.hiddenChats.containsKey(friend.getId())) {
                  AppData.hiddenChats.remove(friend.getId());
               }

               AppData.removeFocus(friend.getId());
               bundle.setIndex(0);
               bundle.setOffset(0);
            } else {
               // With search results, the raw list index and offset are kept; otherwise the index
               // is mapped through the toolbar and offset -1 makes the next load call refresh
               // instead of setPosition.
               if (this.toolbar.hasResults()) {
                  bundle.setIndex(this.contactList.getCurrentIndex());
                  bundle.setOffset(this.contactList.selectedIndex);
               } else {
                  bundle.setIndex(this.toolbar.getIndexAt(this.contactList.getCurrentIndex()));
                  bundle.setOffset(-1);
               }
            }

            // Stops cache updates from reaching this screen after it is left.
            ContactCache.getInstance().setCallback((ResultCallback) null);
            bundle.setAction(2);
            bundle.setMode(this.mode);
            MessageSender.push(bundle);
            Bundle chatBundle;
            (chatBundle = new Bundle()).setAction(3);
            chatBundle.put("FRIEND", friend);
            chatBundle.setOffset(0);
            chatBundle.setMode(148);
            ChatController.getInstance().openFriendChat(chatBundle);
            return;
         }
      } else {
         int commandId;
         // -100 only opens a dialog; the -122 check below then fails, so nothing else runs.
         if((commandId = event.getCommand().getId()) == -100) {
            ChatController.getInstance().showLeaveRoomDialog();
         }

         if(commandId == -122) {
            ContactCache.getInstance().setCallback((ResultCallback) null);
            Bundle bundle;
            (bundle = new Bundle()).setAction(2);
            bundle.setMode(this.mode);
            MessageSender.push(bundle);
            this.toolbar.onCancel();
            ChatController.getInstance().showFriendList3(bundle);
            return;
         }
      }

   }

   public final void onPositionChanged(int y, int index) {
      // A new popup is built on every call, anchored at y.
      this.popupMenu = new PopupList("Menu", 0);
      this.popupMenu.setListYPos(y);
      this.popupMenu.setTailStyle(3);
      int currentMode = this.mode;
      SessionBase item = (SessionBase) this.contactList.getModel().getItem(index);
      Vector items = new Vector();
      // With a null item, or a mode other than 102 or 149, the popup is still shown but with no
      // entries; rows with id -1 get no add entry.
      if (item != null && (currentMode == 102 || currentMode == 149)) {
         if (item.getId() != -1L) {
            items.addElement(new PopupListItem(this.addText));
         }
         items.addElement(new PopupListItem(this.removeText));
      }
      this.popupMenu.setListener(new ContactsPopupListener(this));
      for (int i = 0; i < items.size(); ++i) {
         this.popupMenu.appendItem((PopupListItem) items.elementAt(i));
      }

      this.popupMenu.setVisible(true);
   }

   public final int getMode() {
      return this.mode;
   }

   public final void onClear() {
      this.onEmptyQuery();
   }

   /**
    * Saves the current mode and position under key -1 so the target screen can come back here,
    * then dispatches by command.
    */
   public final void onOption(int command) {
      this.bottomBar.enterModal();
      this.contactList.resetScroll();
      this.toolbar.onCancel();
      Bundle bundle;
      (bundle = new Bundle()).setAction(2);
      bundle.setMode(this.mode);
      bundle.setOffset(this.contactList.selectedIndex);
      bundle.setIndex(this.contactList.getCurrentIndex());
      (new StringBuffer()).append("iContactPageItem = ").append(bundle.getSavedOffset()).toString();
      MenuScreen.register(-1, bundle);
      if (this.mode == 102) {
         AppData.clearFocus();
      }

      // Command 0 only shows a confirmation over this screen, so the cache callback stays
      // registered for it.
      if (command != 0) {
         ContactCache.getInstance().setCallback((ResultCallback) null);
      }

      switch (command) {
         case -4:
            // Negative commands reopen screens with the Bundle registered under their own key; -3
            // takes none.
            ChatController.getInstance().showPhotoScreen(MenuScreen.takeRegistered(-4));
            return;
         case -3:
            ChatController.getInstance().showMainScreen2();
            return;
         case -2:
            ChatController.getInstance().showFriendsScreen1(MenuScreen.takeRegistered(-2));
            return;
         case 0:
            ChatController.showConfirmDialog(new LogoutConfirmListener(this));
            // Leaves the modal state entered above, since this screen stays visible behind the
            // dialog.
            this.bottomBar.exitModal();
            return;
      }
   }

   protected final void onStart() {
      super.onStart();
      TaskQueue.getInstance().enqueue(new FriendListRefreshTask(this));
   }

   final void showError(int code) {
      this.showDialog(Strings.get(175), Strings.get(222), -113);
   }

   /**
    * Loads nothing while the list reports mode -5 or -1, or for any mode other than 102 and 149;
    * only the status text changes.
    */
   private void applyMode(int newMode) {
      TaskQueue.getInstance().setStatus(Strings.get(104));
      if(newMode == 102) {
         if(this.contactList != null && this.contactList.getMode() != -5 && this.contactList.getMode() != -1) {
            this.loadAllContacts();
            return;
         }
      } else if(newMode == 149 && this.contactList != null && this.contactList.getMode() != -5 && this.contactList.getMode() != -1) {
         this.loadPendingList();
         return;
      }

   }

   /**
    * A blank query restores the full list of the current mode; the badge and bottom bar are
    * refreshed either way.
    */
   public final void onEmptyQuery() {
      if (this.toolbar.getQueryText().trim().equals("")) {
         this.applyMode(this.mode);
      }

      this.navList.setCount(boxInt(102), AppData.pendingPutCount);
      this.layoutBottomBar();
   }

   /**
    * Builds the mode-149 list from the keys of the cache's friend table, each looked up in the
    * talk list.
    */
   private synchronized void loadPendingList() {
      this.contactSelector.setListener(this.contactList);
      this.contactSelector.setHideBadge(false);
      this.contactList.onSelectionChanged(this.contactSelector);
      Vector friends = new Vector();
      this.toolbar.setResults(friends);
      ContactList contacts;
      // While the talk list is still loading, only a loading or empty message is shown and no rows
      // are built.
      if ((contacts = ContactCache.getInstance().getTalkList()) != null && contacts.isLoading()) {
         if (!ContactCache.getInstance().isLoadPending()) {
            this.contactList.setEmptyText(Strings.get(320), IconRegistry.getIcon("11"));
            return;
         }
         this.contactList.setLoadingText(Strings.get(145));
         return;
      }

      LongHashtable pending;
      // With no friend table, the list and bottom bar are left untouched.
      if ((pending = ContactCache.getInstance().getFriendTable()) != null) {
         CipherHelper keys = pending.keys();

         while (keys.hasMoreElements()) {
            PhoneFriend friend;
            // Skips keys missing from the talk list, the current user and duplicates.
            if ((friend = (PhoneFriend) contacts.findContact(keys.nextKey())) != null
                  && friend.getId() != AppData.currentUserId && !friends.contains(friend)) {
               if (friend.getSelected()) {
                  // Selected friends go to the front; each is inserted at 0, so they end up in
                  // reverse key order.
                  friends.insertElementAt(friend, 0);
                  continue;
               }
               friends.addElement(friend);
            }
         }

         this.contactAdapter.setItems(friends);
         this.contactList.createItemView(friends);
         if (friends.isEmpty()) {
            // Loading only until the first list of online friends came, as above.
            if (ContactCache.getInstance().isLoadPending()) {
               this.contactList.setLoadingText(Strings.get(145));
            } else {
               this.contactList.setEmptyText(Strings.get(320), IconRegistry.getIcon("11"));
            }
         } else {
            // Unlike loadAllContacts, an offset of 0 still goes through setPosition; only negative
            // offsets refresh.
            if (this.savedOffset >= 0) {
               this.contactList.setPosition(this.savedOffset);
            } else {
               this.contactList.refresh();
            }

            // A saved index beyond the list falls back to the first row rather than the last.
            if (this.contactList.getModel().size() > this.savedIndex) {
               this.contactList.setCurrentIndex(this.savedIndex);
            } else {
               this.contactList.setCurrentIndex(0);
            }

            this.savedOffset = 0;
            this.savedIndex = 0;
         }

         this.layoutBottomBar();
      }
   }

   /**
    * Builds the mode-102 list from the whole talk list, selected friends first in their original
    * order.
    */
   public final synchronized void loadAllContacts() {
      this.contactSelector.setListener(this.contactList);
      this.contactSelector.setHideBadge(false);
      this.contactList.onSelectionChanged(this.contactSelector);
      Vector friends = new Vector();
      this.toolbar.setResults(friends);
      Vector marked = new Vector();
      ContactList contacts;
      int count = (contacts = ContactCache.getInstance().getTalkList()).size();

      for (int i = 0; i < count; ++i) {
         PhoneFriend friend;
         if ((friend = (PhoneFriend) contacts.getContact(i)) != null && friend.getId() != AppData.currentUserId) {
            if (friend.getSelected()) {
               marked.addElement(friend);
            } else {
               friends.addElement(friend);
            }
         }
      }

      // Inserting at 0 from the end keeps order: talk list A(selected), B, C(selected) gives
      // friends [B] and marked [A, C], then [C, B], then [A, C, B].
      for (int i = marked.size() - 1; i >= 0; --i) {
         PhoneFriend friend;
         if ((friend = (PhoneFriend) marked.elementAt(i)) != null) {
            friends.insertElementAt(friend, 0);
         }
      }

      this.contactAdapter.setItems(friends);
      this.contactList.createItemView(friends);
      if (friends.isEmpty()) {
         // The double negation leaves the value unchanged: loading text while a load is pending,
         // the empty message otherwise.
         if (!!ContactCache.getInstance().isLoadPending()) {
            this.contactList.setLoadingText(Strings.get(145));
         } else {
            this.contactList.setEmptyText(Strings.get(164), IconRegistry.getIcon("11"));
         }
      } else {
         if (this.savedOffset > 0) {
            this.contactList.setPosition(this.savedOffset);
         } else {
            this.contactList.refresh();
         }

         // Clamps to the last row: savedIndex 10 with 4 rows becomes 3.
         if (this.savedIndex >= this.contactList.getModel().size()) {
            this.savedIndex = this.contactList.getModel().size() - 1;
         }

         if (this.savedIndex > 0) {
            this.contactList.setCurrentIndex(this.savedIndex);
         } else {
            this.contactList.setCurrentIndex(0);
         }

         this.savedOffset = 0;
         this.savedIndex = 0;
      }

      this.navList.setCount(boxInt(102), AppData.pendingPutCount);
      this.layoutBottomBar();
      this.updateTitle();
   }

   /**
    * Sets the first tab's text to its title plus the talk-list size, less one when the current
    * user is in the ignored set; a count of 0 or less shows the bare title.
    */
   private void updateTitle() {
      int count = ContactCache.getInstance().getTalkList().size();
      if (ContactCache.getInstance().isIgnored(AppData.currentUserId)) {
          --count;
      }

      String title = Strings.get(18);
      if (count > 0) {
         this.navList.setText(boxInt(102), title + " (" + count + ")");
      } else {
         this.navList.setText(boxInt(102), title);
      }

   }

   public final void refreshView() {
      // Only an empty list gets a message, chosen by mode; other modes get an empty string.
      if (this.contactList.getModel().size() == 0) {
         String message = "";
         if (this.mode == 102) {
            message = Strings.get(164);
         } else if (this.mode == 149) {
            message = Strings.get(320);
         }

         // In list mode -5 the toolbar shows its no-results state, and the empty text is set only
         // once the query is empty and the search cleared.
         if (this.contactList.getMode() == -5) {
            this.toolbar.showNoResults();
            if (this.toolbar.isQueryEmpty()) {
               this.toolbar.clearSearch();
               this.contactList.setEmptyText(message, IconRegistry.getIcon("11"));
            }
         } else {
            this.contactList.setEmptyText(message, IconRegistry.getIcon("11"));
         }

         this.contactList.invalidate();
      }

      // The size recount and bottom bar repaint run only when the current screen implements
      // TabBarListener.
      if (TaskQueue.getInstance().getCurrentScreen() instanceof TabBarListener) {
         ContactCache.getInstance().recountSizes();
         ((TabBarListener)TaskQueue.getInstance().getCurrentScreen()).layoutBottomBar();
      }

      this.updateTitle();
   }

   private void showDialog(String title, String message, int type) {
      ChatController.getDialogs().showConfirm(title, message, type, new MenuCommandListener(this));
   }

   /**
    * Null gives the default mode 102; any other value must be an Integer.
    */
   private static int toInt(Object value) {
      Integer boxed;
      if ((boxed = (Integer) value) != null) {
         return boxed.intValue();
      } else {
         return 102;
      }
   }

   private static Object boxInt(int value) {
      return new Integer(value);
   }

   public final DataStore getScreenManager() {
      return AppSession.getDataStore();
   }

   /**
    * Runs when the tab changes; reads both tab keys to see whether mode 102 is being left or
    * entered, or 149 entered.
    */
   public final void onConnectionStatus(int oldIndex, int newIndex) {
      Object current = this.navList.getValueAt(newIndex);
      int previousMode = toInt(this.navList.getValueAt(oldIndex));
      this.mode = toInt(current);
      // clearFocus runs only for those tab pairs, and the badge is redrawn only when it reports a
      // change.
      if ((previousMode == 102 || this.mode == 102 || this.mode == 149) && AppData.clearFocus()) {
         this.navList.setCount(boxInt(102), AppData.pendingPutCount);
         this.bottomBar.repaint();
      }

      this.layoutBottomBar();
      this.toolbar.clearSearch();
      // The list is emptied and scrolled to the top before applyMode refills it for the new mode.
      this.contactList.clearItems();
      this.contactList.refresh();
      this.contactList.scrollTo(0);
      this.applyMode(this.mode);
      this.contactList.setActive(true);
      this.relayout();
      this.contactList.refresh();
      System.gc();
   }

   public final void layoutBottomBar() {
      if (this.bottomBar != null) {
         this.bottomBar.repaint();
      }

   }

   /**
    * Queues a talk action for the selected friend with false and shows a notice; the 102 badge
    * updates only if removing its focus changed something.
    */
   static void removeContact(ContactsScreen screen) {
      PhoneFriend friend;
      if((friend = (PhoneFriend)screen.contactList.getSelectedItem()) != null) {
         if(AppData.removeFocus(friend.getId())) {
            screen.navList.setCount(boxInt(102), AppData.pendingPutCount);
         }

         MessageUtil.showMessage(Strings.get(202), Strings.get(200));
         ContactCache.getInstance().queueTalkAction(friend, false);
      }
   }

   /**
    * Queues a friend action for the selected contact with true after showing the same notice as
    * removeContact.
    */
   static void blockContact(ContactsScreen screen) {
      SessionBase friend;
      if((friend = (SessionBase)screen.contactList.getSelectedItem()) != null) {
         MessageUtil.showMessage(Strings.get(202), Strings.get(200));
         ContactCache.getInstance().queueFriendAction(friend, true);
      }
   }

   /**
    * These static accessors give other classes in the package access to this screen's private
    * fields and dialog method.
    */
   static int modeOf(ContactsScreen screen) {
      return screen.mode;
   }

   static String getAddText(ContactsScreen screen) {
      return screen.addText;
   }

   static void showDialogFor(ContactsScreen screen, String title, String message, int type) {
      screen.showDialog(title, message, type);
   }

   static String getRemoveText(ContactsScreen screen) {
      return screen.removeText;
   }

   static HintedList getContactList(ContactsScreen screen) {
      return screen.contactList;
   }

   static CommentModel getContactAdapter(ContactsScreen screen) {
      return screen.contactAdapter;
   }

   static SearchPanel getToolbar(ContactsScreen screen) {
      return screen.toolbar;
   }
}
