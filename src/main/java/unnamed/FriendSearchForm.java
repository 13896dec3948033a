/*
 * Lets the user search for another profile by text and open it. The constructor lays out a search
 * field and button above a selectable list, and shows any list cached in ContactCache. The button
 * sends a SearchProfileRequest, whose reply reaches onSuccess or onRequestError and is used only
 * when its id matches pendingRequestId. A hit opens the first profile at once through openFriend.
 * Errors retry, prompt or fall back to an empty list through showFriends, which also redraws the
 * list and clears busy.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendSearchForm extends BaseForm implements CommandListener2, ResponseHandler {

    private AppException backCommand;
    private AppException actionCommand;
    private HintedList friendList;
    private ImageListItem listBinder;
    private SearchField searchBox;
    private ActionButton2 searchButton;
    private Vector friends;
    private CommentModel friendAdapter;
    /**
     * While true, handleEvent ignores every event; showFriends clears it, as does the search path
     * once its request is queued.
     */
    private boolean busy;
    Panel contentPanel;
    /**
     * Id of the newest search, -1 for none; replies with any other id are ignored.
     */
    private int pendingRequestId;

    public FriendSearchForm(Bundle params) {
        super(Strings.get(299));
        backCommand = new AppException(Strings.get(26), -104);
        actionCommand = new AppException("", -109);
        busy = false;
        pendingRequestId = -1;
        TaskQueue.getInstance().setTitle(Strings.get(299));
        {
            // Soft commands: back carries code -104, which handleEvent checks; the second has code
            // -109 and no label.
            final Vector vec = new Vector();
            vec.addElement(backCommand);
            vec.addElement(actionCommand);
            AppSession.getDisplay().setCommands(vec);
        }
        this.setCommandListener(this);
        this.getTheme().setColor(3094848);
        setLayout(new BorderLayout());
        friendList = new HintedList();
        friendAdapter = new CommentModel();
        this.friendList.setModel(this.friendAdapter);
        this.listBinder = new ImageListItem();
        this.listBinder.setListener(this.friendList);
        this.friendList.onSelectionChanged(this.listBinder);
        this.friendList.setSelectable(true);
        this.friendList.setActionListener(this);
        this.friendList.setEnabled(false);
        this.friendList.setWrapping(true);
        this.friendList.setFocusable(false);
        this.friendList.setHeaderVisible(false);
        this.add("Center", this.friendList);
        this.contentPanel = new Panel(new BorderLayout());
        this.searchBox = new SearchField();
        this.searchBox.resetStyles();
        this.searchBox.setHint(Strings.get(5));
        this.searchBox.markFocused(true);
        this.searchBox.setSecondary(false);
        this.searchBox.setEnabled(false);
        this.searchBox.setMode(4);
        this.searchBox.setMaxLength(250);
        this.searchBox.setInputHandler(this.searchBox.getInputHandler());
        this.searchBox.setInputHandler(this.searchBox.getInputHandler());
        this.contentPanel.add("Center", this.searchBox);
        this.searchButton = new ActionButton2(Strings.get(101));
        Components.makeFocusable(this.searchButton);
        Components.add(this.searchButton, IconRegistry.titleFont);
        this.searchButton.setActionListener(this);
        this.contentPanel.add("East", this.searchButton);
        this.contentPanel.getStyle().setPadding(2, 0, 5, 5);
        this.add("North", this.contentPanel);
        // A list cached by openFriend before leaving is shown again here, so results survive a
        // visit to the profile screen.
        if (ContactCache.getInstance().getCachedFriends() != null) {
            this.friends = ContactCache.getInstance().getCachedFriends();
            this.showFriends(this.friends, true);
        }
        this.setTitleVisible(false);
        // A search key passed in the bundle, as openFriend stores it, refills the search field.
        if (params != null) {
            final Object str = params.get("SEARCH_KEY");
            if (str != null) {
                this.searchBox.setText(str.toString());
            }
        }
    }

    protected final void onShow() {
        super.onShow();
        TaskQueue.getInstance().enqueue(new LoadFriendsTask(this));
    }

    public final void handleEvent(final Event event) {
        if (this.busy) {
            return;
        }
        // Back: clearing pendingRequestId makes any reply still in flight be ignored before the
        // caches are reset and navigation goes back.
        if (event.getCommand() != null && event.getCommand().getCode() == -104) {
            this.pendingRequestId = -1;
            ContactCache.getInstance().resetSession();
            ProfileCache.getInstance().clearProfiles();
            ChatController.getInstance().routeBackStack();
        } else if (event.getSource() != null) {
            if (event.getSource() == this.searchButton) {
                final String trim = this.searchBox.getText().trim();
                if (!trim.equals("") && !this.busy) {
                    // busy guards only the building of the request; it is reset right after
                    // enqueueing, or by showFriends on the early return.
                    this.busy = true;
                    String s;
                    if (this.searchBox != null && (s = this.searchBox.getText().trim()) != null && !s.equals("")) {
                        // A query naming the current user (by phone number, lowercased full name or
                        // numeric id) is not sent; an empty list is shown instead.
                        if (StringUtil.parsePhoneNumber(s) == StringUtil.parsePhoneNumber(AppData.ownPhone) || s.toLowerCase().trim().equals(AppData.userFullName) || isOwnId(s)) {
                            this.showFriends(null, true);
                            return;
                        }
                        // A fresh model drops the previous query's results, and string 103 is
                        // shown as the hint while waiting.
                        this.friendList.setModel(this.friendAdapter = new CommentModel());
                        final String text;
                        if ((text = Strings.get(103)) != null) {
                            if (!this.friendList.isHintVisible()) {
                                this.friendList.setHintVisible(true);
                            }
                            this.friendList.setHintText(text);
                        }
                        final SearchProfileRequest request;
                        (request = new SearchProfileRequest(s, this)).setRequestId(this.pendingRequestId = AppData.nextId());
                        request.startCooldown(2);
                        ApiRequestQueue.getInstance().enqueue(request);
                        this.busy = false;
                    }
                }
            } else if (event.getSource() == this.friendList) {
                this.openFriend((SessionBase) this.friendList.getSelected());
            }
        }
    }

    /**
     * With no items, showEmpty chooses between an empty list whose hint is string 227 with icon
     * "11", or a hidden hint. Every path defers the redraw to a ShowListTask on TaskQueue.
     */
    final void showFriends(final Vector items, final boolean showEmpty) {
        this.busy = false;
        this.friendList.clearItems();
        if (items != null && !items.isEmpty()) {
            if (!this.friendList.isHintVisible()) {
                this.friendList.setHintVisible(true);
            }
            for (int i = 0; i < items.size(); ++i) {
                final SessionBase friend = (SessionBase) items.elementAt(i);
                this.friendAdapter.addItem(friend);
            }
            this.friendList.setFooterVisible(true);
        } else if (showEmpty) {
            this.friendAdapter.setItems(new Vector());
            final String text;
            if ((text = Strings.get(227)) != null) {
                if (!this.friendList.isHintVisible()) {
                    this.friendList.setHintVisible(true);
                }
                this.friendList.showHint(text, IconRegistry.getIcon("11"));
            }
        } else {
            this.friendList.setHintVisible(false);
        }
        TaskQueue.getInstance().enqueue(new ShowListTask(this));
    }

    /**
     * True only when s parses as a long equal to AppData.currentUserId; non-numeric text such as
     * "abc" leaves id at -1 and returns false, as does "-1" itself.
     */
    private static boolean isOwnId(final String s) {
        long id = -1L;
        try {
            id = Long.parseLong(s);
        } catch (Exception ex) {
        }
        if (id == -1L) {
            return false;
        }
        if (id == AppData.currentUserId) {
            return true;
        }
        return false;
    }

    @Override
    public final DataStore getDisplay() {
        return AppSession.getDisplay();
    }

    /**
     * The bundle carries the search text, action 20, the friend and the current list items;
     * friends is cached so the constructor can show the list again on return.
     */
    private void openFriend(final SessionBase friend) {
        if (friend != null) {
            final Bundle bundle = new Bundle();
            bundle.put("SEARCH_KEY", this.searchBox.getText().trim());
            bundle.setAction(20);
            bundle.put("FRIEND", friend);
            bundle.setItems(this.friendList.getItems());
            MessageSender.push(bundle);
            ContactCache.getInstance().setCachedFriends(this.friends);
            ChatController.getInstance().showFriendProfile(bundle);
        }
    }

    public final void onSuccess(final Response response) {
        if (response instanceof SearchProfileRequest && this.pendingRequestId == response.getRequestId()) {
            this.friends = ((SearchProfileRequest) response).getResults();
            if (this.friends != null && !this.friends.isEmpty()) {
                final SessionBase friend;
                // Only the first result counts, and only with a non-zero id; otherwise the waiting
                // hint stays.
                if ((friend = (SessionBase) this.friends.firstElement()).getId() != 0L) {
                    // busy stays true while the profile opens, so further taps are ignored until
                    // showFriends runs.
                    this.busy = true;
                    final String s;
                    // A non-empty name from the local contacts replaces the returned one.
                    if (!(s = ContactCache.getInstance().getContactName(friend.getId())).equals("")) {
                        friend.setName(s);
                    }
                    this.openFriend(friend);
                }
            }
        }
    }

    public final void onFailure(final Response response) {
    }

    public final void onRequestError(final Response response) {
        if (response instanceof SearchProfileRequest && this.pendingRequestId == response.getRequestId()) {
            final SearchProfileRequest request = (SearchProfileRequest) response;
            final int n = response.getErrorCode();
            // For the current search only: 1011 asks to confirm through SearchRetryHandler; other
            // codes are re-enqueued while the cooldown is positive, -606 and -604 show an alert
            // with the formatted code, and the rest, 1010 included, end in an empty list.
            if (n == 1010) {
                Strings.get(227);
            } else if (n == 1011) {
                Strings.get(227);
                ChatController.getDialogs().showConfirm(Strings.get(175), Strings.get(228), -1, new SearchRetryHandler(this));
                return;
            } else {
                if (request.getCooldown() > 0) {
                    // The request keeps its id, so its next reply still matches pendingRequestId.
                    ApiRequestQueue.getInstance().enqueue(response);
                    return;
                }
                final int errorCode;
                if ((errorCode = response.getErrorCode()) == -606 || errorCode == -604) {
                    final String str = Strings.get(36);
                    ChatController.getDialogs().showAlert(Strings.get(84), str + StringUtil.formatErrorCode(response.getErrorCode()), AlertType.ERROR, new DismissHandler(this));
                    return;
                }
            }
            this.showFriends(null, true);
        }
    }

    /**
     * Static accessors give other classes in the package the private search field and button.
     */
    static SearchField getSearchBox(final FriendSearchForm form) {
        return form.searchBox;
    }

    static ActionButton2 getSearchButton(final FriendSearchForm form) {
        return form.searchButton;
    }
}
