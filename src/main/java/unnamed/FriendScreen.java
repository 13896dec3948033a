/*
 * Runs a list screen whose rows, popup choices and AppSession commands depend on the mode given to
 * the constructor. The constructor wires a HintedList to a CommentModel and registers
 * refreshListener with ContactCache. onShown then fills the list once from ContactCache tables,
 * and reload or reloadRequests fill it again. List events and NamedItem commands go to
 * handleEvent, position events open a PopupList, and bottom-bar choices go to onOption. Static
 * methods that take the screen as a parameter read or change its private state from outside an
 * instance, and refreshCommands runs after each load so the commands follow whether the list has
 * rows.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Shows talks, requests or friends for mode 1, 2 or 3. Any other mode gets no title, no loading on
 * first show and no command changes. The screen registers itself with ContactCache for refreshes,
 * and the navigation paths in handleEvent and onOption clear that callback first.
 */
public final class FriendScreen extends BaseForm implements PositionListener, TabBarListener, CommandListener2 {
   /**
    * Each of the three labels is read once per screen and also handed out through a static getter.
    * In modes 1 and 3, onPositionChanged offers menuLabel plus either addLabel or removeLabel for
    * a row.
    */
   private final String addLabel = Strings.get(117);
   private final String removeLabel = Strings.get(219);
   private final String menuLabel = Strings.get(218);
   /**
    * Code -104 is the one handleEvent matches to leave the screen; refreshCommands adds this item
    * in modes 2 and 3.
    */
   private final AppException backItem = new AppException(Strings.get(26), -104);
   /**
    * Its text uses the same string id as removeLabel; mode 2's popup shows that text as its only
    * item.
    */
   private AppException addItem = new AppException(Strings.get(219), -120);
   /**
    * Code -201 makes handleEvent open a confirm dialog through showAlert; refreshCommands offers
    * it in modes 1 and 3 only while the list has rows.
    */
   private AppException requestItem = new AppException(Strings.get(292), -201);
   /**
    * refreshCommands adds this blank item after backItem, and twice after requestItem in mode 1.
    */
   private AppException separatorItem = new AppException("", -109);
   private HintedList friendList;
   /**
    * Holds the rows for every mode; each load method replaces its items, and performSelectedAction
    * removes one at the selected index.
    */
   private CommentModel friendListModel;
   /**
    * Made anew on every loadRequests call, so each mode 2 reload installs a fresh decorator on the
    * list.
    */
   private ImageListItem requestModel;
   /**
    * Created by the first loadFriends or loadTalks call and reused by later reloads.
    */
   private MessageItem contactDecorator;
   private MenuScreen bottomBar;
   /**
    * Request id of the message submitted from handleEvent in mode 1; clearPendingId sets it to -1.
    */
   private int pendingId = 0;
   /**
    * The talk whose message is pending; set together with pendingId and cleared by
    * clearSelectedFriend.
    */
   private SessionBase selectedFriend = null;
   private int mode;
   /**
    * Picks status text over empty text when the ignore table is empty; set on first show in mode 2
    * and cleared by resetHasRequests.
    */
   private boolean hasRequests;
   /**
    * Lets onShown run the initial load on the first show only.
    */
   private boolean firstShow = true;
   private ResponseListener friendActionListener = new MessageSendListener(this);
   /**
    * Built lazily by loadTalks with id -2 and then updated in place; handleEvent and
    * onPositionChanged treat id -2 as this row.
    */
   private Talk summaryEntry = null;
   /**
    * Registered as the ContactCache callback in the constructor; the navigation code replaces it
    * with null.
    */
   private ResultCallback refreshListener = new MessageResultListener(this);

   public FriendScreen(int mode) {
      if (mode == 1) {
         TaskQueue.getInstance().addTitle(Strings.get(61));
      } else if (mode == 2) {
         TaskQueue.getInstance().addTitle(Strings.get(118));
      } else if (mode == 3) {
         TaskQueue.getInstance().addTitle(Strings.get(287));
      }

      this.mode = mode;
      // AppSession is reset before refreshCommands, at the end of the constructor, sets this
      // screen's commands on it.
      AppSession.getInstance().reset();
      this.setCommandListener(this);
      this.setLayout(new BorderLayout());
      this.setScrollable(false);
      this.setCyclic(false);
      this.friendListModel = new CommentModel();
      this.friendList = new HintedList();
      this.friendList.setModel(this.friendListModel);
      this.friendList.setPositionListener(this);
      this.friendList.setWrapping(true);
      this.friendList.setCommandListener(this);
      this.friendList.setSelectable(true);
      this.friendList.setHeaderVisible(false);
      this.friendList.setEditable(false);
      this.friendList.setAnchor(0);
      this.add("Center", this.friendList);
      // Only mode 1 has a bottom bar; layoutBottomBar and onOption do nothing while it
      // is null.
      if (mode == 1) {
         this.bottomBar = MenuScreen.createMenu(this, -2);
         this.add("South", this.bottomBar);
      }

      ContactCache.getInstance().setCallback(this.refreshListener);
      this.getStyle().setBackground(3094848);
      // The model is still empty here, so mode 1 gets an empty command list and mode 3 only
      // backItem and separatorItem until onShown loads rows.
      this.refreshCommands();
   }

   /**
    * In modes 1 and 3 a list event acts on the selected row, and mode 2 ignores it. For a
    * NamedItem source the command code picks the action: -201 opens the confirm dialog and -104
    * goes back.
    */
   public final void handleEvent(Event event) {
      if (event.getSource() instanceof HintedList) {
         if (this.mode == 2) {
            return;
         }

         SessionBase selected = (SessionBase)this.friendList.getSelected();
         if (this.mode == 1) {
            if (selected == null) {
               return;
            }

            Bundle selectionBundle;
            (selectionBundle = new Bundle()).setAction(10);
            // Pushed with action 10 before any branch below, so it is sent for the summary row, a
            // direct chat and the input dialog alike.
            selectionBundle.putSelection(this.friendList.focusPosition);
            MessageSender.push(selectionBundle);
            ContactCache.getInstance().setCallback((ResultCallback)null);
            // Id -2 is the summary row built by loadTalks, so it opens showFriendsScreen3 instead
            // of a chat.
            if (selected.getId() == -2L) {
               ChatController.getInstance().showFriendsScreen3(new Bundle());
               return;
            }

            // Talks without a timed offset open straight into chat with command 148. The others go
            // through the input dialog and a submitted request whose id is kept in pendingId.
            if (!TimedEntry.hasOffset(selected.getId())) {
               Bundle chatBundle;
               (chatBundle = new Bundle()).putFriend("FRIEND", selected);
               chatBundle.setIndex(-1);
               chatBundle.setCommand(148);
               ChatController.getInstance().openFriendChat(chatBundle);
               return;
            }

            // selectedFriend, pendingId and the AppData play state are all set before submit is
            // called.
            ChatController.getDialogs().showInput(Strings.get(202), Strings.get(339), 0, new ResetListener(this));
            this.selectedFriend = selected;
            MessageFactory message;
            this.pendingId = (message = MessageFactory.create(selected.getId(), this.friendActionListener)).getRequestId();
            AppData.setPlayingChat(this.selectedFriend);
            AppData.roomJoinTime = System.currentTimeMillis();
            MessageDispatcher.getInstance().submit(message);
         } else if (this.mode == 3 && selected != null) {
            // Mode 3 pushes action 22 with the list's selected index rather than focusPosition,
            // then opens the chat with command 148.
            Bundle selectionBundle;
            (selectionBundle = new Bundle()).setAction(22);
            selectionBundle.setIndex(this.friendList.getSelectedIndex());
            MessageSender.push(selectionBundle);
            Bundle chatBundle;
            (chatBundle = new Bundle()).setAction(3);
            chatBundle.putFriend("FRIEND", selected);
            chatBundle.setIndex(-1);
            ContactCache.getInstance().setCallback((ResultCallback)null);
            chatBundle.setCommand(148);
            ChatController.getInstance().openFriendChat(chatBundle);
         }
      } else if (event.getSource() instanceof NamedItem) {
         int code;
         if ((code = event.getCommand().getCode()) == -201) {
            this.showAlert(Strings.get(175), Strings.get(330), -201);
            return;
         }

         if (code == -104) {
            if (this.mode == 3) {
               // Going back from mode 3 first resets the priority of every unprotected talk to 0,
               // then clears partial sizes and cached profiles.
               LongIterator talks = ContactCache.getInstance().getTalkTable().values();

               while(talks.hasMoreElements()) {
                  Talk entry;
                  if ((entry = (Talk)talks.nextElement()) != null && !ContactCache.getInstance().isProtected(entry.getId())) {
                     entry.setPriority(0);
                  }
               }

               ContactCache.getInstance();
               ContactCache.resetPartialSizes();
               ProfileCache.getInstance().clearProfiles();
            }

            // Runs in every mode: the selection is cleared and the callback removed before
            // routeBackStack leaves the screen.
            this.friendList.clearSelection();
            ContactCache.getInstance().setCallback((ResultCallback)null);
            ChatController.getInstance().routeBackStack();
         }
      }

   }

   protected final void onShown() {
      super.onShown();
      // firstShow is cleared before loading, so a later onShown never reloads; refreshes go
      // through reload instead.
      if (this.firstShow) {
         this.firstShow = false;
         if (this.mode == 1) {
            this.loadTalks();
         } else if (this.mode == 2) {
            // loadRequests runs before hasRequests is set, so on first show an empty table shows
            // the empty text, not the status text. hasRequests only matters on a later
            // reloadRequests, and with skipBlockListLoad no remote load starts.
            this.loadRequests();
            if (!AppData.skipBlockListLoad) {
               this.hasRequests = true;
               ContactCache.getInstance().startBlockListLoad();
            } else {
               this.hasRequests = false;
            }
         } else if (this.mode == 3) {
            this.loadFriends();
         }
      }

   }

   /**
    * Rebuilds the AppSession commands from the mode and the model size; any other mode returns
    * without touching them. Example: mode 3 with four rows gives requestItem, backItem,
    * separatorItem; with no rows it gives backItem, separatorItem; mode 1 with no rows gives an
    * empty list.
    */
   private void refreshCommands() {
      if (this.mode == 1) {
         Vector commands = new Vector();
         if (this.friendListModel.size() > 0) {
            commands.addElement(this.requestItem);
            commands.addElement(this.separatorItem);
            commands.addElement(this.separatorItem);
         }

         AppSession.getInstance().setCommands(commands);
      } else {
         Vector commands;
         if (this.mode == 2) {
            commands = new Vector();
         } else {
            if (this.mode != 3) {
               return;
            }

            commands = new Vector();
            if (this.friendListModel.size() > 0) {
               commands.addElement(this.requestItem);
            }
         }

         commands.addElement(this.backItem);
         commands.addElement(this.separatorItem);
         AppSession.getInstance().setCommands(commands);
      }

   }

   protected final void onInit() {
      super.onInit();
      // An UpdateTask built with this screen is queued on each init.
      TaskQueue.getInstance().add(new UpdateTask(this));
   }

   /**
    * Does nothing without a selected row; otherwise it shows a message and hands the row and flag
    * to ContactCache.queueFriendAction.
    */
   public final void applyToSelected(boolean enabled) {
      SessionBase selected;
      if ((selected = (SessionBase)this.friendList.getSelected()) != null) {
         MessageUtil.showMessage(Strings.get(202), Strings.get(200));
         ContactCache.getInstance().queueFriendAction(selected, enabled);
      }

   }

   private void loadFriends() {
      if (this.contactDecorator == null) {
         this.contactDecorator = new MessageItem();
      }

      this.contactDecorator.setListener(this.friendList);
      this.friendList.onSelectionChanged(this.contactDecorator);
      // Mode 3 lists only unprotected talks; protected ones are the rows of mode 1.
      LongIterator talks = ContactCache.getInstance().getTalkTable().values();
      Vector entries = new Vector();

      while(talks.hasMoreElements()) {
         Talk entry;
         if ((entry = (Talk)talks.nextElement()) != null && !ContactCache.getInstance().isProtected(entry.getId())) {
            // keep the list sorted by descending size
            int insertAt = -1;

            for(int i = 0; i < entries.size(); ++i) {
               // The new entry goes before the first one that is strictly smaller, so equal sizes
               // keep arrival order. Example: sizes 9, 5, 5 and a new 5 gives an append at the
               // end; a new 7 goes in at index 1.
               if (((Talk)entries.elementAt(i)).getSize() < entry.getSize()) {
                  insertAt = i;
                  break;
               }
            }

            if (insertAt >= 0) {
               entries.insertElementAt(entry, insertAt);
            } else {
               entries.addElement(entry);
            }
         }
      }

      // The empty text is set only when nothing is listed; with rows it is left unchanged.
      if (entries.isEmpty()) {
         this.friendList.setEmptyText(Strings.get(172), IconRegistry.getIcon("11"));
      }

      this.friendListModel.setItems(entries);
      this.friendList.createItemView(entries);
      this.refreshCommands();
   }

   private void loadRequests() {
      this.requestModel = new ImageListItem();
      this.friendList.onSelectionChanged(this.requestModel);
      this.requestModel.setListener(this.friendList);
      Vector requests = new Vector();
      LongHashtable ignoreTable;
      // Every value of the ignore table becomes a row, in key iteration order, with no filtering
      // or sorting.
      LongIterator keys = (ignoreTable = ContactCache.getInstance().getIgnoreTable()).keys();

      while(keys.hasMoreElements()) {
         requests.addElement(ignoreTable.get(keys.nextKey()));
      }

      // With hasRequests true the status text is set, otherwise the empty text; clearStatus runs
      // in both cases.
      if (requests.isEmpty()) {
         if (this.hasRequests) {
            this.friendList.setStatusText(Strings.get(145));
         } else {
            this.friendList.setEmptyText(Strings.get(171), IconRegistry.getIcon("11"));
         }

         this.friendList.clearStatus();
      }

      this.friendListModel.setItems(requests);
      this.friendList.setLoaded(true);
   }

   private void loadTalks() {
      if (this.contactDecorator == null) {
         this.contactDecorator = new MessageItem();
      }

      this.contactDecorator.setListener(this.friendList);
      this.friendList.onSelectionChanged(this.contactDecorator);
      // Both AppData totals are zeroed before summing, so each call recomputes them instead of
      // adding to the last load.
      AppData.queueIndex = 0;
      AppData.lastIndex = 0;
      LongIterator talks = ContactCache.getInstance().getTalkTable().values();
      int otherCount = 0;
      long latestSize = 0L;
      Vector entries = new Vector();

      while(talks.hasMoreElements()) {
         Talk entry;
         if ((entry = (Talk)talks.nextElement()) != null) {
            // Protected talks are listed and their priorities summed into queueIndex; the rest are
            // counted, their priorities summed into lastIndex and the largest size kept. Example:
            // protected priorities 2 and 3 plus others with priority 1 size 10 and priority 4 size
            // 30 give queueIndex 5, lastIndex 5, hintIndex 10 and a summary row with size 30 and
            // priority 5.
            if (ContactCache.getInstance().isProtected(entry.getId())) {
               AppData.queueIndex += entry.getPriority();
               // keep the list sorted by descending size
               int insertAt = -1;

               for(int i = 0; i < entries.size(); ++i) {
                  if (((Talk)entries.elementAt(i)).getSize() < entry.getSize()) {
                     insertAt = i;
                     break;
                  }
               }

               if (insertAt >= 0) {
                  entries.insertElementAt(entry, insertAt);
               } else {
                  entries.addElement(entry);
               }
            } else {
               ++otherCount;
               AppData.lastIndex += entry.getPriority();
               if (entry.getSize() > latestSize) {
                  latestSize = entry.getSize();
               }
            }
         }
      }

      AppData.hintIndex = AppData.queueIndex + AppData.lastIndex;
      // the remaining talks are grouped under one summary entry
      if (latestSize >= 1L) {
         // Only reached when some unprotected talk has size 1 or more. Otherwise a summary entry
         // from an earlier load keeps its old size and priority and is still inserted below, and
         // none is inserted if it was never built.
         if (this.summaryEntry != null) {
            this.summaryEntry.setSize(latestSize);
            this.summaryEntry.setPriority(AppData.lastIndex);
         } else {
            this.summaryEntry = new Talk();
            this.summaryEntry.setId(-2L);
            this.summaryEntry.setName(Strings.get(287));
            this.summaryEntry.update(Strings.get(298), -9900L);
            this.summaryEntry.setSize(latestSize);
            this.summaryEntry.setPriority(AppData.lastIndex);
         }
      }

      if (otherCount > 0 && this.summaryEntry != null) {
         // The summary row goes first, ahead of the size-sorted protected talks.
         entries.insertElementAt(this.summaryEntry, 0);
      }

      this.layoutBottomBar();
      if (entries.isEmpty()) {
         this.friendList.setEmptyText(Strings.get(172), IconRegistry.getIcon("11"));
      }

      this.friendListModel.setItems(entries);
      this.friendList.refresh();
      this.refreshCommands();
   }

   /**
    * Reloads modes 1 and 3; mode 2 is reloaded through reloadRequests.
    */
   public final void reload() {
      if (this.mode == 1) {
         this.loadTalks();
      } else if (this.mode == 3) {
         this.loadFriends();
      }

   }

   public final DataStore getCommandSink() {
      return AppSession.getInstance();
   }

   /**
    * Builds a popup at height y for the row at position. When the model has no item there, the
    * popup is still shown, with no items.
    */
   public final void onPositionChanged(int y, int position) {
      PopupList popup;
      (popup = new PopupList("Menu", 0)).setListYPos(y);
      popup.setTailStyle(3);
      int index = position;
      FriendScreen screen = this;
      Vector items = new Vector();
      SessionBase friend;
      if ((friend = (SessionBase)screen.friendList.getModel().getItem(index)) != null) {
         if (screen.mode != 1 && screen.mode != 3) {
            if (screen.mode == 2) {
               items.addElement(new PopupListItem(screen.addItem.getText()));
            }
         } else {
            items.addElement(new PopupListItem(screen.menuLabel));
            // The add or remove choice is left out for talks with a timed offset and for ids -1
            // and -2; otherwise isIgnored picks removeLabel, else addLabel.
            if (!TimedEntry.hasOffset(friend.getId()) && friend.getId() != -1L && friend.getId() != -2L) {
               if (!ContactCache.getInstance().isIgnored(friend.getId())) {
                  items.addElement(new PopupListItem(screen.addLabel));
               } else {
                  items.addElement(new PopupListItem(screen.removeLabel));
               }
            }
         }
      }

      Vector popupItems = items;
      popup.setListener(new PopupItemListener(this, popup));

      for(int i = 0; i < popupItems.size(); ++i) {
         popup.appendItem((PopupListItem)popupItems.elementAt(i));
      }

      popup.setVisible(true);
   }

   /**
    * Acts only when the bottom bar exists, which is mode 1. The selected index is registered under
    * key -2 before the switch, and cases -4 and -1 take the bundles registered under their own
    * keys.
    */
   public final void onOption(int command) {
      if (this.bottomBar != null) {
         this.bottomBar.enterModal();
         this.friendList.clearSelection();
         Bundle bundle;
         (bundle = new Bundle()).setAction(10);
         bundle.setCommand(112);
         bundle.setIndex(this.friendList.getSelectedIndex());
         MenuScreen.register(-2, bundle);
         // Command 0 only opens the exit confirm dialog and then leaves modal mode, so it keeps
         // the callback. Every other value clears it, including values with no case below.
         if (command != 0) {
            ContactCache.getInstance().setCallback((ResultCallback)null);
         }

         switch(command) {
         case -4:
            ChatController.getInstance().showPhotoScreen(MenuScreen.takeRegistered(-4));
            return;
         case -3:
            ChatController.getInstance().showMainScreen2();
            return;
         case -1:
            ChatController.getInstance().showChatScreen(MenuScreen.takeRegistered(-1));
            return;
         case 0:
            ChatController.showConfirmDialog(new ExitCommand(this));
            this.bottomBar.exitModal();
         default:
         }
      }

   }

   public final void layoutBottomBar() {
      if (this.mode == 1 && this.bottomBar != null) {
         this.bottomBar.repaint();
      }

   }

   public final void showAlert(String title, String message, int code) {
      // ToggleCommand is built with this screen and the same code that showAlert received.
      ChatController.getDialogs().showConfirm(title, message, code, new ToggleCommand(this, code));
   }

   static int getPendingId(FriendScreen screen) {
      return screen.pendingId;
   }

   static SessionBase getSelectedFriend(FriendScreen screen) {
      return screen.selectedFriend;
   }

   static HintedList getFriendList(FriendScreen screen) {
      return screen.friendList;
   }

   /**
    * The list stays suppressed only when openFriendChat with command 149 returns true; a null
    * friend, a false return or any exception turns suppression off.
    */
   static void sendFriendAction(FriendScreen screen, SessionBase friend) {
      if (friend == null) {
         screen.friendList.setSuppressed(false);
      } else {
         try {
            Bundle bundle;
            (bundle = new Bundle()).putFriend("FRIEND", friend);
            bundle.setIndex(-1);
            bundle.setCommand(149);
            boolean opened = ChatController.getInstance().openFriendChat(bundle);
            if (screen.friendList != null && !opened) {
               screen.friendList.setSuppressed(false);
            }
         } catch (Exception e) {
            screen.friendList.setSuppressed(false);
         }
      }

   }

   /**
    * Sets pendingId to -1 whatever value is passed, and returns -1.
    */
   static int clearPendingId(FriendScreen screen, int value) {
      screen.pendingId = -1;
      return screen.pendingId;
   }

   /**
    * Sets selectedFriend to null whatever friend is passed, and returns null.
    */
   static SessionBase clearSelectedFriend(FriendScreen screen, SessionBase friend) {
      screen.selectedFriend = null;
      return screen.selectedFriend;
   }

   static AppException getAddItem(FriendScreen screen) {
      return screen.addItem;
   }

   static String getAddLabel(FriendScreen screen) {
      return screen.addLabel;
   }

   static String getRemoveLabel(FriendScreen screen) {
      return screen.removeLabel;
   }

   static String getMenuLabel(FriendScreen screen) {
      return screen.menuLabel;
   }

   /**
    * Removes the selected row in modes 1 and 3. Commands are refreshed only when the list becomes
    * empty, which is enough because refreshCommands depends only on whether the model has rows.
    */
   static void performSelectedAction(FriendScreen screen) {
      SessionBase selected = (SessionBase)screen.friendList.getSelected();
      if (screen.mode == 3) {
         if (selected != null) {
            ContactCache.getInstance().removeTalk(selected.getId());
            screen.friendListModel.removeItem(screen.friendList.getSelectedIndex());
            ChatStore.getInstance().deleteChat(selected);
         }
      } else if (screen.mode == 1 && selected != null) {
         screen.friendListModel.removeItem(screen.friendList.getSelectedIndex());
         // Deleting the summary row clears partial sizes and every non-blocked entry instead of
         // one talk.
         if (selected.getId() == -2L) {
            ContactCache.getInstance();
            ContactCache.resetPartialSizes();
            ContactCache.getInstance().clearNonBlocked();
         } else {
            ContactCache.getInstance().removeCachedEntry(selected.getId());
            ContactCache.getInstance().removeTalk(selected.getId());
            ChatStore.getInstance().deleteChat(selected);
         }
      }

      if ((screen.mode == 1 || screen.mode == 3) && screen.friendListModel.size() == 0) {
         screen.friendList.setEmptyText(Strings.get(172), IconRegistry.getIcon("11"));
         screen.refreshCommands();
      }

   }

   /**
    * The cache is cleared differently per mode: partial sizes and non-blocked entries in mode 3,
    * sizes and all talks in mode 1. Every mode, mode 2 included, then ends with an empty list, the
    * empty text and refreshed commands.
    */
   static void clearFriends(FriendScreen screen) {
      if (screen.mode == 3) {
         ContactCache.getInstance();
         ContactCache.resetPartialSizes();
         ContactCache.getInstance().clearNonBlocked();
      } else if (screen.mode == 1) {
         ContactCache.getInstance();
         ContactCache.clearSizes();
         ContactCache.getInstance().removeAllTalks();
      }

      screen.friendListModel.setItems(new Vector());
      screen.friendList.setEmptyText(Strings.get(172), IconRegistry.getIcon("11"));
      screen.refreshCommands();
   }

   static int getMode(FriendScreen screen) {
      return screen.mode;
   }

   static CommentModel getFriendListModel(FriendScreen screen) {
      return screen.friendListModel;
   }

   static void showInfo(FriendScreen screen, String title, String message) {
      ChatController.getDialogs().showAlert(title, message, AlertType.INFO, null);
   }

   /**
    * Sets hasRequests to false whatever value is passed, and returns false.
    */
   static boolean resetHasRequests(FriendScreen screen, boolean value) {
      screen.hasRequests = false;
      return screen.hasRequests;
   }

   /**
    * Runs loadRequests again; after resetHasRequests an empty table shows the empty text instead
    * of the status text.
    */
   static void reloadRequests(FriendScreen screen) {
      screen.loadRequests();
   }
}
