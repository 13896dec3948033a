/*
 * Shows notification items passed in a Bundle under "$data$" or, when that key is empty, taken
 * from the profile cache. The constructor stores the items and the saved positions. onShow fills
 * the list and applies those positions on the first show only. handleEvent handles Back and
 * selection, where a kind-1 item sends a profile request and opens an input dialog, and openChat
 * records this screen's position in a pushed Bundle before opening the comment screen.
 */
package unnamed;

import java.util.Vector;

public final class NotificationForm extends BaseForm implements CommandListener2
{
    private HintedList messageList;
    private Vector messages;
    private AppException backCommand;
    private AppException exitCommand;
    private int savedIndex;
    private int savedOffset;
    private MessageModel listModel;
    private CommentModel adapter;
    /**
     * True until the first onShow, so the list is filled and the saved position applied only once,
     * even if the form is shown again.
     */
    private boolean firstShow;
    /**
     * Id of the most recent profile request sent by handleEvent; -1 until an item of kind 1 is
     * selected.
     */
    int requestId;

    public NotificationForm(Bundle bundle)
    {
        super("Th\u00f4ng b\u00e1o m\u1edbi");
        backCommand = new AppException(Strings.get(26), -104);
        exitCommand = new AppException("", -109);
        savedIndex = 0;
        savedOffset = 0;
        firstShow = true;
        requestId = -1;
        TaskQueue.getInstance().setTitle("Th\u00f4ng b\u00e1o m\u1edbi");
        Vector commands = new Vector();
        commands.addElement(backCommand);
        commands.addElement(exitCommand);
        getConnection().setCommands(commands);
        setCommandListener(this);
        getStyle().setBackground(3094848);
        setLayout(new BorderLayout());
        listModel = new MessageModel();
        adapter = new CommentModel();
        messageList = new HintedList();
        messageList.createItemView(adapter);
        messageList.resetSelection();
        messageList.setCircular(true);
        messageList.addCommandListener(this);
        messageList.setLooping(false);
        messageList.setAutoHide(true);
        messageList.setDraggable(false);
        messageList.setBarVisible(false);
        setBarVisible(false);
        add("Center", messageList);
        // Without a bundle, messages stays null and onShow shows the empty-list text.
        if(bundle != null)
        {
            Object data = bundle.get("$data$");
            // New data replaces the cached list, so a later form built without data under this key
            // reads it back from the cache.
            if(data != null)
            {
                messages = (Vector)data;
                ProfileCache.getInstance().setListC(messages);
            } else
            {
                messages = ProfileCache.getInstance().getListC();
            }
            savedIndex = bundle.getSavedIndex();
            savedOffset = bundle.getSavedOffset();
        }
    }

    protected final void onShow()
    {
        super.onShow();
        if(firstShow)
        {
            AppData.notificationCount = 0;
            firstShow = false;
            messageList.onSelectionChanged(listModel);
            // A null or empty list shows the empty text and returns, leaving no items and the
            // saved positions unused.
            if(messages == null || messages.isEmpty())
            {
                messageList.setEmptyText("Kh\u00f4ng c\u00f3 th\u00f4ng b\u00e1o m\u1edbi.", IconRegistry.getIcon("11"));
                return;
            }
            int size = messages.size();
            Vector itemList = new Vector();
            for(int i = 0; i < size; i++)
            {
                FeedItemParser item = (FeedItemParser)messages.elementAt(i);
                itemList.addElement(item);
            }
            adapter.setItems(itemList);
            messageList.setItems(itemList);
            // savedOffset serves as the selected index; a negative value skips selection and turns
            // looping on instead.
            if(savedOffset >= 0)
            {
                messageList.setSelectedIndex(savedOffset);
            } else
            {
                messageList.setLooping(true);
            }
            // Scrolls back to savedIndex only when the current scroll offset is past it, otherwise
            // to the top; e.g. offset 5 and savedIndex 3 scroll to 3, while offset 2 and
            // savedIndex 3 scroll to 0.
            if(messageList.getScroller().getOffset() > savedIndex)
                messageList.scrollTo(savedIndex);
            else
                messageList.scrollTo(0);
            savedOffset = 0;
            savedIndex = 0;
        }
    }

    protected final void onHide()
    {
        super.onHide();
        TaskQueue.getInstance().post(new ShowCallback(this));
    }

    public final DataStore getConnection()
    {
        return AppSession.getStore();
    }

    public final void handleEvent(Event event)
    {
        if(event.getCommand() != null)
        {
            int commandId = event.getCommand().getId();
            // Back clears cached list A and follows the back stack; the method does not return
            // here, so the list check below still runs.
            if(commandId == -104)
            {
                ProfileCache.getInstance().clearListA();
                ChatController.getInstance().routeBackStack();
            }
        }
        if(event.getSource() instanceof HintedList)
        {
            FeedItemParser selected = (FeedItemParser)messageList.getSelectedItem();
            if(selected.getKind() == 1)
            {
                long userId = selected.getItemId();
                String name = selected.getText();
                // A fresh id is kept in requestId and set on the request before it is queued, and
                // the input dialog opens right after queueing.
                requestId = AppData.nextId();
                ProfileRequest req = new ProfileRequest(selected.getOwnerId(), new FriendRequestCallback(this, userId, name));
                req.setRequestId(requestId);
                ApiRequestQueue.getInstance().enqueue(req);
                String message = Strings.get(200);
                ChatController.getDialogs().showInput(Strings.get(202), message, 0, new ConfirmCallback(this));
            }
        }
    }

    /**
     * Pushes a type-27 bundle with the contact and this list's selected index and scroll offset,
     * then opens the comment screen with the contact, the image id boxed as a Long, and imageUrl
     * stored under the key TIME.
     */
    final void openChat(UserContact contact, long imageId, String imageUrl)
    {
        Bundle saveBundle = new Bundle();
        saveBundle.put("FRIEND", contact);
        saveBundle.setIndex(messageList.getSelectedIndex());
        saveBundle.setOffset(messageList.scrollOffset);
        saveBundle.setType(27);
        MessageSender.push(saveBundle);
        Bundle chatBundle = new Bundle();
        chatBundle.put("FRIEND", contact);
        chatBundle.put("IMAGEID", new Long(imageId));
        chatBundle.put("TIME", imageUrl);
        ChatController.getInstance().showCommentScreen(chatBundle);
    }
}
