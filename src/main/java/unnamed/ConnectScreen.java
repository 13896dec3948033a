/*
 * Builds a screen with a circular scrolling list of five icon entries above a bottom menu bar, and
 * turns choices into navigation requests. handleEvent reads the id of the selected MenuItem and
 * compares it with the action fields. Most branches fill a Bundle with action 17, hand it to
 * MessageSender.push and then pass the same instance to a ChatController screen method. onOption
 * handles bottom-bar keys by putting the bar into modal state and opening the screen registered
 * for that key. Each onShow call queues a MainScreenRefreshTask.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Screen with a scrolling list of contact actions and a bottom menu bar. List commands go to
 * handleEvent and bottom-bar buttons go to onOption; both dispatch to ChatController.
 */
public final class ConnectScreen extends BaseForm implements TabBarListener, CommandListener2 {
    /**
     * These ids are carried by the list's MenuItems and matched in handleEvent, so they must stay
     * distinct from each other and from -100, which handleEvent handles as a case of its own.
     */
    private int smsAction = 1;
    private int deleteAction = 2;
    private int callAction = 3;
    private int editAction = 4;
    private int blockAction = 6;
    private int shareAction = 8;
    private MenuScreen bottomBar;
    private HintedList contactList;
    Bitmap screenState;

    public ConnectScreen() {
        new NamedItem(" ", this.smsAction);
        new NamedItem(" ", this.deleteAction);
        new NamedItem(" ", this.callAction);
        new NamedItem(" ", this.editAction);
        new AppException(Strings.get(97), -100);
        new AppException("");
        this.screenState = null;
        getDisplay().onShow();
        setLayout(new BorderLayout());
        Vector items = new Vector();
        // Insertion order is display order only; handleEvent picks its branch by the MenuItem id,
        // so entries can be reordered without touching the dispatch.
        items.addElement(new MenuItem(Strings.get(102), IconRegistry.loadIcon("122"), this.callAction));
        items.addElement(new MenuItem(Strings.get(335), IconRegistry.loadIcon("143"), this.shareAction));
        items.addElement(new MenuItem(Strings.get(296), IconRegistry.loadIcon("132"), this.blockAction));
        items.addElement(new MenuItem(Strings.get(134), IconRegistry.loadIcon("121"), this.smsAction));
        items.addElement(new MenuItem(Strings.get(4), IconRegistry.loadIcon("120"), this.editAction));
        this.contactList = new HintedList(items);
        this.contactList.setScrollable(true);
        this.contactList.setCircular(true);
        this.contactList.setSelectable(false);
        // This class implements both TabBarListener and CommandListener2, and the cast fixes the type
        // the call is resolved against.
        this.contactList.setCommandListener(this);
        this.contactList.onSelectionChanged(new ItemRenderer(this));
        setTitleVisible(false);
        addView("Center", this.contactList);
        getStyle().setBackground(3094848);
        TaskQueue.getInstance().setTitle(Strings.get(58));
        this.bottomBar = MenuScreen.createMenu(this, -3);
        addView("South", this.bottomBar);
        this.screenState = IconRegistry.loadIcon("133");
    }

    protected final void onShow() {
        super.onShow();
        // A new refresh task is queued on every show, after the superclass has run its own show
        // handling.
        TaskQueue.getInstance().add(new MainScreenRefreshTask(this));
    }

    public final void handleEvent(Event event) {
        // Only events whose source is a CommandEvent are acted on, and any other event returns
        // with no effect. The id comes from the list's current selection, not from the event, and
        // the cast assumes every list entry is a MenuItem.
        if (event.getSource() instanceof CommandEvent) {
            int commandId = ((MenuItem) this.contactList.getSelectedItem()).getId();
            if (commandId == this.smsAction) {
                String url;
                try {
                    // The body is userDisplayName, or userFullName when userDisplayName is empty, then "
                    // (ownPhone)" only when ownPhone is non-empty, then Strings.get(135). Spaces are
                    // the only characters escaped. For example, "An Le" with ownPhone "x" gives
                    // "An%20Le%20(x)" followed by the suffix.
                    url = new StringBuffer("localapp://sms/compose?body=").append(StringUtil.replace(new StringBuffer().append(AppData.userDisplayName.equals("") ? AppData.userFullName : AppData.userDisplayName).append(AppData.ownPhone.equals("") ? "" : new StringBuffer().append(" (").append(AppData.ownPhone).append(")").toString()).append(Strings.get(135)).toString(), " ", "%20")).toString();
                    AppData.midlet.platformRequest(url);
                } catch (Exception e) {
                    // Any exception thrown while building the URL or by platformRequest ends in an
                    // error alert rather than propagating to the caller.
                    ChatController.getDialogs().showAlert(Strings.get(84), "Kh\u00f4ng th\u1ec3 m\u1edf danh b\u1ea1.", AlertType.ERROR, null);
                }
            } else if (commandId == this.deleteAction) {
                // The deleteAction and editAction branches build identical bundles, with target
                // 118 and SHOW_REMOVE_ALL false, and open the same showFriendList3 screen.
                Bundle bundle = new Bundle();
                bundle.setAction(17);
                bundle.setTarget(118);
                bundle.put("SHOW_REMOVE_ALL", Boolean.FALSE);
                MessageSender.push(bundle);
                ChatController.getInstance().showFriendList3(bundle);
            } else if (commandId == this.callAction) {
                Bundle bundle = new Bundle();
                bundle.setAction(17);
                bundle.setTarget(0);
                MessageSender.push(bundle);
                ChatController.getInstance().showFriendListScreen(bundle);
            } else if (commandId == this.editAction) {
                Bundle bundle = new Bundle();
                bundle.setAction(17);
                bundle.setTarget(118);
                bundle.put("SHOW_REMOVE_ALL", Boolean.FALSE);
                MessageSender.push(bundle);
                ChatController.getInstance().showFriendList3(bundle);
            } else if (commandId == -100) {
                ChatController.getInstance().showLeaveRoomDialog();
            } else if (commandId == this.blockAction) {
                Bundle bundle = new Bundle();
                bundle.setAction(17);
                bundle.setTarget(143);
                MessageSender.push(bundle);
                ChatController.getInstance().showPhotoDetailMode(bundle);
            } else if (commandId == this.shareAction) {
                Bundle bundle = new Bundle();
                bundle.setAction(17);
                MessageSender.push(bundle);
                ChatController.getInstance().showRoomList(bundle);
            }
        }
    }

    public final void onOption(int softKey) {
        // The bar is made modal before dispatch. Only key 0 calls exitModal here. Keys -4, -2 and
        // -1 return with the bar still modal, and so do unlisted keys.
        this.bottomBar.enterModal();
        switch (softKey) {
            case -4:
                // Each screen key passes MenuScreen.takeRegistered the same key value it was
                // dispatched on.
                ChatController.getInstance().showPhotoScreen(MenuScreen.takeRegistered(-4));
                return;
            case -2:
                ChatController.getInstance().showFriendsScreen1(MenuScreen.takeRegistered(-2));
                return;
            case -1:
                ChatController.getInstance().showChatScreen(MenuScreen.takeRegistered(-1));
                return;
            case 0:
                ChatController.getInstance().showLeaveRoomDialog();
                this.bottomBar.exitModal();
                return;
            default:
                return;
        }
    }

    public final void layoutBottomBar() {
        // bottomBar is null until late in the constructor, so calls before that are skipped.
        if (this.bottomBar != null) {
            this.bottomBar.repaint();
        }
    }
}
