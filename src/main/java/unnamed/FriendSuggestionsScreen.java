/*
 * Screen listing suggested contacts, 50 per page. On first show it reuses a list kept in
 * ContactCache, asks whether to keep the friend list, or loads a page through
 * ContactSuggestRequest. Results arrive in onSuccess or onRequestError, which pass the list to
 * showFriends to filter and display. Selecting an entry either loads the next page or opens that
 * contact's profile. In that case it saves the mode, page and position in a Bundle and keeps the
 * list in ContactCache so the screen can restore it. Mode, page, positions and the keep-list
 * prompt flag come from the Bundle given to the constructor.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendSuggestionsScreen extends BaseForm implements
  CommandListener2,
  ResponseHandler { final void setupCommands()
  {
    // Replaces all commands: mode 117 gets OK and add, and any other mode gets back and OK.
    AppSession.getInstance().clearCommands();

    Vector cmds = new Vector();

    if(mode==117)
    {
      cmds.addElement(okCommand);
      cmds.addElement(addCommand);

    } else
    {
      cmds.addElement(backCommand);
      cmds.addElement(okCommand);
    }




    AppSession.getInstance().addCommand(cmds);


  }

 protected final void onStart()
 {
   super.onStart();
   // Refreshing is queued rather than done here, so it runs after the base start completes.
   TaskQueue.getInstance().enqueue(new SuggestionsRefreshTask(this));
 }

 public FriendSuggestionsScreen(unnamed.Bundle screenData)
 {
   super(unnamed.Strings.get(4));

   TaskQueue.getInstance().setTitle(unnamed.Strings.get(4));
   setTitleVisible(false);

   setLayout(new BorderLayout());

   setScrollable(true);
   setCyclic(false);

   unnamed.Panel cardPanel = new unnamed.Panel(new BorderLayout());
   cardPanel.setCyclic(false);
   cardPanel.setOpaque(false);
   cardPanel.setBorderVisible(false);

   addComponent("Center", cardPanel);



   // friendListView becomes the list's model and friendListModel its item list; showFriends fills
   // the latter.
   friendListModel = new CommentModel();
   friendList = new HintedList();
   friendListView = new ImageListItem();
   friendListView.setListener(friendList);
   friendList.setListModel(friendListView);
   friendList.setItemList(friendListModel);

   friendList.setLoop(true);

   friendList.setCommandListener(this);
   friendList.setSuppressed(true);
   friendList.setHintVisible(false);
   friendList.setCyclic(false);
   friendList.setCommandListener(this);




   // Without a bundle the mode stays 117, so the header below is built only for a bundle with
   // another mode.
   if (screenData != null)
     mode = screenData.getMode();
   if(mode!=117)
   {
     unnamed.Panel headerPanel = new unnamed.Panel(new BorderLayout());
     headerLabel = unnamed.IconRegistry.loadIcon("133");

     final FriendSuggestionsScreen form = this;
     unnamed.IconLabel logoLabel = new unnamed.IconLabel(form, "  " + unnamed.Strings.get(299));

     logoLabel.setText(unnamed.IconRegistry.loadIcon("120"));
     logoLabel.setWidth(50);
     logoLabel.setHeight(50);
     logoLabel.getNormalStyle().setPadding(0,0,0,0);
     logoLabel.getNormalStyle().setBackground(0xffffff);
     logoLabel.getNormalStyle().setBgImage(null);
     logoLabel.getNormalStyle().setBgTransparency(0);
     logoLabel.getNormalStyle().setFont(unnamed.IconRegistry.smallFont);

     logoLabel.getFocusStyle().setPadding(0,0,0,0);
     logoLabel.getFocusStyle().setBackground(0xffffff);
     logoLabel.getFocusStyle().setBgImage(null);
     logoLabel.getFocusStyle().setColor(0x707d91);
     logoLabel.getFocusStyle().setBgTransparency(255);
     logoLabel.getFocusStyle().setFont(unnamed.IconRegistry.smallFont);
     logoLabel.setStyle(logoLabel.getFocusStyle());

     // Selecting the logo label runs SaveHandler on this form.
     logoLabel.setAction(new SaveHandler(form));
     headerPanel.addComponent("Center", logoLabel);



     headerPanel.addComponent("South", unnamed.Components.createLabel("  " + "Bạn có thể quen"));



     addComponent("North", headerPanel);

   }




   cardPanel.addComponent("Center", friendList);

   // Restores list position, page and prompt flag. With no bundle, showRemoveAll keeps its default
   // of true. A bundle without SHOW_REMOVE_ALL turns the prompt off.
   if (screenData != null)
   {
     topIndex = screenData.getTopIndex();
     selectedIndex = screenData.getSelectedIndex();
     Integer x = (Integer)screenData.get("PAGE");
     if (x != null)
       pageNumber = x.intValue();
     Boolean b = (Boolean)screenData.get("SHOW_REMOVE_ALL");
     if (b != null)
     {
       this.showRemoveAll = b.booleanValue();
     } else
     {
       this.showRemoveAll = false;
     }
   }


   // A list kept in ContactCache when a profile was opened is shown again at once. onFirstShow
   // then loads nothing.
   if (ContactCache.getInstance().getSelectedIds() != null)
   {
     friends = ContactCache.getInstance().getSelectedIds();
     showFriends(friends);
   } else
   {
     friends = null;
   }

   getTitleBar().setBackgroundColor(0x2f3940);
 }

 /**
  * Page numbers are 1-based; the load-more row cycles them through 1 to 4.
  */
 private int pageNumber = 1;

 /** Suggestions asked for a page; a full page ends with the "load more" row. */
 private static final int PAGE_SIZE = 50;

 private void loadPage()
 {
   friendList.setTitle(Strings.get(200));

   ContactSuggestRequest task;
   // Asks for 50 suggestions for the current user on pageNumber. The result arrives in onSuccess,
   // or in onRequestError on failure.
   task = new ContactSuggestRequest(AppData.currentUserId, true, pageNumber, PAGE_SIZE, this);

   ApiRequestQueue.getInstance().enqueue(task);
 }

 /**
  * The codes -103 and -105 are what handleEvent checks to tell these commands apart.
  */
 private AppException addCommand = new AppException(unnamed.Strings.get(161), -103);
 private AppException backCommand = new AppException(Strings.get(26), -105);
 private AppException okCommand = new AppException("");
 private int mode = 117;
 private boolean showRemoveAll = true;

 public final void onFirstShow()
 {
   // firstRun limits this setup to the first showing of each instance.
   if (firstRun)
   {
     firstRun = false;
     setCommandListener(this);
     setupCommands();
     if (ContactCache.getInstance().getSelectedIds() == null)
     {


       // With the prompt enabled, skipFriendListLoad is set and FriendListClearHandler decides
       // what follows the user's answer. Otherwise the first page loads at once.
       if (this.showRemoveAll)
       {
         AppData.skipFriendListLoad = true;
         ChatController.getDialogs().showOptions(Strings.get(52),
                                              "Bạn có muốn giữ lại danh sách bạn bè không?",
                                              "Giữ lại",
                                              "Xóa hết",
                                              0, new FriendListClearHandler(this));
       } else
       {
         loadPage();
       }
     }
   }
 }


 private boolean firstRun = true;

 public final void onFailure(Response task)
 {
 }

 private void showFriends(Vector friends)
 {

   // A null list means the load failed or nothing was kept, so only the empty text is shown.
   if (friends == null)
   {
     friendList.setEmptyText(Strings.get(229), IconRegistry.getIcon("11"));
     friendList.refresh();
     return;
   } else
   {
     friendListView.setListener(friendList);
     friendListView.setAltLookup(true);
     friendList.setListModel(friendListView);
   }

   Vector list = new Vector();

   // Null entries, ignored contacts and the current user are dropped.
   for (int i = 0; i < friends.size(); i++)
   {
     SessionBase fi = (SessionBase)friends.elementAt(i);
     if (fi != null)
     {
       if (!ContactCache.getInstance().isIgnored(fi.getId()) &&
           fi.getId() != AppData.currentUserId)
       {
         list.addElement(fi);
       }
     }
   }

   // After a full page, a "load more" row (id -113) asks for the next one, as the nearby screen does.
   if (friends.size() >= PAGE_SIZE)
   {
     // The test counts entries before filtering, so 50 returned with 3 ignored shows 47 contacts
     // plus this row.
     EmptyContactEntry loadMore = new EmptyContactEntry();
     loadMore.setId(-113L);
     list.addElement(loadMore);
   }

   // The saved selection and top index are applied only when there is something to show.
   if (list.isEmpty())
   {
     friendList.setEmptyText(Strings.get(229), IconRegistry.getIcon("11"));
     friendList.refresh();
   } else
   {
     friendList.setSelectedIndex(selectedIndex);
     friendList.setTopIndex(topIndex);
   }

   friendListModel.applyFriendList(list);
   // The update task is queued after the model is filled so it sees the new entries.
   unnamed.TaskQueue.getInstance().enqueue(new DelayedUpdateTask(this));
 }

 private CommentModel friendListModel;
 private HintedList friendList;
 private ImageListItem friendListView;


  /**
   * Current page or restored list; stored in ContactCache before a profile opens.
   */
  Vector friends;

  /**
   * Positions restored from the bundle and applied by showFriends.
   */
  int topIndex = 0;
  int selectedIndex = 0;

  public final void handleEvent(unnamed.Event event)
  {
    if (event.getSource() instanceof HintedList)
    {
      SessionBase item = (SessionBase)friendList.getSelectedItem();
      if (item != null)
      {
        // this entry id requests the next page of suggestions
        if (item.getId() == -113L)
        {
          final FriendSuggestionsScreen form = this;

          AppData.clearResourceNames();
          // The list and model are emptied and marked refreshing before the next request goes out.
          form.friendList.clear();
          form.friendListModel.applyFriendList(new Vector());
          form.friendList.setRefreshing(true);
          form.friendList.reset();

          FriendSuggestionsScreen k = form;
          // Pages advance 1, 2, 3, 4 and then wrap back to 1.
          if(k.pageNumber < 4)
            k.pageNumber++;
          else
            k.pageNumber = 1;



          k.loadPage();
          return;
        }
        // An entry with id 0 gets an error alert instead of a profile.
        if (item.getId() != 0L)
        {
          Bundle bundle = new Bundle();
          bundle.setType(13);
          bundle.setMode(mode);
          bundle.put("PAGE", new Integer(pageNumber));
          bundle.put("FRIEND", item);
          bundle.setTopIndex(friendList.getSelectedIndex());
          bundle.setSelectedIndex(friendList.selectedIndex);

          // The bundle is pushed and the list kept in ContactCache so that coming back rebuilds
          // this screen at the same page and position.
          unnamed.MessageSender.push(bundle);
          ContactCache.getInstance().setSelectedIds(friends);
          ChatController.getInstance().showFriendProfile(bundle);
          return;
        }
        ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(173),
                                             AlertType.ERROR, null);
        return;
      }
    } else if (event.getSource() instanceof unnamed.NamedItem)
    {
      int type = event.getCommand().getCode();
      // Add clears the caches and restarts at the main screen; back also disposes the list and
      // returns through the back stack.
      if (type == -103)
      {
        ContactCache.getInstance().clearSelectedIds();
        AppData.clearResourceNames();
        ProfileCache.getInstance().clearProfiles();
        ChatController.getInstance().restartToMain(null);

      } else if (type == -105 ||
                 event.getCommand().equals(backCommand))
      {
        ContactCache.getInstance().clearSelectedIds();
        AppData.clearResourceNames();
        friendList.dispose();
        ProfileCache.getInstance().clearProfiles();
        ChatController.getInstance().routeBackStack();
      }
    }
  }


 public final DataStore getDisplay() {
    return AppSession.getInstance();
 }

 public final void onSuccess(Response response)
 {
   if (response instanceof ContactSuggestRequest)
   {
     ContactSuggestRequest list = null;
     list = (ContactSuggestRequest)response;

     // The previous list is emptied and dropped before the new page replaces it.
     if (friends != null)
     {
       friends.removeAllElements();
       friends = null;
     }
     friends = list.getContacts();

     showFriends(friends);

   } else
   if (response instanceof RemoveAllFriendsRequest)
   {
     // A successful remove-all closes the progress dialog and confirms through
     // FriendRemoveOkListener.
     ChatController.getDialogs().dismiss();
     ChatController.getDialogs().showAlert(Strings.get(175), "Đã xóa danh sách bạn thành công.", AlertType.INFO, new FriendRemoveOkListener(this));
   }
 }

 public final void onRequestError(Response task)
 {
   if (task instanceof ContactSuggestRequest)
   {
     // After the alert, showFriends(null) leaves the list showing its empty text.
     ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(36), AlertType.INFO, null);
     showFriends(null);
   } else
   if (task instanceof RemoveAllFriendsRequest)
   {
     // A failed remove-all closes the dialog and releases the request. It then shows an error
     // alert, resets the ContactCache flags and switches it to offline mode.
     ChatController.getDialogs().dismiss();

     task.release();
     String text = Strings.get(36);

     ChatController.getDialogs().showAlert(Strings.get(175), text, AlertType.ERROR, new FriendRemoveErrorListener(this));

     ContactCache.getInstance().resetFlags();
     ContactCache.getInstance().setOfflineMode(true);
   }
 }

 Bitmap headerLabel;

 /**
  * Static accessors give other classes in the package the mode and list, and let them reload the
  * current page.
  */
 static int getMode(FriendSuggestionsScreen screen)
 {
   return screen.mode;
 }

 static HintedList getFriendList(FriendSuggestionsScreen screen)
 {
   return screen.friendList;
 }

 static void reloadPage(FriendSuggestionsScreen screen)
 {
   screen.loadPage();
 }



}
