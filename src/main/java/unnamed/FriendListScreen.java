/*
 * Shows nearby users from NearbyUsersLoader, filtered by the gender code in
 * AppData.nearbyGenderFilter, under a filter bar. A load clears the list and enqueues a request
 * tagged with a fresh id. The matching reply replaces friends, and refreshList rebuilds the
 * adapter by filtering, sorting and appending a load-more row. handleEvent handles menu commands
 * and selections: it pages, switches filters, opens a profile or leaves. Opening a profile stores
 * friends in ContactCache and the page, selection and scroll in a Bundle, from which the
 * constructor restores the screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen listing other users filtered by gender (male/female/all), with
 * paging and menu commands for back, help, filter selection and refresh.
 */
public final class FriendListScreen extends BaseForm implements CommandListener2, ResponseHandler {
  /**
   * Page requested from the server; the load-more row cycles it through 1 to 4, and every filter
   * command resets it to 1.
   */
  private int pageIndex = 1;
  /**
   * The numeric ids of these commands are what handleEvent compares against; the back command is
   * also matched by equality.
   */
  private AppException backCommand = new AppException(Strings.get(26), -105);
  private AppException helpCommand = new AppException(Strings.get(47), -108);
  private AppException firstModeCommand = new AppException(Strings.get(180), -109);
  private AppException secondModeCommand = new AppException(Strings.get(181), -110);
  private AppException thirdModeCommand = new AppException(Strings.get(243), -111);
  private AppException refreshCommand = new AppException(Strings.get(258), -112);
  private AppException emptyCommand = new AppException("");
  private HintedList list;
  private CommentModel adapter;
  private ImageListItem listHandler;
  /**
   * Id of the outstanding ClearLocationRequest; replies with any other id leave the screen in
   * place.
   */
  private int pendingRequestId;
  private int pendingLoadId;
  private Vector friends;
  /**
   * Set while a load is in flight; loadFriends and refreshList return early while it is true, so
   * only the matching reply or error clears it.
   */
  private boolean loading;
  /**
   * Chooses the empty-list message: string 229 after a normal load, string 295 after error code
   * -611.
   */
  private boolean lastLoadOk;
  private ErrorLabel filterBar;
  private LongHashtable filterNames = new LongHashtable();
  /**
   * Set at the end of construction and cleared by the first onResume, so the automatic load runs
   * once per screen instance.
   */
  private boolean initialized = false;

  protected final void onEnter() {
    super.onEnter();
    TaskQueue.getInstance().post(new NearbyRefreshTask(this));
  }

  public FriendListScreen(Bundle bundle) {
    super(Strings.get(102));
    TaskQueue.getInstance().setLabel(Strings.get(102));
    setTitleVisible(false);
    setLayout(new BorderLayout());
    setFocusable(true);
    setBorderVisible(false);
    Panel content = new Panel(new BorderLayout());
    content.setBorderVisible(false);
    content.setPaddingVisible(false);
    content.setBackgroundVisible(false);
    add("Center", content);
    this.adapter = new CommentModel();
    this.list = new HintedList();
    this.list.initialize();
    this.list.hintVisible = false;
    this.listHandler = new ImageListItem();
    this.listHandler.setAltLookup(true);
    this.listHandler.setListener(this.list);
    this.list.onSelectionChanged(this.listHandler);
    this.list.setModel(this.adapter);
    setFocusable(true);
    setBorderVisible(false);
    this.list.setFocusable(true);
    this.list.setItemListener(this);
    this.list.setScrollbarVisible(true);
    this.list.setWrapping(false);
    this.list.getStyle().setBorder((ButtonStyle) null);
    this.list.setItemListener(this);

    // The keys match AppData.nearbyGenderFilter: 0, 1 and 2 (all). The values are the labels shown in the
    // filter bar.
    this.filterNames.put(0L, "Nam");
    this.filterNames.put(1L, "Nữ");
    this.filterNames.put(2L, "Tất cả");
    // Without a valid stored filter, the default comes from userGenderCode: 0 maps to 1 and 1 maps to 0.
    // Any other value, or an unparsable one, maps to 2.
    if (!this.filterNames.containsKey(AppData.nearbyGenderFilter)) {
      try {
        int gender;
        if ((gender = Integer.parseInt(AppData.userGenderCode)) == 0 || gender == 1) {
          AppData.nearbyGenderFilter = ((byte) (1 - gender));
        } else {
          AppData.nearbyGenderFilter = 2;
        }
      } catch (Exception e) {
        AppData.nearbyGenderFilter = 2;
      }
    }
    this.filterBar = new ErrorLabel(this, (String) this.filterNames.get(AppData.nearbyGenderFilter));
    content.add("North", this.filterBar);
    content.add("Center", this.list);


    Vector commands = new Vector();
    commands.addElement(this.refreshCommand);
    commands.addElement(this.helpCommand);
    commands.addElement(this.secondModeCommand);
    commands.addElement(this.firstModeCommand);
    commands.addElement(this.thirdModeCommand);
    commands.addElement(this.backCommand);
    commands.addElement(this.emptyCommand);
    AppSession.getMenu().setCommands(commands);
    setCommandListener(this);


    this.loading = false;
    this.filterBar.setText((String) this.filterNames.get(AppData.nearbyGenderFilter));
    // Cached addresses mean the screen is being rebuilt after a profile view, so the old list,
    // selection, scroll and page are restored instead of loaded.
    if (ContactCache.getInstance().getSelectedAddresses() != null) {
      this.friends = ContactCache.getInstance().getSelectedAddresses();
      refreshList();
      if (bundle != null) {
        this.list.setSelectedIndex(bundle.getSelectedIndex());
        this.list.setScrollOffset(bundle.getScrollOffset());
        Integer page;
        if ((page = (Integer) bundle.get("PAGE")) != null) {
          this.pageIndex = page.intValue();
        }
      }
    } else {
      this.friends = new Vector();
    }
    this.lastLoadOk = true;


    getStyle().setColor(3094848);
    this.initialized = true;
  }

  private void showStatus(String msg) {
    this.list.showMessage(msg, IconRegistry.getIcon("11"));
    this.list.repaint();
  }

  public final void onResume() {
    super.onResume();
    // Loads only when no cached list was restored; an unauthorized user gets a confirmation dialog
    // with action -113 instead.
    if (this.initialized) {
      this.initialized = false;
      if (ContactCache.getInstance().getSelectedAddresses() == null) {
        if (AppData.isAuthorized) {
          loadFriends(AppData.nearbyGenderFilter);
        } else {
          showDialog(Strings.get(175), Strings.get(281), -113);
        }
      }
    }
  }

  /**
   * Resource names are cleared even when a load is already running and the call returns. The
   * request asks for 50 users on pageIndex with the given filter.
   */
  private void loadFriends(int theme) {
    AppData.clearResourceNames();
    if (this.loading) return;
    this.loading = true;
    this.list.clearItems();
    this.friends.removeAllElements();
    this.adapter.setItems(this.friends);
    this.list.invalidate(true);
    this.list.resetScroll();
    AppData.nearbyGenderFilter = (byte) theme;
    this.filterBar.setText((String) this.filterNames.get(AppData.nearbyGenderFilter));
    this.list.showLoading(Strings.get(286));

    NearbyUsersLoader task = new NearbyUsersLoader(AppData.nearbyGenderFilter, this.pageIndex, 50, this);
    // A fresh id lets onSuccess and onRequestError ignore replies from superseded loads.
    this.pendingLoadId = AppData.nextId();
    task.setRequestId(this.pendingLoadId);
    ApiRequestQueue.getInstance().enqueue(task);
  }

  /**
   * Rebuilds the adapter from friends, dropping null entries, the current user and users whose
   * gender differs from a filter other than 2. The rest are kept in descending sort-key order.
   */
  public final void refreshList() {
    if (this.loading) {
      return;
    }

    if (this.friends == null) {
      this.friends = new Vector();
    }

    this.listHandler.setListener(this.list);
    this.list.onSelectionChanged(this.listHandler);

    int prevCount = this.adapter.size();
    Vector sorted = new Vector();

    for (int i = 0; i < this.friends.size(); i++) {
      SessionBase remote = (SessionBase) this.friends.elementAt(i);
      if (remote != null) {

        if (remote.getId() != AppData.currentUserId
            && (AppData.nearbyGenderFilter == 2 || AppData.nearbyGenderFilter == remote.getGender())) {
          // Scans from the end past every entry whose key is not larger. Example: with keys 5,3 an
          // entry with key 4 stops at 5 and goes between them, giving 5,4,3. An equal key goes
          // before the existing ones.
          int insertPos = sorted.size() - 1;

          // keep the list in descending sort-key order
          while (insertPos >= 0) {
            SessionBase item = (SessionBase) sorted.elementAt(insertPos);
            if (item.getSortKey() <= remote.getSortKey()) {
              insertPos--;
            } else {
              break;
            }
          }

          sorted.insertElementAt(remote, insertPos + 1);
        }
      }
    }


    // append a "load more" entry
    if (!sorted.isEmpty()) {
      // Id -113 marks the load-more row that handleEvent recognizes; an empty result gets no such
      // row and shows a status message instead.
      if (((SessionBase) sorted.lastElement()).getId() != -113L) {
        EmptyContactEntry loadMore = new EmptyContactEntry();
        loadMore.setId(-113L);
        sorted.addElement(loadMore);
      }
    }

    this.adapter.setItems(sorted);

    if (sorted.isEmpty()) {
      if (this.lastLoadOk) {
        showStatus(Strings.get(229));
      } else {
        showStatus(Strings.get(295));
      }
    }

    this.list.invalidate(true);

    // Selection and scroll go back to the top only when the row count changed, so a redraw of the
    // same data keeps the position.
    if (prevCount != this.adapter.size()) {
      this.list.setScrollOffset(0);
      this.list.setSelectedIndex(0);
    }
  }

  /**
   * Clears profile and resource caches and lets the controller route back through its back stack.
   */
  private static void releaseResources() {
    ProfileCache.getInstance().clearProfiles();
    AppData.clearResourceNames();
    ChatController.getInstance().routeBackStack();
  }

  public final void handleEvent(Event event) {
    if (event.getSource() instanceof HintedList) {
      SessionBase selected;
      if ((selected = (SessionBase) this.list.getSelectedItem()) != null) {


        // The load-more row advances the page, wrapping from 4 back to 1, and reloads with the
        // current filter.
        if (selected.getId() == -113L) {
          if (this.pageIndex < 4L) {
            this.pageIndex++;
          } else {
            this.pageIndex = 1;
          }
          loadFriends(AppData.nearbyGenderFilter);
        } else if (selected.getId() != 0L) {
          Bundle intent = new Bundle();
          intent.setScreenId(18);
          intent.put("FRIEND", selected);
          intent.put("PAGE", new Integer(this.pageIndex));
          intent.setSelectedIndex(this.list.getSelectedIndex());
          intent.setScrollOffset(this.list.scrollOffset);
          MessageSender.push(intent);
          ContactCache.getInstance().setSelectedAddresses(this.friends);
          ChatController.getInstance().showFriendProfile(intent);
        } else {
          String title = Strings.get(84);
          String body = Strings.get(173);
          AlertType alertType = AlertType.ERROR;
          ChatController.getDialogs().showAlert(title, body, alertType, null);
        }
      }
    } else if (event.getSource() instanceof NamedItem) {
      int cmd;
      if (((cmd = event.getCommand()
              .getId()) == -105) || (event.getCommand().equals(this.backCommand))) {
        ContactCache.getInstance().clearSelectedAddresses();
        this.list.release();
        releaseResources();
      } else if (cmd == -108) {
        showDialog(Strings.get(113), Strings.get(177), -108);
      } else if (cmd == -109) {
        // Each filter command restarts at page 1. It reloads only when the filter actually
        // changes; otherwise it re-filters the data already held.
        this.pageIndex = 1;
        if (AppData.nearbyGenderFilter != 0) {
          loadFriends(0);
        } else {
          refreshList();
        }
      } else if (cmd == -110) {
        this.pageIndex = 1;
        if (AppData.nearbyGenderFilter != 1) {
          loadFriends(1);
        } else {
          refreshList();
        }
      } else if (cmd == -111) {
        this.pageIndex = 1;
        if (AppData.nearbyGenderFilter != 2) {
          loadFriends(2);
        } else {
          refreshList();
        }
      } else if (cmd == -112) {
        loadFriends(AppData.nearbyGenderFilter);
      }
    }
  }

  private void showDialog(String title, String msg, int type) {
    ChatController.getDialogs().showConfirm(title, msg, type, new ConnectionHandler(this));
  }

  /**
   * Shows a waiting input dialog, then enqueues a ClearLocationRequest of type 1 under a fresh
   * pendingRequestId; its reply is handled in onSuccess and onRequestError.
   */
  public final void requestFriends() {
    try {
      ChatController.getDialogs().showInput(Strings.get(203), Strings.get(203), 0, new LocationClearWaitListener
          (this));


      ClearLocationRequest task = new ClearLocationRequest(this, (byte) 1);
      this.pendingRequestId = AppData.nextId();
      task.setRequestId(this.pendingRequestId);
      ApiRequestQueue.getInstance().enqueue(task);
    } catch (Exception e) {
    }
  }

  public final DataStore getSource() {
    return AppSession.getMenu();
  }

  public final void onSuccess(Response task) {


    // A loader reply is used only when its id matches pendingLoadId; the loading flag is cleared
    // before refreshList so the rebuild is not skipped.
    if (((task instanceof NearbyUsersLoader))
        && (task.getRequestId() == this.pendingLoadId)) {
      NearbyUsersLoader loader;
      if ((loader = (NearbyUsersLoader) task) != null) {
        this.friends = loader.getUsers();
        this.loading = false;
        refreshList();
      }
    }
    // Any clear-location reply closes the dialog, but only the pending one clears the cached list
    // and leaves the screen.
    if (((task instanceof ClearLocationRequest))) {
      ChatController.getDialogs().dismiss();
      if (task.getRequestId() == this.pendingRequestId
          && (ClearLocationRequest) task != null) {
        ContactCache.getInstance().clearSelectedAddresses();
        releaseResources();
      }
    }
  }

  public final void onFailure(Response task) {
    ChatController.getDialogs().dismiss();
    // A failure of the pending load clears the loading flag; any failure redraws the list.
    if ((task instanceof NearbyUsersLoader) && task.getRequestId() == this.pendingLoadId) {
      this.loading = false;
    }
    refreshList();
  }

  public final void onRequestError(Response task) {
    int code;

    if (((task instanceof NearbyUsersLoader))
        && (task.getRequestId() == this.pendingLoadId)) {
      this.loading = false;
      // Error -611 switches the empty-list message. Error -606 also shows an info alert with the
      // formatted code. The list is redrawn in both cases.
      this.lastLoadOk = ((code = task
          .getErrorCode()) != -611);
      if (code == -606) {
        String title = Strings.get(84);
        String msg = Strings.get(36) + StringUtil.formatErrorCode(task.getErrorCode());
        AlertType mtt = AlertType.INFO;

        ChatController.getDialogs().showAlert(title, msg, mtt, null);
      }
      refreshList();
    }
    if (((task instanceof ClearLocationRequest))) {
      ChatController.getDialogs().dismiss();
      this.lastLoadOk = ((code = task.getErrorCode())
          != -611);
      if (code == -606) {
        String title = Strings.get(84);
        String msg = Strings.get(36) + StringUtil.formatErrorCode(task.getErrorCode());
        AlertType mtt = AlertType.INFO;

        ChatController.getDialogs().showAlert(title, msg, mtt, null);
      }
      refreshList();
    }
  }

  /**
   * Static entry points for the helper listeners; resetPendingId zeroes pendingRequestId and
   * returns 0, ignoring its second argument.
   */
  static void hideWaitStatic(FriendListScreen friends) {
    ChatController.getDialogs().dismiss();
  }

  static int resetPendingId(FriendListScreen friends, int ignored) {
    return friends.pendingRequestId = 0;
  }

  static void loadFriendsFor(FriendListScreen friends, int theme) {
    friends.loadFriends(theme);
  }

  static void releaseStatic(FriendListScreen friends) {
    releaseResources();
  }
}
