/*
 * Shows one of three lists chosen by mode: 150 lists RecordItem entries, 151 the TimedEntry rooms
 * of one category, and 155 a room's EmptyContactEntry participants under a search panel. The
 * constructor reads the mode, ids, names and saved positions from an optional Bundle. On the first
 * show, onShow fills the list from the matching ProfileCache list, or sends a request with
 * requestListener when that list is null; populateRooms then rebuilds the rows, title and
 * commands. handleEvent covers Back, refresh and selection, pushing a Bundle of this screen's
 * state before it opens mode 151 for a mode-150 entry or a participant's profile in mode 155.
 */
package unnamed;

import java.util.Vector;

public final class RoomListForm extends BaseForm implements ListenerRoom, CommandListener2
{
    private HintedList roomList;
    private ContactItem roomRenderer;
    private CommentModel adapter;
    private AppException backCommand;
    private AppException exitCommand;
    private AppException titleCommand;
    /**
     * These come from the bundle, but this form only exposes them through the static accessors,
     * which reset them to 0.
     */
    private int selectedIndex;
    private int savedOffset;
    /**
     * Id of the latest submitted request; each new request overwrites it, and
     * resetPendingRequestId puts it back to -1.
     */
    private int pendingRequestId;
    private ResponseListener requestListener;
    /**
     * The value 150, 151 or 155 decides what the list holds; any other non-zero bundle mode makes
     * onShow load nothing and leaves populateRooms only refreshing the title and commands.
     */
    private int mode;
    private long roomId;
    /**
     * Comes from the bundle, for example when mode 150 opens a category; while it stays -1,
     * refresh in mode 151 falls back to roomId.
     */
    private long categoryId;
    private String currentCategory;
    private String currentRoom;
    /**
     * Room picked in mode 151, kept for the static getSelectedRoom accessor; null until then.
     */
    private TimedEntry selectedRoom;
    /**
     * True from showLoading until showMessage or setLoading clears it, and the refresh command is
     * ignored meanwhile; filling a non-empty list does not clear it.
     */
    private boolean loading;
    /**
     * Set by the refresh command and cleared only through setRefreshing.
     */
    private boolean refreshing;
    private SearchPanel searchPanel;
    private boolean firstShow;

    public RoomListForm(Bundle bundle)
    {
        super(Strings.get(335));
        titleCommand = new AppException(Strings.get(258), -1130);
        backCommand = new AppException(Strings.get(26), -104);
        exitCommand = new AppException("", -109);
        selectedIndex = 0;
        savedOffset = 0;
        pendingRequestId = -1;
        mode = 150;
        roomId = -1L;
        categoryId = -1L;
        currentCategory = "";
        currentRoom = "";
        selectedRoom = null;
        loading = false;
        refreshing = false;
        firstShow = true;
        requestListener = new RoomResponseListener(this);
        TaskQueue.getInstance().setTitle(Strings.get(335));
        if(bundle != null)
        {
            selectedIndex = bundle.getSavedIndex();
            savedOffset = bundle.getSavedOffset();
            // A bundle mode of 0 falls back to 150, the same as having no bundle.
            if(bundle.getMode() != 0)
                mode = bundle.getMode();
            else
                mode = 150;
            Object tmp = bundle.get("roomId");
            // Bundle values under these keys must be Long objects; any other type throws
            // ClassCastException.
            if(tmp != null)
                roomId = ((Long)tmp).longValue();
            tmp = bundle.get("categoryId");
            if(tmp != null)
                categoryId = ((Long)tmp).longValue();
            tmp = bundle.get("currentRoom");
            if(tmp != null)
                currentRoom = tmp.toString();
            // In mode 155 the title shows the room name at once, before any participants load.
            if(mode == 155)
                setTitle(currentRoom);
            tmp = bundle.get("currentCategory");
            if(tmp != null)
                currentCategory = tmp.toString();
        }
        setCommandListener(this);
        getStyle().setBackground(3094848);
        setLayout(new BorderLayout());
        roomRenderer = new ContactItem();
        adapter = new CommentModel();
        roomList = new HintedList();
        roomList.createItemView(adapter);
        roomList.resetSelection();
        roomList.setCircular(true);
        roomList.addCommandListener(this);
        roomList.setLooping(false);
        roomList.setAutoHide(true);
        roomList.setDraggable(false);
        roomList.setBarVisible(false);
        setBarVisible(false);
        add("Center", roomList);
        // Created for every mode, but added to the layout only by populateRooms in mode 155.
        searchPanel = new SearchPanel(roomList, this);
    }

    /**
     * Resets the shared store, then installs refresh, back and exit in that order; it runs after
     * each populate and after a failed chat open.
     */
    private void rebuildCommands()
    {
        getConnection().reset();
        Vector commands = new Vector();
        commands.addElement(titleCommand);
        commands.addElement(backCommand);
        commands.addElement(exitCommand);
        getConnection().setCommands(commands);
    }

    protected final void onShow()
    {
        super.onShow();
        // Runs once; later shows keep whatever list is present.
        if(firstShow)
        {
            firstShow = false;
            if(mode == 150)
            {
                // Only a null cached list triggers a request; an empty but non-null list goes
                // straight to populateRooms and shows the empty message.
                if(ProfileCache.getInstance().getListE() == null)
                {
                    showLoading();
                    MessageFactory message = MessageFactory.create(1, 100, requestListener);
                    pendingRequestId = message.getRequestId();
                    MessageDispatcher.getInstance().submit(message);
                } else
                {
                    populateRooms(ProfileCache.getInstance().getListE());
                }
            } else
            if(mode == 151)
            {
                if(ProfileCache.getInstance().getListD() == null)
                {
                    showLoading();
                    // roomId is cast to int here but passed as a long in mode 155, which selects
                    // different MessageFactory.create overloads.
                    MessageFactory message = MessageFactory.create((int)roomId, 1, 100, requestListener);
                    pendingRequestId = message.getRequestId();
                    MessageDispatcher.getInstance().submit(message);
                } else
                {
                    populateRooms(ProfileCache.getInstance().getListD());
                }
            } else
            if(mode == 155)
            {
                if(ProfileCache.getInstance().getListF() == null)
                {
                    showLoading();
                    MessageFactory message = MessageFactory.create(roomId, 1, 100, requestListener);
                    pendingRequestId = message.getRequestId();
                    MessageDispatcher.getInstance().submit(message);
                } else
                {
                    populateRooms(ProfileCache.getInstance().getListF());
                }
            }
        }
    }

    final void populateRooms(Vector rooms)
    {
        // A new adapter on every call drops the items added by earlier calls before the list is
        // refilled.
        adapter = new CommentModel();
        roomList.createItemView(adapter);
        roomList.onSelectionChanged(roomRenderer);
        roomRenderer.setListener(roomList);
        if(mode == 150)
        {
            // Removed if present, so the search row appears only in mode 155.
            if(contains(searchPanel))
                removeWidget(searchPanel);
            TaskQueue.getInstance().setTitle(Strings.get(335));
            if(!rooms.isEmpty())
            {
                int size = rooms.size();
                Vector itemList = new Vector();
                for(int i = 0; i < size; i++)
                {
                    RecordItem room = (RecordItem)rooms.elementAt(i);
                    itemList.addElement(room);
                    adapter.addItem(room);
                }

                roomList.setItems(itemList);
                // A non-empty list posts a SyncTask after filling; an empty one shows the
                // Strings.get(344) message instead, which also clears loading.
                TaskQueue.getInstance().post(new SyncTask(this));
            } else
            {
                showMessage(Strings.get(344));
            }
        } else
        if(mode == 151)
        {
            if(contains(searchPanel))
                removeWidget(searchPanel);
            setTitle(currentCategory);
            if(!rooms.isEmpty())
            {
                int size = rooms.size();
                Vector itemList = new Vector();
                for(int i = 0; i < size; i++)
                {
                    TimedEntry room = (TimedEntry)rooms.elementAt(i);
                    itemList.addElement(room);
                    adapter.addItem(room);
                }

                roomList.setItems(itemList);
                // Mode 151 posts SyncTaskAlt rather than SyncTask.
                TaskQueue.getInstance().post(new SyncTaskAlt(this));
            } else
            {
                showMessage(Strings.get(344));
            }
        } else
        if(mode == 155)
        {
            // Added and laid out on the first call only; later calls find it already present.
            if(!contains(searchPanel))
            {
                searchPanel.setForced(true);
                add("North", searchPanel);
                relayout();
            }
            setTitle(currentRoom);
            if(!rooms.isEmpty())
            {
                int size = rooms.size();
                Vector itemList = new Vector();
                for(int i = 0; i < size; i++)
                {
                    EmptyContactEntry participant = (EmptyContactEntry)rooms.elementAt(i);
                    // The current user is left out, and a non-empty cached contact name replaces
                    // the participant's own name; e.g. three participants including the current
                    // user give two rows.
                    if(participant.getId() != AppData.currentUserId)
                    {
                        String contactName = ContactCache.getInstance().getContactName(participant.getId());
                        if(!contactName.equals(""))
                        {
                            participant.setName(contactName);
                        }
                        itemList.addElement(participant);
                        adapter.addItem(participant);
                    }
                }

                // The filtered vector goes to the search panel, the adapter and the list, so all
                // three hold the same rows in the same order.
                searchPanel.setResults(itemList);
                adapter.setItems(itemList);
                roomList.setItems(itemList);
                // A room whose only participant is the current user ends up empty and shows the
                // same message as a room with nobody in it.
                if(itemList.isEmpty())
                    showMessage(Strings.get(345));
                else
                    TaskQueue.getInstance().post(new SyncTask(this));
            } else
            {
                showMessage(Strings.get(345));
            }
        }
        // Every path, empty or not, ends by showing the title and rebuilding the commands.
        setTitleVisible(true);
        rebuildCommands();
    }

    protected final void onHide()
    {
        super.onHide();
        TaskQueue.getInstance().post(new RoomListRepaintTask(this));
    }

    public final DataStore getConnection()
    {
        return AppSession.getStore();
    }

    private void showLoading()
    {
        loading = true;
        roomList.setLoadingText(Strings.get(145));
    }

    private void showMessage(String message)
    {
        roomList.setEmptyText(message, IconRegistry.getIcon("11"));
        loading = false;
    }

    public final void handleEvent(Event event)
    {
        if(event.getCommand() != null)
        {
            int cmdId = event.getCommand().getId();
            // Each mode clears different cached lists before going back: 150 clears D and F but
            // keeps E, 151 clears D, and 155 clears F.
            if(cmdId == -104)
            {
                if(mode == 150)
                {
                    ProfileCache.getInstance().clearListD();
                    ProfileCache.getInstance().clearListF();
                    ChatController.getInstance().routeBackStack();
                } else
                if(mode == 151)
                {
                    ProfileCache.getInstance().clearListD();
                    ChatController.getInstance().routeBackStack();
                } else
                if(mode == 155)
                {
                    ProfileCache.getInstance().clearListF();
                    ChatController.getInstance().routeBackStack();
                }
            } else
            if(cmdId == -1130 && !loading)
            {
                showLoading();
                refreshing = true;
                long tmpRoomId;
                MessageFactory message;
                if(adapter != null)
                {
                    adapter = new CommentModel();
                }
                if(mode == 150)
                {
                    message = MessageFactory.create(1, 100, requestListener);
                    pendingRequestId = message.getRequestId();
                    MessageDispatcher.getInstance().submit(message);
                } else
                if(mode == 151)
                {
                    // Prefers categoryId when it is set, else roomId; e.g. categoryId 7 and roomId
                    // 9 request 7, while categoryId -1 and roomId 9 request 9.
                    tmpRoomId = categoryId != -1L ? categoryId : roomId;
                    message = MessageFactory.create((int)tmpRoomId, 1, 100, requestListener);
                    pendingRequestId = message.getRequestId();
                    MessageDispatcher.getInstance().submit(message);
                } else
                if(mode == 155)
                {
                    // Any search text is cleared before the participants reload.
                    if(searchPanel != null)
                    {
                        searchPanel.clearSearch();
                    }
                    message = MessageFactory.create(roomId, 1, 100, requestListener);
                    pendingRequestId = message.getRequestId();
                    MessageDispatcher.getInstance().submit(message);
                }
            }
        }
        // Checked after the command branch too, so one event can both run a command and act on the
        // list.
        if(event.getSource() instanceof HintedList)
        {
            Object selected;
            if((selected = roomList.getSelectedItem()) == null)
                return;
            if(mode == 150)
            {
                // Saves this screen for the back stack, then opens mode 151 for the chosen item,
                // using its code as both categoryId and roomId and its message as the category
                // name.
                Bundle saveBundle = new Bundle();
                saveBundle.setType(28);
                saveBundle.setMode(mode);
                saveBundle.setIndex(roomList.getSelectedIndex());
                saveBundle.setOffset(roomList.scrollOffset);
                saveBundle.put("roomId", new Long(roomId));
                saveBundle.put("currentCategory", currentCategory);
                saveBundle.put("currentRoom", currentRoom);
                MessageSender.push(saveBundle);
                RecordItem node = (RecordItem)selected;
                Bundle navBundle = new Bundle();
                navBundle.setType(28);
                navBundle.setMode(151);
                navBundle.put("categoryId", new Long(node.getCode()));
                navBundle.put("roomId", new Long(node.getCode()));
                navBundle.put("currentCategory", node.getMessage());
                navBundle.put("currentRoom", currentRoom);
                ChatController.getInstance().showRoomList(navBundle);
            } else
            if(mode == 151)
            {
                // The dialog opens first; then the chosen room becomes currentRoom, roomId,
                // selectedRoom and the playing room before its refresh request is submitted.
                ChatController.getDialogs().showInput(Strings.get(202), Strings.get(339), 0, new ResetHandler(this));
                TimedEntry room = (TimedEntry)selected;
                currentRoom = room.getName();
                roomId = room.getId();
                selectedRoom = room;
                MessageFactory refresh = MessageFactory.createRoomRefresh(roomId, requestListener);
                pendingRequestId = refresh.getRequestId();
                AppData.setPlayingRoom(room);
                // roomJoinTime is set to the current time in milliseconds.
                AppData.roomJoinTime = System.currentTimeMillis();
                MessageDispatcher.getInstance().submit(refresh);
            } else
            if(mode == 155)
            {
                EmptyContactEntry participant = (EmptyContactEntry)selected;
                searchPanel.onCancel();
                Bundle saveBundle = new Bundle();
                // With no search text the visible position is saved as is; with a query, the
                // filtered row is mapped back to its full-list index and the offset is saved as
                // -1.
                if(searchPanel.isQueryEmpty())
                {
                    saveBundle.setIndex(roomList.getSelectedIndex());
                    saveBundle.setOffset(roomList.scrollOffset);
                } else
                {
                    saveBundle.setIndex(searchPanel.getIndexAt(roomList.getSelectedIndex()));
                    saveBundle.setOffset(-1);
                }
                saveBundle.setType(28);
                saveBundle.setMode(mode);
                saveBundle.put("roomId", new Long(roomId));
                saveBundle.put("currentCategory", currentCategory);
                saveBundle.put("currentRoom", currentRoom);
                MessageSender.push(saveBundle);
                Bundle leaveBundle = new Bundle();
                leaveBundle.put("FRIEND", participant);
                ChatController.getInstance().showFriendProfile(leaveBundle);
            }
        }
    }

    /**
     * Only mode 155 with a cached participant list rebuilds, refilling the whole list from that
     * cache.
     */
    public final void onClear()
    {
        if(mode == 155 && ProfileCache.getInstance().getListF() != null)
            populateRooms(ProfileCache.getInstance().getListF());
    }

    /**
     * These static accessors and setters let other classes in the package read and reset this
     * form's private state.
     */
    static int getMode(RoomListForm form)
    {
        return form.mode;
    }

    static int getPendingRequestId(RoomListForm form)
    {
        return form.pendingRequestId;
    }

    static TimedEntry getSelectedRoom(RoomListForm form)
    {
        return form.selectedRoom;
    }

    static HintedList getRoomList(RoomListForm form)
    {
        return form.roomList;
    }

    /**
     * Saves this screen, including categoryId, then opens the room's chat with mode 149.
     */
    static void openFriend(RoomListForm form, TimedEntry friend)
    {
        Bundle saveBundle = new Bundle();
        saveBundle.setIndex(form.roomList.getSelectedIndex());
        saveBundle.setOffset(form.roomList.scrollOffset);
        saveBundle.setType(28);
        saveBundle.setMode(form.mode);
        saveBundle.put("roomId", new Long(form.roomId));
        saveBundle.put("currentCategory", form.currentCategory);
        // In mode 151, picking a room overwrites roomId with that room's id; saving categoryId as
        // well lets the refresh command of a restored form still request the category.
        saveBundle.put("categoryId", new Long(form.categoryId));
        saveBundle.put("currentRoom", form.currentRoom);
        MessageSender.push(saveBundle);
        Bundle friendBundle = new Bundle();
        friendBundle.setType(3);
        friendBundle.put("FRIEND", friend);
        friendBundle.setRoomType(149);
        // The shared store is reset before the chat opens, which is why a failed open has to
        // rebuild the commands.
        form.getConnection().reset();
        // Restore the list and commands when the room chat could not be opened
        if(!ChatController.getInstance().openFriendChat(friendBundle))
        {
            form.roomList.setActive(false);
            form.rebuildCommands();
        }
    }

    static boolean isRefreshing(RoomListForm form)
    {
        return form.refreshing;
    }

    // Always clears the flag, whatever value is passed
    static boolean setRefreshing(RoomListForm form, boolean value)
    {
        form.refreshing = false;
        return false;
    }

    static int getSavedOffset(RoomListForm form)
    {
        return form.savedOffset;
    }

    static int getSelectedIndex(RoomListForm form)
    {
        return form.selectedIndex;
    }

    // Always resets to 0, whatever value is passed
    static int resetSavedOffset(RoomListForm form, int value)
    {
        form.savedOffset = 0;
        return 0;
    }

    // Always resets to 0, whatever value is passed
    static int resetSelectedIndex(RoomListForm form, int value)
    {
        form.selectedIndex = 0;
        return 0;
    }

    // Always clears the flag, whatever value is passed
    static boolean setLoading(RoomListForm form, boolean value)
    {
        form.loading = false;
        return false;
    }

    // Always resets to -1, whatever value is passed
    static int resetPendingRequestId(RoomListForm form, int value)
    {
        form.pendingRequestId = -1;
        return -1;
    }
}
