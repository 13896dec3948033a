/*
 * Shows another user's profile: an avatar card, one or two square action buttons, an info form,
 * and a command bar built from the friend's contact status. The constructor reads the friend and
 * optional profile data from a Bundle and builds the layout. The first onResume either uses that
 * data or sends a ProfileRequest tagged with selectedAction and shows a progress dialog. onSuccess
 * and onRequestError act only on responses carrying that id; they store the fetched UserInfo and
 * repaint through loadProfile. Button presses and commands open confirm dialogs or start a chat,
 * and the static methods expose private state to helper listener classes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class FriendProfileScreen extends BaseForm implements CommandListener2, ImageCallback, ResponseHandler {

    /**
     * Set from the bundle's FRIEND entry or through setFriend.
     */
    private SessionBase friend = null;
    private ContactCard avatarView;
    private ContactForm infoView;
    /**
     * Holds the id of the pending ProfileRequest or AbuseReportRequest; a response of either type
     * whose id differs is ignored. It is also passed as the id of the report confirm dialog.
     */
    private int selectedAction = 0;
    /**
     * These command objects carry the ids 100, 101, 103, -113 and -104, which handleEvent matches.
     * emptyCommand is built from an empty label only and is always added last by refreshCommands.
     */
    private AppException viewProfileCommand = new AppException(Strings.get(117), 100);
    private AppException sendMessageCommand = new AppException(Strings.get(219), 101);
    private AppException addFriendCommand = new AppException(Strings.get(221), 103);
    private AppException backCommand = new AppException(Strings.get(304), -113);
    private AppException reportCommand = new AppException(Strings.get(50), -104);
    private AppException emptyCommand = new AppException("");
    /**
     * Set at the end of the constructor and cleared by the first onResume, so the profile load
     * runs once per screen.
     */
    private boolean pendingLoad = false;
    /**
     * Stays -1 unless the bundle from MessageSender.peek() gives a type; startChat checks it for 3
     * and 28.
     */
    private int entryMode = -1;
    private ActionButton2 sendMessageButton;
    private ActionButton2 addFriendButton;
    private Panel buttonContainer;
    UserInfo userData;
    /**
     * Registered with ContactCache in the constructor and replaced with null before this screen
     * navigates away.
     */
    private ResultCallback profileListener = new ProfileResultCallback(this);

    public FriendProfileScreen(Bundle bundle) {
        super();
        TaskQueue.getInstance().setTitle(Strings.get(265));
        if (bundle != null) {
            Object friendObj = bundle.get("FRIEND");
            if (friendObj != null) {
                friend = (SessionBase) friendObj;
            }
            // Without a friend, the constructor returns before any widget is added.
            if (friend == null) {
                System.out.println("Please, give a param with a Friend info");
                return;
            }
            Object dataObj = bundle.get("USER_DATA");
            if (dataObj != null) {
                userData = (UserInfo) dataObj;
            } else {
                // Without USER_DATA the cached profile is used. It can be null, and then onResume
                // requests the profile from the server.
                userData = ProfileCache.getInstance().getProfile(friend.getId());
            }
        }
        Bundle cached = MessageSender.peek();
        if (cached != null) {
            entryMode = cached.getType();
            // Type 3 combined with mode 149 resets entryMode to -1, so startChat later opens the
            // chat directly instead of routing back.
            if (entryMode == 3) {
                entryMode = cached.getMode() == 149 ? -1 : entryMode;
            }
        }
        setLayout(new BoxLayout(2));
        setTitleVisible(true);
        setScrollable(false);
        avatarView = new ContactCard(this, userData);
        avatarView.getNormalStyle().setInsets(0, 2, 5, 5);
        infoView = new ContactForm(this);
        infoView.getNormalStyle().setInsets(2, 0, 5, 5);
        if (userData != null) {
            // getPhone() is trimmed without a null check, so the profile's phone must be non-null
            // here and in loadProfile.
            infoView.setContactInfo(userData.getUrn(), userData.getPhone().trim(), userData.getDob2(), userData.getGed());
        }
        sendMessageButton = new ActionButton2("Gửi tin nhắn");
        addFriendButton = new ActionButton2("Thêm vào Zalo");
        sendMessageButton.setCommandListener(this);
        addFriendButton.setCommandListener(this);
        sendMessageButton.getNormalStyle().setInsets(5, 5, 10, 2);
        sendMessageButton.getFocusedStyle().setInsets(5, 5, 10, 2);
        sendMessageButton.getPressedStyle().setInsets(5, 5, 10, 2);
        sendMessageButton.getDisabledStyle().setInsets(5, 5, 10, 2);
        addFriendButton.getNormalStyle().setInsets(5, 5, 2, 10);
        addFriendButton.getFocusedStyle().setInsets(5, 5, 2, 10);
        addFriendButton.getPressedStyle().setInsets(5, 5, 2, 10);
        addFriendButton.getDisabledStyle().setInsets(5, 5, 2, 10);
        Components.setFont(addFriendButton, IconRegistry.titleFont);
        Components.register(addFriendButton);
        Components.setFont(sendMessageButton, IconRegistry.titleFont);
        Components.register(sendMessageButton);
        // Both buttons are square, with half of AppData.screenWidth as the side; for example, 240
        // gives 120x120.
        int halfWidth = AppData.screenWidth / 2;
        sendMessageButton.setWidth(halfWidth);
        sendMessageButton.setHeight(halfWidth);
        addFriendButton.setWidth(halfWidth);
        addFriendButton.setHeight(halfWidth);
        // Two side-by-side buttons appear only when the friend is neither a talk contact nor
        // ignored. Otherwise the lone send button gets equal side insets of 10. updateButtons
        // redoes this choice later.
        if (!ContactCache.getInstance().hasTalkContact(friend.getId()) && !ContactCache.getInstance().isIgnored(friend.getId())) {
            buttonContainer = new Panel(new GridLayout(1, 2));
            buttonContainer.add(sendMessageButton);
            buttonContainer.add(addFriendButton);
        } else {
            buttonContainer = new Panel(new GridLayout(1, 1));
            sendMessageButton.getNormalStyle().setInsets(5, 5, 10, 10);
            sendMessageButton.getFocusedStyle().setInsets(5, 5, 10, 10);
            sendMessageButton.getPressedStyle().setInsets(5, 5, 10, 10);
            sendMessageButton.getDisabledStyle().setInsets(5, 5, 10, 10);
            buttonContainer.add(sendMessageButton);
        }
        add(avatarView);
        add(buttonContainer);
        add(infoView);
        getNormalStyle().setBackground(3094848);
        pendingLoad = true;
        ContactCache.getInstance().setCallback(profileListener);
    }

    protected final void onShow() {
        super.onShow();
        TaskQueue.getInstance().enqueue(new ScreenRefreshTask(this));
    }

    protected final void onResume() {
        super.onResume();
        if (pendingLoad) {
            pendingLoad = false;
            FriendProfileScreen screen = this;
            // Profile data already at hand only needs the command bar; without it the server is
            // asked.
            if (userData != null) {
                screen.refreshCommands();
            } else if (screen.friend != null) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
                // The new id is kept in selectedAction. onSuccess and onRequestError drop any response
                // whose action differs from it.
                screen.selectedAction = AppData.nextId();
                ProfileRequest request = new ProfileRequest(screen.friend.getId(), screen);
                request.setRequestId(screen.selectedAction);
                ApiRequestQueue.getInstance().enqueue(request);
                String title = Strings.get(200);
                // The progress dialog stays open until dismissAndRefresh closes it when a response
                // is accepted.
                ChatController.getDialogs().showInput(Strings.get(202), title, 0, new ScreenCommandListener(screen));
            }
        }
    }

    final void openAlbum() {
        // Needs both friend and profile. The pushed type 6 bundle carries the same FRIEND and
        // USER_DATA keys the constructor reads, while the photo screen receives only FRIEND.
        if (friend != null && userData != null) {
            Bundle bundle = new Bundle();
            bundle.setType(6);
            bundle.put("FRIEND", friend);
            bundle.put("USER_DATA", userData);
            MessageSender.push(bundle);
            Bundle callbackBundle = new Bundle();
            callbackBundle.put("FRIEND", friend);
            // The profile callback is replaced with null before leaving, so ContactCache stops
            // reporting to this screen.
            ContactCache.getInstance().setCallback((ResultCallback) null);
            ChatController.getInstance().showPhotoDetail(callbackBundle);
        }
    }

    /**
     * Repeats the constructor's one-or-two button choice for the current contact status. The
     * contains checks keep addFriendButton from being removed or added twice, so repeated calls
     * leave the panel as it is.
     */
    final void updateButtons() {
        if (buttonContainer != null) {
            if (ContactCache.getInstance().hasTalkContact(friend.getId()) || ContactCache.getInstance().isIgnored(friend.getId())) {
                if (buttonContainer.contains(addFriendButton)) {
                    buttonContainer.remove(addFriendButton);
                }
                sendMessageButton.getNormalStyle().setInsets(5, 5, 10, 10);
                sendMessageButton.getFocusedStyle().setInsets(5, 5, 10, 10);
                sendMessageButton.getPressedStyle().setInsets(5, 5, 10, 10);
                sendMessageButton.getDisabledStyle().setInsets(5, 5, 10, 10);
                buttonContainer.setLayout(new GridLayout(1, 1));
            } else {
                if (!buttonContainer.contains(addFriendButton)) {
                    buttonContainer.add(addFriendButton);
                }
                sendMessageButton.getNormalStyle().setInsets(5, 5, 10, 2);
                sendMessageButton.getFocusedStyle().setInsets(5, 5, 10, 2);
                sendMessageButton.getPressedStyle().setInsets(5, 5, 10, 2);
                sendMessageButton.getDisabledStyle().setInsets(5, 5, 10, 2);
                buttonContainer.setLayout(new GridLayout(1, 2));
            }
        }
    }

    private void loadProfile() {
        if (userData != null) {
            // When the image is not ready at once, ImageDownloader later calls onImageLoaded on
            // this screen, which replaces the icon set below.
            Bitmap avatar = ImageDownloader.getInstance().loadImage(userData.getAvatar(), 65, 100, AppData.cacheDir, this);
            if (avatar != null) {
                avatar = avatar.scale(65, 65);
                avatarView.setAvatar(avatar);
            } else {
                String iconId = "114";
                avatar = IconRegistry.loadIcon(iconId).scale(65, 65);
                avatarView.setAvatar(avatar);
            }
            // A non-empty alias from ContactCache takes precedence over the profile's own name.
            // getContactName must return a non-null string for equals to work.
            String cachedAlias = ContactCache.getInstance().getContactName(userData.getUid());
            if (!cachedAlias.equals("")) {
                avatarView.setNameText(cachedAlias);
            } else {
                avatarView.setNameText(userData.getDisplayName());
            }
            avatarView.setLastAccess(userData.getLastOnline());
            avatarView.setStatusText(userData.getStatus());
            infoView.setContactInfo(userData.getUrn(), userData.getPhone().trim(), userData.getDob2(), userData.getGed());
            TaskQueue.getInstance().enqueue(new HideTask(this));
        }
    }

    private void startChat() {
        ProfileCache.getInstance().clearListA();
        if (friend != null) {
            ContactCache.getInstance().setCallback((ResultCallback) null);
            // Only entryMode 3 returns through the back stack. Mode 28 first flushes and closes
            // the current user's chats, and every mode other than 3 then opens the chat screen.
            if (entryMode != -1 && entryMode == 3) {
                ChatController.getInstance().routeBackStack();
            } else {
                if (entryMode == 28) {
                    ChatStore.getInstance().flushChats(AppData.currentUserId);
                    ChatStore.getInstance().closeAll();
                }
                ProfileCache.getInstance().clearProfiles();
                // Two bundles are built: the type 6 bundle pushed to MessageSender matches what
                // the constructor reads, and the one with action 148 goes to openFriendChat.
                Bundle updateBundle = new Bundle();
                updateBundle.setType(6);
                updateBundle.put("FRIEND", friend);
                updateBundle.put("USER_DATA", userData);
                MessageSender.push(updateBundle);
                Bundle talkBundle = new Bundle();
                talkBundle.setType(6);
                talkBundle.put("FRIEND", friend);
                talkBundle.put("USER_DATA", userData);
                talkBundle.setAction(148);
                ChatController.getInstance().openFriendChat(talkBundle);
            }
        }
    }

    @Override
    public final void handleEvent(Event event) {
        if (event.getSource() instanceof ActionButton2) {
            if (event.getWidget() == sendMessageButton) {
                // When a chat is already selected, the user confirms first through
                // RecentFriendsListener; otherwise the chat starts at once.
                if (AppData.getSelectedChat() != null) {
                    String confirmMsg = Strings.get(351);
                    ChatController.getDialogs().showConfirm(Strings.get(96), confirmMsg, -1, new RecentFriendsListener(this));
                } else {
                    startChat();
                }
            } else if (event.getWidget() == addFriendButton) {
                String title = Strings.get(175);
                String msg = Strings.get(223);
                // The add-friend button uses id 102, which is not among the command bar's ids, so
                // CommandDispatcher receives it only from this button.
                showAlert(title, msg, 102);
            }
        } else if (event != null && event.getCommand() != null) {
            int commandId = event.getCommand().getId();
            if (commandId == 103) {
                String title = Strings.get(175);
                String msg = Strings.get(222);
                showAlert(title, msg, 103);
            } else if (commandId == 100) {
                String title = Strings.get(175);
                String msg = Strings.get(331);
                showAlert(title, msg, 100);
            } else if (commandId == 101) {
                String title = Strings.get(175);
                String msg = Strings.get(332);
                showAlert(title, msg, 101);
            } else if (commandId == -104) {
                ProfileCache.getInstance().clearListA();
                ContactCache.getInstance().setCallback((ResultCallback) null);
                ChatController.getInstance().routeBackStack();
            } else if (commandId == -113) {
                FriendProfileScreen screen = this;
                String title = Strings.get(304);
                String msg = Strings.get(309);
                // The current selectedAction is passed as the dialog id, and
                // ProfileReportConfirmListener handles the answer.
                ChatController.getDialogs().showConfirm(title, msg, screen.selectedAction, new ProfileReportConfirmListener(screen));
            }
        }
    }

    /**
     * Rebuilds the command bar from contact status. An ignored friend gives back, sendMessage,
     * report, empty. A talk contact that is not ignored gives back, viewProfile, addFriend,
     * report, empty. Neither gives back, viewProfile, report, empty. Without a friend only back,
     * report and empty remain.
     */
    public final void refreshCommands() {
        Vector commands = new Vector();
        commands.addElement(backCommand);
        if (friend != null) {
            long contactId = friend.getId();
            if (ContactCache.getInstance().isIgnored(contactId)) {
                commands.addElement(sendMessageCommand);
            } else {
                commands.addElement(viewProfileCommand);
                if (ContactCache.getInstance().hasTalkContact(contactId)) {
                    commands.addElement(addFriendCommand);
                }
            }
        }
        commands.addElement(reportCommand);
        commands.addElement(emptyCommand);
        setCommandListener(this);
        // The list goes to the session-wide CommandBar, which getCommandHandler also returns.
        AppSession.getDataStore().setItems(commands);
    }

    @Override
    public final void onSuccess(Response response) {
        if (response instanceof ProfileRequest) {
            // Only a response with the matching id closes the dialog; any other ProfileRequest
            // response is dropped.
            if (response.getRequestId() == selectedAction) {
                dismissAndRefresh();
                ProfileRequest request = (ProfileRequest) response;
                UserInfo profile = request.getProfile();
                // A null profile is handled as an error, so onRequestError may queue the request
                // again.
                if (profile == null) {
                    onRequestError(response);
                } else {
                    long uid = profile.getUid();
                    AppData.talkImages.put(uid, profile.getAvatar());
                    ProfileCache.getInstance().putProfile(uid, profile);
                    PhoneFriend contact = ContactCache.getInstance().getTalkContact(uid);
                    if (contact == null) {
                        contact = ContactCache.getInstance().getIgnored(uid);
                    }
                    // An empty server name is filled from the contact, or from the friend when no
                    // contact exists.
                    if (profile.getDisplayName().equals("")) {
                        if (contact != null) {
                            profile.setDisplayName(contact.getName());
                        } else {
                            profile.setDisplayName(friend.getName());
                        }
                    }
                    // With no known number, the server name is copied to the contact and to the
                    // Talk entry. With a known number, the contact reparses the phone and its name
                    // overrides the profile's. isMissingProfile repeats the talk-then-ignored
                    // lookup above, so contact is non-null in the else branch.
                    if (isMissingProfile(uid)) {
                        if (contact != null) {
                            contact.setName(profile.getDisplayName());
                        }
                        Talk talk = ContactCache.getInstance().getTalk(uid);
                        if (talk != null) {
                            talk.setName(profile.getDisplayName());
                        }
                    } else {
                        if (contact != null) {
                            String phone = profile.getPhone();
                            contact.parseNumber(phone);
                        }
                        String name = contact.getName();
                        profile.setDisplayName(name);
                    }
                    // userData is replaced only after the caches and names are updated, and then
                    // loadProfile repaints.
                    userData = profile;
                    loadProfile();
                }
            }
        } else if (response instanceof AbuseReportRequest && response.getRequestId() == selectedAction) {
            dismissAndRefresh();
            String title = Strings.get(175);
            String msg = "Đã báo profile xấu thành công";
            showTypedAlert(title, msg, AlertType.INFO, null);
        }
    }

    private static void showTypedAlert(String title, String body, AlertType type, ProgressListener callback) {
        ChatController.getDialogs().showAlert(title, body, type, callback);
    }

    @Override
    public final void onFailure(Response response) {
        // A failure closes the dialog and refreshes commands without showing any message.
        dismissAndRefresh();
    }

    /**
     * The same request is queued again while getCooldown() is above zero. After that, an error
     * alert appends the described error code.
     */
    @Override
    public final void onRequestError(Response response) {
        dismissAndRefresh();
        if (response instanceof ProfileRequest) {
            if (response.getRequestId() == selectedAction) {
                ProfileRequest request = (ProfileRequest) response;
                if (request.getCooldown() > 0) {
                    ApiRequestQueue.getInstance().enqueue(response);
                } else {
                    response.getErrorCode();
                    String title = Strings.get(84);
                    String msg = Strings.get(36);
                    StringBuffer sb = new StringBuffer();
                    sb.append(msg).append(StringUtil.formatErrorCode(response.getErrorCode()));
                    msg = sb.toString();
                    ChatController.getDialogs().showAlert(title, msg, AlertType.ERROR, new UpdateListener(this));
                }
            }
        } else if (response instanceof AbuseReportRequest && response.getRequestId() == selectedAction) {
            response.getErrorCode();
            String title = Strings.get(84);
            String msg = Strings.get(36);
            StringBuffer sb = new StringBuffer();
            sb.append(msg).append(StringUtil.formatErrorCode(response.getErrorCode()));
            msg = sb.toString();
            ChatController.getDialogs().showAlert(title, msg, AlertType.ERROR, null);
        }
    }

    /**
     * Each handler calls this once it accepts a response, so the progress dialog closes and the
     * command bar reflects the latest contact status.
     */
    private void dismissAndRefresh() {
        ChatController.getDialogs().dismiss();
        refreshCommands();
    }

    @Override
    public final void onImageLoaded(String url, Bitmap image) {
        // The delivered bitmap only serves as a signal. The avatar shown is re-read from the
        // ImageDownloader cache under the profile's avatar key at 65/100 and scaled to 65x65.
        if (image != null && avatarView != null && userData != null) {
            Bitmap cached = ImageDownloader.getInstance().getCachedImage(userData.getAvatar(), 65, 100);
            if (cached != null) {
                cached = cached.scale(65, 65);
                avatarView.setAvatar(cached);
            }
        }
    }

    @Override
    public final void onImageFailed(String url) {
    }

    /**
     * Returns "" for null or empty input. A "t_" prefix is checked as a number: "t_123" becomes
     * "+123" for isPhoneNumber, and if that passes, "t_123" is returned unchanged; if it fails,
     * the result is "". Other strings come back as given.
     */
    protected static String cleanPhone(String phone) {
        if (phone == null || phone.equals("")) {
            return "";
        }
        if (phone.startsWith("t_")) {
            StringBuffer sb = new StringBuffer();
            sb.append('+').append(phone.substring(2));
            String numStr = sb.toString();
            if (!StringUtil.isPhoneNumber(numStr)) {
                return "";
            }
        }
        return phone;
    }

    /**
     * True when the uid has neither a talk contact nor an ignored contact, or when the contact
     * found has number 0.
     */
    private static boolean isMissingProfile(long uid) {
        PhoneFriend contact = ContactCache.getInstance().getTalkContact(uid);
        if (contact == null) {
            contact = ContactCache.getInstance().getIgnored(uid);
        }
        return contact == null || contact.getNumber() == 0L;
    }

    private void showAlert(String title, String body, int commandId) {
        // The same commandId goes to the dialog and to the CommandDispatcher that handles the
        // answer.
        ChatController.getDialogs().showConfirm(title, body, commandId, new CommandDispatcher(this, commandId));
    }

    public final CommandBar getCommandHandler() {
        return AppSession.getDataStore();
    }

    static ContactCard getAvatarView(FriendProfileScreen screen) {
        return screen.avatarView;
    }

    static void startChatFor(FriendProfileScreen screen) {
        screen.startChat();
    }

    static int setSelectedAction(FriendProfileScreen screen, int action) {
        screen.selectedAction = action;
        return action;
    }

    static SessionBase getFriend(FriendProfileScreen screen) {
        return screen.friend;
    }

    static int getSelectedAction(FriendProfileScreen screen) {
        return screen.selectedAction;
    }

    /**
     * Builds placeholder profile data from the friend alone. The avatar comes from AppData's talk
     * images, the name and uid from the friend, and the phone from the talk contact or "". The
     * remaining fields are blank and last online is -1. The repaint, button and command refresh
     * run even without a friend, and loadProfile does nothing while userData is null.
     */
    static void refreshAll(FriendProfileScreen screen) {
        FriendProfileScreen alias = screen;
        FriendProfileScreen target = screen;
        if (screen.friend != null) {
            if (target.userData == null) {
                target.userData = new UserInfo();
            }
            long uid = target.friend.getId();
            String avatar = AppData.getTalkImage(uid);
            target.userData.setAvatar(avatar);
            target.userData.setDisplayName(target.friend.getName());
            target.userData.setUid(String.valueOf(uid));
            if (ContactCache.getInstance().hasTalkContact(uid)) {
                PhoneFriend phone = ContactCache.getInstance().getTalkContact(uid);
                target.userData.setPhone(phone.format());
            } else {
                target.userData.setPhone("");
            }
            target.userData.setUrn("");
            target.userData.setDob2("");
            target.userData.setGed("");
            target.userData.setLastOnline(-1L);
            target.userData.setStatus("");
        }
        alias.loadProfile();
        alias.updateButtons();
        alias.refreshCommands();
    }

    /**
     * True for "+0", "0" and ""; a null phone throws on equals.
     */
    static boolean isEmptyPhone(FriendProfileScreen screen, String phone) {
        String p = phone;
        if (phone.equals("+0") || p.equals("0") || p.equals("")) {
            return true;
        }
        return false;
    }

    static boolean isMissingProfileOf(FriendProfileScreen screen, long uid) {
        return isMissingProfile(uid);
    }

    /**
     * Returns the session, so callers can assign and use it in one expression.
     */
    static SessionBase setFriend(FriendProfileScreen screen, SessionBase session) {
        screen.friend = session;
        return session;
    }

    static void showTypedAlertFor(FriendProfileScreen screen, String title, String body, AlertType type, ProgressListener callback) {
        showTypedAlert(title, body, type, callback);
    }

    static void loadProfileFor(FriendProfileScreen screen) {
        screen.loadProfile();
    }
}
