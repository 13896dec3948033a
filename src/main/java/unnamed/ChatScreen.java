/*
 * Runs the chat screen for one conversation, either one-to-one or a room (roomType 149). The
 * constructor reads a Bundle, sets AppData's current chat and builds a HintedList backed by that
 * chat's stored history above a TogglePanel input bar. The first onResume then loads the first
 * page of older messages. handleEvent sends taps on a message, chosen by its type and state, to
 * the send, upload, download or media queues, and sends menu command ids to actions. Most actions
 * that leave the screen push a Bundle describing it onto MessageSender, call saveRoomState, stop
 * the display tracker and then hand off to ChatController. The static receiveMessages flag is
 * shared by every instance, and the static helpers give outside callers access to private state.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.Launcher;
import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ChatScreen extends BaseForm implements DisplayStatusAware, PositionListener, ActionHandler, CommandListener2, PresenceListener, ResponseHandler {


    /**
     * Hiển thị ra/vào phòng
     */
    private AppException showEntryExitCmd = new AppException("Hiển thị ra/vào phòng", -541);

    /**
     * Không hiển thị ra/vào phòng
     */
    private AppException hideEntryExitCmd = new AppException("Không hiển thị ra/vào phòng", -540);

    /**
     * Danh sách thành viên
     */
    private AppException memberListCmd = new AppException("Danh sách thành viên", -555);


    /**
     * Menu commands. The negative number given to each one is the command id that handleEvent
     * compares against when the menu fires.
     */
    private AppException reportCmd = new AppException(Strings.getString(265), -501);

    private AppException blockCmd = new AppException(Strings.getString(110), -502);

    private AppException unblockCmd = new AppException(Strings.getString(117), -503);

    private AppException addFriendCmd = new AppException(Strings.getString(219), -504);

    private AppException historyCmd = new AppException(Strings.getString(144), -500, IconRegistry.loadMoreIcon);

    /**
     * Blank entry that refreshMenuItems uses to fill menu slots; it can appear more than once in
     * the same menu.
     */
    private AppException emptyCmd = new AppException("");

    private AppException reportSpamCmd = new AppException(Strings.getString(305), -113);

    /**
     * Set by showNotConnectedAlert, so that alert appears at most once for each screen instance.
     */
    private boolean alertShown;
    private HintedList chatForm;
    private TogglePanel inputBar;
    private SelectionModel messageList;

    private Panel chatContainer;
    /**
     * Set at the end of the constructor and cleared by the first onResume, which makes the initial
     * history load run once.
     */
    private boolean messagePending;
    /**
     * 149 selects room mode throughout this class; 148 is only the default, used when no Bundle is
     * passed in.
     */
    private int roomType;
    /**
     * Number of older messages that onResume asks loadPrevious for; the default is 10 unless the
     * Bundle carries CHAT_COUNT.
     */
    private int historyCount;
    private boolean playContinue;
    private Object userData;
    private DisplayStatusSubscription timeTracker;
    /**
     * Static, so a mute set in one instance is what isReceiveEnabled reports everywhere until a
     * constructor or leaveRoom resets it.
     */
    private static boolean receiveMessages = true;
    /**
     * Request id of the pending abuse report; onSuccess and onRequestError ignore responses
     * carrying any other id.
     */
    int spamReportId;
    MainScreen loadingDialog;
    private VoiceRecorderForm voiceRecording;


    private AppException muteMessagesCmd = new AppException("Ngừng nhận tin", -538);

    private AppException unmuteMessagesCmd = new AppException("Tiếp tục nhận tin", -539);

    /**
     * Time in ms of the last action that isActionThrottled accepted; 0 lets the first action
     * through.
     */
    private long lastActionTime;


    /**
     * Items of the current popup, recreated each time onPositionChanged opens a popup.
     */
    PopupListItem reportSpamItem;
    PopupListItem blockItem;
    private PopupListListener popupListener = new PopupMenuListener(this);
    private PopupList popupMenu;
    /**
     * Registered with ContactCache in the constructor and unregistered again in saveRoomState.
     */
    private ResultCallback roomDataListener = new ChatResultCallback(this);

    public ChatScreen(Bundle args) {
        messagePending = false;
        roomType = 148;
        userData = null;
        timeTracker = new DisplayStatusSubscription(this);
        spamReportId = 0;
        lastActionTime = 0L;
        // Resets the shared flag so a mute left over from an earlier screen does not carry over;
        // the Bundle may turn it off again below.
        receiveMessages = true;

        // The tracker is started only when the status service exists; every later stop call is
        // guarded by the same flag.
        if (AppData.hasUiStatusService) {
            timeTracker.start();
        }
        setActionHandler(this);
        setLayout(new BorderLayout());
        setScrollable(false);
        historyCount = 10;
        SessionBase chat = null;

        if (args != null) {
            // args must be non-null and must hold FRIEND, because chat is dereferenced when the
            // room is looked up below.
            chat = (SessionBase) args.get("FRIEND");
            Integer chatCount = (Integer) args.get("CHAT_COUNT");
            if (chatCount != null)
                historyCount = chatCount.intValue();
            Boolean replay = (Boolean) args.get("$PLAYCONTINUE$");
            if (replay != null)
                playContinue = replay.booleanValue();
            userData = args.get("USER_DATA");
            roomType = args.getRoomType();
            Object context = args.get("enableReviceMessage");
            if (context != null)
                receiveMessages = ((Boolean) context).booleanValue();

        }
        AppData.setCurrentChat(chat);
        // A room's chat is the selected room until it is left (exitRoom, leaveRoom).
        if (roomType == 149)
            AppData.setSelectedChat(chat);
        // Setting priority 0 on the cached talk entry for this chat is skipped when the cache has
        // no entry for it.
        Talk room = ContactCache.getInstance().getTalk(chat.getId());
        if (room != null)
            room.setPriority(0);
        chatForm = new HintedList();
        chatForm.setPinned(false);
        chatForm.refresh();
        TileStyleResolver theme = new TileStyleResolver(roomType == 149);
        theme.setCustomStyle(chatForm);
        chatForm.setStyleResolver(theme);
        chatForm.setInteractive(false);
        chatForm.setPositionListener(this);
        chatForm.setScrollable(true);
        chatForm.setActionHandler(this);
        chatForm.setEnabled(false);
        // In room mode the list uses compact rows and a fixed background colour.
        boolean roomMode = roomType == 149;
        chatForm.setCompact(roomMode);
        if (roomMode)
            chatForm.setBackground(15132390);
        // Outside room mode receiving is forced on, so the not-receiving hint can only ever show
        // in a room.
        if (roomType != 149)
            receiveMessages = true;
        if (!receiveMessages) {
            chatForm.showHint(Strings.getString(349));
        } else {
            chatForm.hideHint();
        }
        // The loaded history is both the model's item source and its adapter, and every message
        // gets it as listener, so message changes reach the same history object.
        ChatHistory history = ChatStore.getInstance().loadChat(chat);
        messageList = new SelectionModel();
        messageList.setItems(history.getMessages());
        messageList.setAdapter(history);
        chatForm.setSelectionModel(messageList);
        Vector dataset = history.getMessages();
        if (dataset != null && !dataset.isEmpty()) {
            for (int idx = 0; idx < dataset.size(); idx++) {
                ChatMessage msgItem = (ChatMessage) dataset.elementAt(idx);
                msgItem.setListener(history);
            }
            (new StringBuffer("ADD DATA LISTENER FOR ")).append(dataset.size()).append(" ITEMS").toString();
        }
        chatContainer = new Panel(new BorderLayout());
        chatContainer.add("Center", chatForm);
        add("Center", chatContainer);

        inputBar = new TogglePanel(this);
        add("South", inputBar);
        // Restores the draft that saveRoomState stored for this chat when the screen was last
        // left.
        String draft = ContactCache.getInstance().getDraftName(chat);
        this.inputBar.getPlayerView().setText(draft);
        this.inputBar.getPlayerView().activateBar();
        // With this flag set, the next onResume loads history exactly once. That method
        // clears it before doing any work.
        messagePending = true;
        // Uses the cached contact name and falls back to the chat's own name when that is empty;
        // in room mode a fixed prefix string goes in front.
        String name;
        name = ContactCache.getInstance().getContactName(chat.getId());
        if (!name.equals(""))
            name = name;
        else
            name = chat.getName();
        if (roomType == 149)
            name = (new StringBuffer(Strings.getString(338))).append(name).toString();
        TaskQueue.getInstance().setTitle(name);
        AppSession.getDisplay().refreshDisplay();
        alertShown = false;
        // Receives room data results from ContactCache while the screen is open.
        ContactCache.getInstance().setCallback(roomDataListener);

    }

    /**
     * On the first resume, either posts a refresh task when the Bundle asked to continue playback,
     * or asks the history for historyCount older messages with a timestamp listener attached.
     * Later resumes do nothing extra.
     */
    protected final void onResume() {
        super.onResume();
        if (messagePending) {
            messagePending = false;
            if (playContinue) {
                TaskQueue.getInstance().post(new ActRefreshTask(this));
                return;
            }
            ChatHistory chat = ChatStore.getInstance().loadChat(AppData.getCurrentChat());
            if (chat == null)
                return;
            chat.setProgressListener(new ActTimestampListener(this));
            chat.loadPrevious(historyCount);
        }
    }

    /**
     * Rebuilds the soft menu, but only for the chat that is currently open, so results for an
     * earlier room id are dropped. Room mode always gives six slots: members, mute or unmute,
     * entry/exit toggle and two blanks. A one-to-one chat with a known id, with more history to
     * load, gives report, spam, addFriend or unblock, block, blank and history, which is six as
     * well. With id -1 it gives only the last two slots.
     */
    private void refreshMenuItems(long roomId) {
        if (roomId != AppData.getCurrentChatId())
            return;
        Vector items;
        if (roomType == 149) {
            items = new Vector();
            items.addElement(memberListCmd);
            if (receiveMessages)
                items.addElement(muteMessagesCmd);
            else
                items.addElement(unmuteMessagesCmd);
            // AppData.isScanning holds the entry/exit display choice, so the menu offers the
            // opposite of the current setting.
            if (AppData.isScanning)
                items.addElement(hideEntryExitCmd);
            else
                items.addElement(showEntryExitCmd);
            items.addElement(emptyCmd);
            items.addElement(emptyCmd);
        } else {
            items = new Vector();
            if (roomId != -1L) {
                items.addElement(reportCmd);
                items.addElement(reportSpamCmd);
                if (ContactCache.getInstance().isIgnored(roomId))
                    items.addElement(addFriendCmd);
                else
                    items.addElement(unblockCmd);
                items.addElement(blockCmd);
            }
            items.addElement(emptyCmd);
            // The history command is offered only when the stored chat still has keys that have
            // not been loaded.
            ChatHistory chat = ChatStore.getInstance().loadChat(AppData.getCurrentChat());
            if (chat == null || !chat.hasUnloadedKeys())
                items.addElement(emptyCmd);
            else
                items.addElement(historyCmd);
        }

        AppSession.getDisplay().setItems(items);
    }

    /**
     * Handles two kinds of event. A tap on the message list, taken only while the input bar is
     * inactive, acts on the selected message according to its type and state. A command from a
     * menu item is matched by its id.
     */
    public final void handleEvent(Event event) {
        if (event.getSource() instanceof HintedList && !inputBar.isBarActive()) {
            ChatMessage chatMsg = (ChatMessage) chatForm.getModel().getItem(chatForm.getSelectedIndex());
            if (chatMsg != null) {
                int msgType = chatMsg.getMessageType();
                int state = chatMsg.getState();
                Bundle bundle;
                // -203 is the type that sendTextMessage gives new text; such a message in state
                // -15 is queued again for sending.
                if (msgType == -203) {
                    if (state == -15)
                        MessageSendQueue.getInstance().enqueue(chatMsg);
                } else if (msgType == -206) {
                    if (state == -15)
                        MessageSendQueue.getInstance().enqueue(chatMsg);
                } else if (msgType == -208) {
                    // Another person's -208 message (unless its state is -32) opens
                    // ChatController.showAnswer. Before that, a Bundle for returning here is
                    // pushed and the draft is saved.
                    if (!chatMsg.isSelf()) {
                        if (state != -32) {
                            AudioPlayer.release();
                            bundle = new Bundle();
                            bundle.setType(3);
                            bundle.setIndex(chatForm.getSelectedIndex());
                            bundle.put("FRIEND", AppData.getCurrentChat());
                            bundle.put("CHAT_COUNT", new Integer(0));
                            bundle.setItems(chatForm.items);
                            bundle.setRoomType(roomType);
                            MessageSender.push(bundle);
                            saveRoomState();
                            if (AppData.hasUiStatusService)
                                timeTracker.stop();
                            ChatController.getInstance().showAnswer(chatMsg, chatMsg.getDrawInfo(), bundle);
                        }
                    } else if (state == -11 || state == -15) {
                        MessageSendQueue.getInstance().enqueue(chatMsg);
                    } else if (state == -27 || state == -28) {
                        UploadQueue.getInstance().add(chatMsg);
                    }
                } else if (msgType == -204) {
                    if (chatMsg.isSelf()) {
                        if (state == -13) {

                        } else if (state == -11 || state == -15) {
                            MessageSendQueue.getInstance().enqueue(chatMsg);
                        } else if (state == -27 || state == -28) {
                            UploadQueue.getInstance().add(chatMsg);
                        } else if (state == -29 || state == -33) {
                            chatMsg.setCancelled(false);
                        } else if (state == -24 || state == -17) {
                            openFileContent(chatMsg);
                        }
                    } else if (state == -24 || state == -17) {
                        openFileContent(chatMsg);
                    } else if (state == -12 || state == -16) {
                        // With no free space the user gets an error. If security blocked the
                        // access, the message is also marked -16. Otherwise the error carries a
                        // ResendListener for this message. With free space, the message goes to
                        // the media queue.
                        if (!FileUtils.hasFreeSpace())
                            if (FileUtils.securityBlocked) {
                                ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(318), AlertType.ERROR, null);
                                chatMsg.setState(-16);
                            } else
                                ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(156), AlertType.ERROR, new ResendListener(this, chatMsg));
                        else
                            MediaQueue.getInstance().enqueue(chatMsg);
                    } else if (state == -14) {
                        chatMsg.cancelDownload();
                    }
                } else if (msgType == -205) {
                    (new StringBuffer("============== Chat State: ")).append(chatMsg.getState()).toString();
                    if (state == -13) {

                    } else if (state == -11 || state == -15) {
                        MessageSendQueue.getInstance().enqueue(chatMsg);
                    } else if (state == -27 || state == -28) {
                        UploadQueue.getInstance().add(chatMsg);
                    } else if (state == -29) {
                        chatMsg.setCancelled(false);
                    } else if (state == -12 || state == -16) {
                        if (!FileUtils.hasFreeSpace())
                            if (FileUtils.securityBlocked) {
                                ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(318), AlertType.ERROR, null);
                                chatMsg.setState(-16);
                            } else
                                ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(156), AlertType.ERROR, new ResendListener(this, chatMsg));
                        else
                            MediaQueue.getInstance().enqueue(chatMsg);
                    } else if (state == -14) {
                        chatMsg.cancelDownload();
                    } else if (state == -17 || state == -24 || state == -32 || state == -31) {
                        // Taps within 600 ms of the last accepted action are ignored, and so are
                        // taps while AudioPlayer reports ready.
                        if (!isActionThrottled() && !AudioPlayer.isReady()) {
                            int downloadState = chatMsg.getStatus();
                            // For status -101 the download queue is emptied first, so this clip is
                            // the only download pending. Any other status releases the message
                            // instead.
                            if (downloadState == -101) {
                                DownloadQueue.getInstance().clear();
                                DownloadQueue.getInstance().enqueue(chatMsg);
                            } else {
                                chatMsg.release();
                            }
                        }
                    }
                } else if (msgType == -209) {
                    if (state == -11 || state == -15) {
                        MessageSendQueue.getInstance().enqueue(chatMsg);
                    } else if (state == -27 || state == -28) {
                        UploadQueue.getInstance().add(chatMsg);
                    }
                }
            }
        }
        if (event.getSource() instanceof NamedItem) {
            int commandId = event.getCommand().getId();
            // The entry/exit flag changes before refreshMenuItems runs, because the menu picks its
            // toggle from the flag; the two commands' visibility is then flipped.
            if (commandId == -540) {
                AppData.isScanning = false;
                refreshMenuItems(AppData.getCurrentChatId());
                showEntryExitCmd.setVisible(true);
                hideEntryExitCmd.setVisible(false);
                return;
            }
            if (commandId == -541) {
                AppData.isScanning = true;
                refreshMenuItems(AppData.getCurrentChatId());
                showEntryExitCmd.setVisible(false);
                hideEntryExitCmd.setVisible(true);
                return;
            }
            // Mute works the same way: the static flag changes, then the menu is rebuilt and the
            // not-receiving hint shown. Unmute, below, reverses all three.
            if (commandId == -538) {
                receiveMessages = false;
                refreshMenuItems(AppData.getCurrentChatId());
                muteMessagesCmd.setVisible(receiveMessages);
                unmuteMessagesCmd.setVisible(!receiveMessages);
                chatForm.showHint(Strings.getString(349));
                return;
            }
            if (commandId == -539) {
                receiveMessages = true;
                refreshMenuItems(AppData.getCurrentChatId());
                chatForm.hideHint();
                muteMessagesCmd.setVisible(receiveMessages);
                unmuteMessagesCmd.setVisible(!receiveMessages);
                return;
            }
            // Command -502 opens the word game screen, but only when FileUtils reports free space;
            // otherwise it shows one of the two storage errors.
            if (commandId == -502) {
                if (FileUtils.hasFreeSpace()) {
                    saveRoomState();
                    Bundle bundle = new Bundle();
                    bundle.setType(3);
                    bundle.put("FRIEND", AppData.getCurrentChat());
                    bundle.put("CHAT_COUNT", new Integer(0));
                    bundle.setRoomType(roomType);
                    MessageSender.push(bundle);
                    if (AppData.hasUiStatusService)
                        timeTracker.stop();
                    ChatController.getInstance().showWordGame(bundle);
                } else if (FileUtils.securityBlocked) {
                    ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(318), AlertType.ERROR, null);
                } else {
                    ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(156), AlertType.ERROR, null);
                }
                return;
            }
            // Opens the room list for this room. The return Bundle also stores the mute flag, so
            // coming back restores it through the constructor's enableReviceMessage entry.
            if (commandId == -555) {
                Bundle bundle = new Bundle();
                bundle.setType(3);
                bundle.put("FRIEND", AppData.getCurrentChat());
                bundle.put("CHAT_COUNT", new Integer(0));
                bundle.put("enableReviceMessage", receiveMessages ? Boolean.TRUE : Boolean.FALSE);
                bundle.setRoomType(roomType);
                MessageSender.push(bundle);
                Bundle _req = new Bundle();
                _req.setRoomType(155);
                _req.setType(28);
                _req.put("roomId", new Long(AppData.getCurrentChatId()));
                _req.put("currentRoom", AppData.getCurrentName());
                saveRoomState();
                if (AppData.hasUiStatusService)
                    timeTracker.stop();
                ChatController.getInstance().showRoomList(_req);
                return;
            }
            // Opens the profile of the current chat partner; nothing happens while no chat is
            // current.
            if (commandId == -501) {
                if (AppData.getCurrentChat() != null) {
                    Bundle bundle = new Bundle();
                    bundle.setType(3);
                    bundle.put("FRIEND", AppData.getCurrentChat());
                    bundle.put("CHAT_COUNT", new Integer(0));
                    bundle.put("FROM_CHAT", new Integer(0));
                    bundle.setRoomType(roomType);
                    MessageSender.push(bundle);
                    saveRoomState();
                    if (AppData.hasUiStatusService)
                        timeTracker.stop();
                    ChatController.getInstance().showFriendProfile(bundle);
                }
                return;
            }
            if (commandId == -500) {
                reloadMessages();
                return;
            }
            // Both commands only ask for confirmation; KeyCommandListener keeps the command id for
            // when the user answers.
            if (commandId == -503) {
                showPrompt(Strings.getString(175), Strings.getString(331), -503);
                return;
            }
            if (commandId == -504) {
                showPrompt(Strings.getString(175), Strings.getString(332), -504);
                return;
            }
            if (commandId == -500) {
                reloadMessages();
                return;
            }
            if (commandId == -113) {
                reportSpam();
                return;
            }
        }
    }

    /**
     * Picks who to report. In room mode that is the sender of the selected message; otherwise it
     * is the current chat, named from the contact cache or, failing that, from AppData. It then
     * asks for confirmation.
     */
    final void reportSpam() {
        String targetName;
        long targetId;
        if (roomType == 149) {
            ChatMessage msg = (ChatMessage) chatForm.getSelectedItem();
            targetName = msg.getSenderName();
            targetId = msg.getOwnId();
        } else {
            targetId = AppData.getCurrentChatId();
            targetName = ContactCache.getInstance().getContactName(targetId);
            if (!targetName.equals(""))
                targetName = targetName;
            else
                targetName = AppData.getCurrentName();
        }
        String message = (new StringBuffer("Bạn có muốn thông báo ")).append(targetName).append(" vi phạm spam?").toString();
        // The listener keeps targetId. onSuccess and onRequestError react only to the response whose
        // id equals spamReportId.
        ChatController.getDialogs().showConfirm(Strings.getString(305), message, 0, new AbuseReportListener(this, targetId));
    }

    /**
     * Closes the open dialog and confirms success, but only for the abuse report whose id matches
     * spamReportId.
     */
    public final void onSuccess(Response response) {
        if (response instanceof AbuseReportRequest && response.getRequestId() == spamReportId) {
            ChatController.getDialogs().dismiss();
            ChatController.getDialogs().showAlert(Strings.getString(175), "Đã báo spam thành công", AlertType.INFO, null);
        }
    }

    /**
     * Failures reported through this path are ignored; errors arrive through onRequestError.
     */
    public final void onFailure(Response response) {
    }

    public final void onRequestError(Response response) {
        // The open dialog is dismissed for every error, even one that is not for the matching
        // abuse report.
        ChatController.getDialogs().dismiss();
        if (response instanceof AbuseReportRequest && response.getRequestId() == spamReportId) {
            String message;
            // Error code -606 picks message 36, the same text that showNotConnectedAlert uses; any
            // other code picks 55. The formatted code is appended either way.
            if (response.getErrorCode() == -606)
                message = Strings.getString(36);
            else
                message = Strings.getString(55);
            message = (new StringBuffer(String.valueOf(message))).append(StringUtil.formatErrorCode(response.getErrorCode())).toString();
            ChatController.getDialogs().showAlert(Strings.getString(84), message, AlertType.ERROR, null);
        }
    }

    /**
     * Full teardown of the chat session, unlike exitRoom. saveRoomState runs before the current
     * chat is cleared because it reads that chat to store the draft. The session is then stopped,
     * chats are flushed for the current user and closed, packets are cleared and talks are queued
     * for reload.
     */
    private void leaveRoom() {
        receiveMessages = true;
        saveRoomState();
        AppData.setCurrentChat(null);
        if (roomType == 149)
            AppData.setSelectedChat((SessionBase) null);
        if (chatForm != null)
            chatForm.clear();
        ChatNotifier.getInstance().reset();
        if (AppData.hasUiStatusService)
            timeTracker.stop();
        ChatController.getInstance().stopSession();
        ChatStore.getInstance().flushChats(AppData.currentUserId);
        ChatStore.getInstance().closeAll();
        PacketSource.getInstance().clear();
        ContactCache.getInstance().queueReloadTalks(AppData.currentUserId);
        ChatController.getInstance().resetRetryCount();
        System.gc();
    }

    /**
     * Light exit that keeps the session running; only the draft, the current chat and the room
     * selection are dealt with.
     */
    public final void exitRoom() {
        saveRoomState();
        AppData.setCurrentChat(null);
        if (roomType == 149)
            AppData.setSelectedChat((SessionBase) null);
        System.gc();
    }

    /**
     * After a failed load, the input bar is closed, the list is moved to its latest row and the
     * menu is rebuilt for the current chat.
     */
    public final void onLoadFailed() {
        inputBar.deactivateBar();
        scrollToLatest();
        refreshMenuItems(AppData.getCurrentChatId());
    }

    /**
     * Activates the list and selects its last row; an empty list is only activated.
     */
    public final void scrollOneUp() {
        chatForm.setActive(true);
        if (chatForm.getModel().size() > 0)
            chatForm.setSelectedIndex(chatForm.getModel().size() - 1);
    }

    /**
     * In room mode the list is touched only while the hint (not receiving) is hidden. It then
     * jumps to the last row only if the end before that row was in view. Other modes select the
     * last row when the hint shows and otherwise scroll down.
     */
    public final void scrollToLatest() {
        if (roomType == 149) {
            if (chatForm.isHintVisible())
                return;
            chatForm.setActive(true);
            // The new row is already laid out, so the end before it is the top of the last row.
            if (chatForm.getScrollY() + chatForm.getHeight() < chatForm.getRowTop(chatForm.getModel().size() - 1))
                return;
            // Reached only when the end of the list before the new row was in view; an empty list
            // falls through and stays as it is.
            if (chatForm.getModel().size() > 0) {
                chatForm.setSelectedIndex(chatForm.getModel().size() - 1);
                return;
            }
        } else {
            // Outside room mode a visible hint means selecting the last row directly instead of
            // scrolling.
            if (chatForm.isHintVisible()) {
                scrollOneUp();
                return;
            }
            chatForm.scrollDown();
            return;
        }
    }

    /**
     * Shows a notice and queues a friend action on the current chat, with add passed through as
     * given.
     */
    public static void setConnected(boolean add) {
        MessageUtil.showMessage(Strings.getString(202), Strings.getString(200));
        ContactCache.getInstance().queueFriendAction(AppData.getCurrentChat(), add);
    }

    /**
     * Loads the next batch of older messages into the current history; nothing happens when no
     * history is stored.
     */
    private void reloadMessages() {
        ChatHistory history = ChatStore.getInstance().loadChat(AppData.getCurrentChat());
        if (history != null) {
            history.setListener(new RefreshListener(this));
            history.loadMore();
        }
    }

    public final void refreshInputBar() {
        if (inputBar != null) {
            inputBar.revalidate();
        }
    }

    private static void openFileContent(ChatMessage chatMsg) {
        AudioPlayer.release();
        String path = chatMsg.getFilePath();
        boolean isLocal = ChatHistory.fileExists(path);
        String prefix = "file:///";
        if (isLocal && path.startsWith(prefix)) {
            int indexOf = path.indexOf(":/", prefix.length());
            String target = path.substring(prefix.length());
            // upper-case the drive letter, e.g. file:///e:/x -> E:/x
            if (indexOf > prefix.length() && indexOf <= path.length()) {
                String drive = path.substring(prefix.length(), indexOf);
                target = new StringBuffer().append(drive.toUpperCase()).append(path.substring(indexOf)).toString();
            }
            try {
                // A path the launcher rejects gets the same error dialog as a missing file.
                Launcher.handleContent(target);
            } catch (IllegalArgumentException e) {
                ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(99), AlertType.ERROR, null);
                return;
            }
        } else {
            ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(99), AlertType.ERROR, null);
        }
    }

    /**
     * Runs before every hand-off to another screen. It stops audio, stores the input text as this
     * chat's draft, cancels pending input and unregisters the room data callback, so ContactCache
     * stops calling into this screen.
     */
    private void saveRoomState() {
        AudioPlayer.release();
        SessionBase chat = AppData.getCurrentChat();
        if (chat != null) {
            ContactCache.getInstance().setDraft(chat, inputBar.getPlayerView().getText());
        }
        DisplayController.cancelInput();
        ContactCache.getInstance().setCallback((ResultCallback) null);
    }

    public final DataStore getMenu() {
        return AppSession.getDisplay();
    }

    // true when called again within 600 ms of the last accepted action
    private boolean isActionThrottled() {
        long currentTimeMillis;
        // Only accepted calls move lastActionTime. Calls at 1000, 1400 and 1700 ms: 1400 is
        // refused because it is 400 ms after 1000, and 1700 is accepted because it is 700 ms after
        // 1000.
        if ((currentTimeMillis = System.currentTimeMillis()) - lastActionTime < 600L) {
            return true;
        }
        lastActionTime = currentTimeMillis;
        return false;
    }

    /**
     * Discards the current recording: marks it -4, closes it, deletes its file and drops the
     * reference. Any exception is swallowed, which leaves the field as it was at the point of
     * failure.
     */
    private void stopRecording() {
        try {
            if (voiceRecording != null) {
                voiceRecording.setRecording(false);
                voiceRecording.setState(-4);
                voiceRecording.getDuration();
                voiceRecording.close();
                voiceRecording.deleteFile();
                voiceRecording = null;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Starts a voice recording. It returns false without recording when there is no free space,
     * when the call is throttled, when CallMonitor is busy, when a recording already exists or
     * when any step throws.
     */
    public final boolean startRecording() {
        if (!FileUtils.hasFreeSpace()) {
            if (FileUtils.securityBlocked) {
                ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(318), AlertType.ERROR, null);
                return false;
            }
            ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(156), AlertType.ERROR, null);
            return false;
        }
        if (!isActionThrottled() && !CallMonitor.isBusy()) {
            AudioPlayer.release();
            try {
                if (voiceRecording != null) {
                    return false;
                }
                // Media is stopped, paused, given 50 ms and stopped again before the recorder form
                // opens; an interrupted sleep lands in the catch and returns false.
                MediaControl.getInstance().stop();
                MediaControl.getInstance().setPaused(true);
                Thread.sleep(50L);
                MediaControl.getInstance().stop();
                voiceRecording = new VoiceRecorderForm();
                voiceRecording.show();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true only when a recording existed; the cancel task is posted after the recording is
     * already discarded.
     */
    public final boolean cancelRecording() {
        try {
            if (voiceRecording == null) {
                return false;
            }
            stopRecording();
            TaskQueue.getInstance().post(new RecordingCancelTask(this));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected final void onShown() {
        super.onShown();
        TaskQueue.getInstance().post(new HideAndRefreshTask(this));
    }

    /**
     * Leaving the screen stops audio, empties the download queue and throws away any recording in
     * progress before the base class hides.
     */
    protected final void onHidden() {
        AudioPlayer.release();
        DownloadQueue.getInstance().clear();
        cancelRecording();
        super.onHidden();
    }

    /**
     * Finishes a recording when the record control is released. A throttled release still goes
     * through when a recording exists. Coordinates (-1, -1) mean discard. A recording already
     * marked -4 returns false.
     */
    public final boolean onRecordRelease(int x, int y) {
        if ((!isActionThrottled() || voiceRecording != null) && !CallMonitor.isBusy()) {
            try {
                if (x == -1 && y == -1 && voiceRecording != null) {
                    stopRecording();
                    scrollToLatest();
                    redraw();
                    return true;
                }
                if (voiceRecording == null || voiceRecording.getState() == -4) {
                    return false;
                }
                String path = voiceRecording.getFilePath();
                long duration = voiceRecording.getDuration();
                voiceRecording.close();
                if (!path.equals("")) {
                    if (voiceRecording != null) {
                        // Only state -1, set by onRecordDrag outside the cancel box, keeps the
                        // clip. Any other state, such as -2 from inside the box, leaves the file
                        // in place and just drops the reference below.
                        if (voiceRecording.getState() == -1) {
                            // Clips with a duration of 0 or below 1500000, in the unit getDuration
                            // returns, are deleted and a too-short notice is posted.
                            if (duration != 0L && duration >= 1500000L) {
                                if (path != null && !path.equals("")) {
                                    if (AppData.getCurrentChatId() != -1L) {
                                        // The clip is stored as a -205 message in the current chat
                                        // only when a chat id is known, but the list is moved to
                                        // its last row either way.
                                        ChatStore.recordMessage(AppData.getSessionKey(), AppData.userFullName, AppData.currentUserId,
                                                AppData.getCurrentChatId(), TimeFormat.toLocalSeconds(System.currentTimeMillis() / 1000L),
                                                -205, true, path);
                                    }
                                    scrollOneUp();
                                }
                            } else {
                                voiceRecording.deleteFile();
                                TaskQueue.getInstance().post(new RecordingTooShortTask(this));
                            }
                        }
                    }
                }
                voiceRecording = null;
                scrollToLatest();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Sets the recording to -2 while the pointer is inside the cancel rectangle, edges included,
     * and to -1 anywhere else; nothing happens when no recording is open.
     */
    public final void onRecordDrag(int x, int y) {
        if (voiceRecording != null) {
            if (x >= voiceRecording.getCancelX() && x <= voiceRecording.getCancelX() + voiceRecording.getCancelWidth()
                    && y >= voiceRecording.getCancelY() && y <= voiceRecording.getCancelY() + voiceRecording.getCancelHeight()) {
                voiceRecording.setState(-2);
                return;
            }
            voiceRecording.setState(-1);
        }
    }

    /**
     * Builds and shows a popup for the selected message, using the first argument as the popup's Y
     * position. Another person's message in a room gets two report entries, and -206 messages add
     * one entry for each plain text piece. When nothing is added, the selection is reset and no
     * popup appears.
     */
    public final void onPositionChanged(int y, int x) {
        ChatMessage chatMsg = (ChatMessage) chatForm.getModel().getItem(chatForm.getSelectedIndex());
        if (chatMsg == null)
            return;
        int msgType = chatMsg.getMessageType();
        popupMenu = new PopupList("Menu", 0);
        popupMenu.setListYPos(y);
        popupMenu.setTailStyle(3);
        Vector items = new Vector();
        popupMenu.setListener(popupListener);
        if (roomType == 149 && !chatMsg.isSelf()) {
            // The labels come from strings 265 and 305, the same ones the menu's report and spam
            // commands use.
            reportSpamItem = new PopupListItem(Strings.getString(265));
            items.addElement(reportSpamItem);
            blockItem = new PopupListItem(Strings.getString(305));
            items.addElement(blockItem);
        }
        if (msgType == -206) {
            Vector options = new Vector();
            StringUtil.collectPlainText(chatMsg.getTextLayout(), options);
            for (int idx = 0; idx < options.size(); idx++) {
                items.addElement(new PopupListItem((String) options.elementAt(idx)));
            }
        }
        if (!items.isEmpty()) {
            for (int idx = 0; idx < items.size(); idx++) {
                popupMenu.appendItem((PopupListItem) items.elementAt(idx));
            }
            popupMenu.setVisible(true);
            return;
        }
        if (chatForm != null) {
            chatForm.resetSelection();
        }
    }

    public static boolean isReceiveEnabled() {
        return receiveMessages;
    }

    /**
     * Shows a confirmation whose listener keeps the command id, so the answer can be matched to
     * the command that asked.
     */
    private void showPrompt(String title, String text, int commandId) {
        ChatController.getDialogs().showConfirm(title, text, commandId, new KeyCommandListener(this, commandId));
    }

    /**
     * When the display status subscription attaches, its current status is copied into
     * AppData.displayStatus.
     */
    public final void onAttach(ProtocolClient source) {
        if (source instanceof DisplayStatusSubscription) {
            AppData.displayStatus = timeTracker.getStatus();
        }
    }

    public final void onDetach(ProtocolClient source) {
    }

    public final void onRefresh(ProtocolClient source) {
    }

    public final void showNotConnectedAlert() {
        if (!alertShown) {
            ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(36), AlertType.ERROR, null);
            alertShown = true;
        }
    }

    /**
     * Releasing the screen performs the full leaveRoom teardown.
     */
    public final void release() {
        leaveRoom();
    }

    /** A command delivered as an ActionEvent is handled like any other command event. */
    public final void onAction(ActionEvent event) {
        handleEvent(new Event(event.getSource()));
    }

    /** Lets the message list take taps and keys; it starts disabled until the screen is shown. */
    final void setBusy(boolean enabled) {
        chatForm.setEnabled(enabled);
    }

    /** Lays the screen out again and repaints it. */
    final void refreshView() {
        refreshContent();
    }

    /** Loads the next older messages into the list (the "earlier messages" command). */
    static void refreshAll(ChatScreen screen) {
        screen.reloadMessages();
    }

    /**
     * Leaves the chat for the previous screen: the draft is saved, the current chat dropped and the
     * display tracker stopped.
     */
    static void goBack(ChatScreen screen) {
        screen.exitRoom();
        if (AppData.hasUiStatusService)
            screen.timeTracker.stop();
        ChatController.getInstance().routeBackStack();
    }

    /**
     * Opens the attachment sender. The input bar is activated first and closed again when storage
     * is missing; the plain storage error offers a RetryListener. Otherwise the return Bundle,
     * including the current list items, is pushed to ChatController.
     */
    static void openAttachment(ChatScreen screen) {
        screen.inputBar.activateBar();
        if (!FileUtils.hasFreeSpace()) {
            if (FileUtils.securityBlocked) {
                ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(318), AlertType.ERROR, null);
                screen.inputBar.deactivateBar();
                return;
            }
            ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(156), AlertType.ERROR, new RetryListener(screen));
            screen.inputBar.deactivateBar();
            return;
        }
        AppSession.getDisplay().refreshDisplay();
        Bundle bundle = new Bundle();
        bundle.setType(3);
        bundle.setItems(screen.chatForm.items);
        bundle.put("FRIEND", AppData.getCurrentChat());
        bundle.put("CHAT_COUNT", new Integer(0));
        bundle.setRoomType(screen.roomType);
        screen.saveRoomState();
        if (AppData.hasUiStatusService)
            screen.timeTracker.stop();
        ChatController.getInstance().sendAttachment(bundle, AppData.getCurrentChat());
    }

    static HintedList getChatForm(ChatScreen screen) {
        return screen.chatForm;
    }

    static int getRoomType(ChatScreen screen) {
        return screen.roomType;
    }

    static VoiceRecorderForm getVoiceRecording(ChatScreen screen) {
        return screen.voiceRecording;
    }

    /** The title line, a ticker label showing whom the chat is with. */
    static TextItem getUserData(ChatScreen screen) {
        return screen.getTitleBar();
    }

    static void refreshMenu(ChatScreen screen, long roomId) {
        screen.refreshMenuItems(roomId);
    }

    static TogglePanel getInputBar(ChatScreen screen) {
        return screen.inputBar;
    }

    static SelectionModel getMessageList(ChatScreen screen) {
        return screen.messageList;
    }

    /**
     * Opens a room member's profile. A return Bundle keeps the mute flag, and a UserContact is
     * built from only the given id and name.
     */
    static void openMemberProfile(ChatScreen screen, long memberId, String memberName) {
        Bundle bundle = new Bundle();
        bundle.setType(3);
        bundle.put("FRIEND", AppData.getCurrentChat());
        bundle.put("CHAT_COUNT", new Integer(0));
        bundle.put("enableReviceMessage", receiveMessages ? Boolean.TRUE : Boolean.FALSE);
        bundle.setRoomType(screen.roomType);
        MessageSender.push(bundle);
        UserContact contact = new UserContact();
        contact.setId(memberId);
        contact.setName(memberName);
        Bundle _req = new Bundle();
        _req.put("FRIEND", contact);
        _req.put("roomId", new Long(AppData.getCurrentChatId()));
        _req.put("currentRoom", AppData.getCurrentName());
        screen.saveRoomState();
        if (AppData.hasUiStatusService)
            screen.timeTracker.stop();
        ChatController.getInstance().showFriendProfile(_req);
    }

    /**
     * Selects the input bar's first entry, then opens a new MainScreen with a LoadingListener and
     * keeps it in loadingDialog.
     */
    static void showLoadingDialog(ChatScreen screen) {
        screen.inputBar.selectFirst();
        screen.loadingDialog = new MainScreen();
        screen.loadingDialog.setListener(new LoadingListener(screen));
        screen.inputBar.activateBar();
        screen.loadingDialog.show();
    }

    /**
     * Does nothing for guests or locked accounts. Otherwise it checks storage, pushes a return
     * Bundle and opens a type 23 screen with room type 136.
     */
    static void openRoomList(ChatScreen screen) {
        if (!AppData.isGuest() && !AppData.isLocked()) {
            if (!FileUtils.hasFreeSpace()) {
                if (FileUtils.securityBlocked) {
                    ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(318), AlertType.ERROR, null);
                    return;
                }
                ChatController.getDialogs().showAlert(Strings.getString(84), Strings.getString(156), AlertType.ERROR, null);
                return;
            }
            screen.inputBar.activateBar();
            Bundle bundle = new Bundle();
            bundle.setType(3);
            bundle.put("FRIEND", AppData.getCurrentChat());
            bundle.put("CHAT_COUNT", new Integer(0));
            bundle.setRoomType(screen.roomType);
            MessageSender.push(bundle);
            Bundle _req = new Bundle();
            _req.setType(23);
            _req.setRoomType(136);
            screen.saveRoomState();
            if (AppData.hasUiStatusService)
                screen.timeTracker.stop();
            ChatController.getInstance().openScreen(_req);
        }
    }

    /**
     * Opens the picker dialog only while a chat id is known, with audio stopped first.
     */
    static void showPicker(ChatScreen screen) {
        if (AppData.getCurrentChatId() != -1L) {
            screen.inputBar.activateBar();
            AudioPlayer.release();
            new PickerDialog(new PickerListener(screen)).show();
        }
    }

    static void leave(ChatScreen screen) {
        screen.leaveRoom();
    }

    /**
     * Sends the trimmed input text; empty or whitespace-only text, or an unknown chat id, does
     * nothing. The new message, of type -203 in state -11, is added to the history and selected
     * before it is queued. The chat's talk summary is updated with its text, id and time, and the
     * input is cleared last.
     */
    static void sendTextMessage(ChatScreen screen) {
        String text;
        if (AppData.getCurrentChatId() != -1L && (text = screen.inputBar.getPlayerView().getText().trim()).trim().length() > 0) {
            ChatMessage chatMsg = new ChatMessage(AppData.userFullName, AppData.currentUserId, AppData.getCurrentChatId(), text,
                    TimeFormat.toLocalSeconds(System.currentTimeMillis() / 1000L), -203, -11, "", true);
            ChatHistory history = ChatStore.getInstance().loadChat(AppData.getCurrentChat());
            if (history != null) {
                history.addMessage(chatMsg);
            }
            screen.scrollOneUp();
            long time = chatMsg.getTimestamp();
            long localId = chatMsg.getMsgId();
            Talk talk = new Talk();
            talk.setId(AppData.getCurrentChatId());
            talk.setName(AppData.getCurrentName());
            talk.update(text, localId);
            talk.setSize(time);
            ContactCache.getInstance().updateTalk(talk);
            MessageSendQueue.getInstance().enqueue(chatMsg);
            screen.inputBar.getPlayerView().setText("");
        }
    }
}
