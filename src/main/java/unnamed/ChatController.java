package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

public final class ChatController
        implements ResponseHandler, StateListener {
    private static final int TICK_INTERVAL = 3000;
    private int maxDelay = 180000;
    private int pollDelay = 300000;
    private int retryDelay = 10000;
    private int baseRetryDelay = 10000;
    private int idleDelay = 30000;
    private StartupScreen contactCache;
    private ActivationScreen uiDialogs;
    private ActivationScreen2 activationScreen2;
    private FriendListScreen3 friendListScreen3;
    private FriendScreen roomScreen;
    private FriendListScreen2 friendListScreen2;
    private PhotoScreen menuScreen;
    private AboutForm aboutForm;
    private PhotoDetailScreen photoDetailScreen;
    private CommentScreen commentScreen;
    private ProfileEditScreen contactScreen;
    private WordGameForm wordGameForm;
    private CameraForm cameraForm;
    private NotificationForm notificationForm;
    private FriendSearchForm friendSearchForm;
    private FriendProfileScreen friendProfileScreen;
    private MapScreen mapScreen;
    private ChatScreen currentChatScreen;
    private SettingsScreen settingsScreen;
    private AnswerScreen answerScreen;
    private RoomListForm roomListForm;
    private MainScreen2 searchScreen;
    private FriendListScreen friendListScreen;
    private int checkDelay = 40000;
    private int refreshDelay = 35000;
    private int graceDelay = 8000;
    private int counterA = 0;
    private int counterB = 0;
    private int currentDelay = retryDelay;
    private int counterC = 0;
    /**
     * Field initialisers run in order, so maxDelay and idleDelay are already set: timeoutA =
     * 172000 and timeoutC = 21000. currentDelay copies retryDelay once and does not follow later
     * changes to it.
     */
    private int timeoutA = maxDelay - 8000;
    private int timeoutB = 597000;
    private int timeoutC = idleDelay - 9000;
    private int phoneSyncDelay = 10000;
    private int contactSubmitRetries = 0;
    private boolean sessionStopped = false;
    private boolean pollingActive = true;
    private boolean fbSyncDone = false;
    private Timer pollTimer;
    private Timer pollTimerTask;
    private static ChatController instance;
    private int retryCounter = 0;
    private byte errorRetries = 2;
    private boolean timeCheckDone = false;
    private boolean dbCheckDone = false;
    private int counterD = 0;
    private int counterE = 0;
    private int counterF = 0;
    private Hashtable messageTable = new Hashtable();
    private Object messageLock = new Object();
    private long lastLeaveRoomNotifyTime = 0L;
    private static DialogManager dialogManager;
    static boolean dbUnavailable = false;
    /**
     * This handler is also the dispatcher's default listener, set in the constructor.
     */
    private ResponseListener handler = new ChatResponseListener(this);
    DifficultyLevel selectedLevel;

    public final void resetTimers() {
        // Cancelled timers are nulled because a cancelled java.util.Timer cannot be reused, and
        // startSession and startPolling only create a timer when the field is null.
        if (pollTimer != null)
            pollTimer.cancel();
        pollTimer = null;
        if (pollTimerTask != null)
            pollTimerTask.cancel();
        pollTimerTask = null;
        checkDelay = 35000;
        refreshDelay = 35000;
        // After a reset timeoutA is maxDelay - 3000, that is 177000 ms, while the initial value is
        // 172000 ms.
        timeoutA = maxDelay - 3000;
        sessionStopped = false;
        pollingActive = true;

        System.gc();
    }

    public ChatController() {
        AppData.initDirs();
        AppData.initDm();
        AppData.loadStartup();
        AppData.loadToken();
        AppData.loadInfo();
        AppData.loadSetting();
        AppData.loadPhone();
        AppData.loadUserTimer();
        AppData.loadDuplicate();

        PacketSource.getInstance().start();

        if (!AppData.hasDrawDb) {
            dbUnavailable = true;
        } else {
            long now = System.currentTimeMillis();
            long diff = now - AppData.settingTimeout;
            // 259200000 ms is 3 days. A database fetched longer ago is treated as unavailable
            // until the next update check. A negative diff, from a clock moved back, counts as
            // fresh.
            if (diff > 259200000L)
                dbUnavailable = true;
            else
                dbUnavailable = false;
        }

        // The negative keys -1 and -2 map to images bundled as resources.
        AppData.talkImages.put(-1L,
                "resource:///default_talk.png");
        AppData.talkImages.put(-2L,
                "resource:///avatar_tnnguoila.png");
        Session.getInstance().setListener(this);
        ResponseDispatcher.getInstance().setDefaultListener(this.handler);
    }

    public final void addTimerListener(TimerListener paramTimerListener) {
        if (paramTimerListener != null) {
            // The table works as a set of listeners: each one maps to the shared lock object, so
            // adding the same listener twice keeps one entry. The null check is needed because
            // Hashtable rejects null keys.
            this.messageTable.put(paramTimerListener, this.messageLock);
        }
    }

    /**
     * The constructor loads every AppData store and starts PacketSource. The synchronized lazy
     * getter makes that happen once.
     */
    public static synchronized ChatController getInstance() {
        if (instance == null) {
            instance = new ChatController();
        }

        return instance;
    }

    /**
     * Each show* method calls this first, so only one screen reference is held at a time.
     */
    private void releaseScreenState() {
        this.settingsScreen = null;
        this.contactCache = null;
        this.notificationForm = null;
        this.uiDialogs = null;
        this.roomListForm = null;
        this.commentScreen = null;
        this.photoDetailScreen = null;
        this.answerScreen = null;
        this.activationScreen2 = null;
        this.friendListScreen3 = null;
        this.wordGameForm = null;
        this.roomScreen = null;
        this.friendListScreen2 = null;
        this.menuScreen = null;
        this.friendSearchForm = null;
        this.aboutForm = null;
        this.contactScreen = null;

        // The camera is released explicitly; dropping the reference alone does not free it.
        if (cameraForm != null) {
            cameraForm.releaseCamera();
        }

        this.cameraForm = null;
        this.friendProfileScreen = null;
        this.currentChatScreen = null;
        this.mapScreen = null;
        this.searchScreen = null;
        this.friendListScreen = null;

        ContactCache.getInstance().clearCallback();

        AppSession.getSession().clear();

        System.gc();
    }

    public static DialogManager getDialogs() {
        if (dialogManager == null) {
            dialogManager = new DialogManager2();
        }

        return dialogManager;
    }

    public static void setDialogs(DialogManager dialogManager) {
        // Null is refused so getDialogs never falls back silently. It creates DialogManager2 only
        // when nothing was set.
        if (dialogManager == null) {
            throw new NullPointerException();
        }

        ChatController.dialogManager = dialogManager;
    }

    public final void stopSession() {
        new StringBuffer().append("> Stop Session ")
                .append(
                        TimeFormat.formatDate(System.currentTimeMillis(), "dd-HH:mm:ss"))
                .toString();
        SocketWorker.getInstance().stop();

        UploadClient.getInstance().stop();

        // Both timers are nulled so a later startSession or startPolling can schedule new ones.
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }

        if (this.pollTimerTask != null) {
            this.pollTimerTask.cancel();
            this.pollTimerTask = null;
        }
    }

    private void startPolling() {
        TickTask tickTask = new TickTask(this);
        // The tick runs at once and then every TICK_INTERVAL (3000 ms). A second call while the
        // timer exists schedules nothing.
        if (pollTimerTask == null) {
            pollTimerTask = new Timer();
            pollTimerTask.schedule(tickTask,
                    0L, TICK_INTERVAL);
        }
    }

    public final void startSession() {
        ChatController paramChatController = this;
        addTimerListener(SocketWorker.getInstance());
        // The listener is set before start so events raised during start reach this controller.
        SocketWorker.getInstance().setListener(paramChatController);
        SocketWorker.getInstance().start();
        WatchdogTask watchdog = new WatchdogTask(this);
        // The watchdog runs at once and then every 3000 ms, but only when no watchdog timer exists
        // yet.
        if (this.pollTimer == null) {
            this.pollTimer = new Timer();
            this.pollTimer.schedule(watchdog,
                    0L, 3000L);
        }
    }

    public final void resetRetryCount() {
        this.retryCounter = 0;
    }

    public final void requestUpdates() {
        this.sessionStopped = true;
        MessageDispatcher.getInstance().submit(
                MessageFactory.newPollRequest(this.handler));
    }

    public final void requestLeaveRoomPrompt() {
        DbUpdateRequest dbRequest = new DbUpdateRequest(this);
        TaskQueue2.getInstance().enqueue(dbRequest);
    }

    public final void requestFriendSync() {
        this.pollingActive = true;
        MessageDispatcher.getInstance().submit(
                MessageFactory.newSyncRequest(AppData.getPreActive(),
                        this.handler));
    }

    public final void requestBlockList() {
        this.fbSyncDone = true;
        MessageDispatcher.getInstance().submit(
                MessageFactory.newBlockRequest(this.handler));
    }

    public static void submitContacts(byte[] data) {
        // Only the first call while isLoaded is false queues a submission. isLoaded is then set
        // unconditionally, so later calls do nothing until it is cleared. data must be non-null on
        // that first call.
        if (!AppData.isLoaded) {
            new StringBuffer()
                    .append("=================== ContactSubmitPhones Start: ")
                    .append(data.length).toString();
            ContactSubmitRequest request = new ContactSubmitRequest(data,
                    getInstance());
            TaskQueue2.getInstance().enqueue(request);
        }
        AppData.isLoaded = true;
    }

    public final void submitPhoneRequest(String value) {
        SubmitTokenRequest request = new SubmitTokenRequest(value, 1, this);
        TaskQueue2.getInstance().enqueue(request);
        AppData.isLocked = true;
    }

    public final void requestContactSync() {
        // Mode 2 with an empty value requests a contact sync. submitPhoneRequest sends mode 1 with
        // a value.
        SubmitTokenRequest request = new SubmitTokenRequest("", 2, this);
        TaskQueue2.getInstance().enqueue(request);
    }

    public final void requestFriendProfile() {
        StatusEvent status = new StatusEvent(
                AppData.lastUrl, AppData.token, this);
        TaskQueue2.getInstance().enqueue(status);
    }

    public final void sendCheckIn() {
        if (this.currentChatScreen != null) {
            AudioPlayer.release();
            this.currentChatScreen.release();
        }
        AudioRecorder.reset();
        if (this.cameraForm != null)
            this.cameraForm.releaseCamera();
        Bundle localBundle = new Bundle();
        localBundle.setAction(16);
        localBundle.setFlags(0);
        localBundle.put("msg",
                Strings.get(240));
        ChatController paramChatController = getInstance();
        Bundle localBundle2 = localBundle;
        paramChatController.showActivation(localBundle2);
        SessionManager.restartSession();
    }

    public static void copyDatabaseFile(String paramString) {
        if ((paramString == null) || (paramString.equals("")))
            return;
        boolean b = false;
        try {
            // The file must parse as level data before anything is copied. Any parse exception
            // leaves the database marked missing.
            FileUtils.pickRandomItems(paramString);
        } catch (IOException ioException) {
            b = true;
        } catch (AppException2 appException) {
            b = true;
        } catch (Exception localException) {
            b = true;
        }
        if (!b) {
            String sourcefile = paramString;
            String destinationFile = AppData.getDrawDbPath();
            FileConnection source = null;
            FileConnection dest = null;
            InputStream is = null;
            OutputStream os = null;
            String str1;
            String str2;
            boolean copyFailed = false;
            try {
                str1 = sourcefile;
                str2 = destinationFile;
                // Mode 3 is Connector.READ_WRITE. Both handles need write access: the source is
                // deleted and the destination is created or truncated.
                source = (FileConnection) Connector
                        .open(str1, 3);

                dest = (FileConnection) Connector
                        .open(str2, 3);

                if (source.exists()) {
                    is = source.openInputStream();
                    if (!dest.exists()) {
                        dest.create();
                    } else {
                        // Truncating first keeps no trailing bytes of a longer old file.
                        dest.truncate(0L);
                    }
                    os = dest.openOutputStream();
                    byte[] byteArray = new byte[4096];
                    int n;
                    while ((n = is.read(byteArray)) != -1) {
                        os.write(byteArray, 0, n);
                    }
                }
                source.delete();
            } catch (Exception e) {
                copyFailed = true;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException localIOException6) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException localIOException7) {
                    }
                }
                try {
                    if (source != null) {
                        source.close();
                    }
                } catch (IOException localIOException8) {
                }
                try {
                    if (dest != null) {
                        dest.close();
                    }
                } catch (IOException localIOException9) {
                }
            }
            // These flags follow the parse result above and the outcome of the copy.
            AppData.hasDrawDb = !copyFailed;
            dbUnavailable = copyFailed;
        } else {
            AppData.hasDrawDb = false;
            dbUnavailable = true;
        }
    }

    public final void onSuccess(Response paramMessageResponse) {
        try {
            if ((paramMessageResponse instanceof DbUpdateRequest)) {
                DbUpdateRequest localDrawingUpdateDataBase = (DbUpdateRequest) paramMessageResponse;
                if (localDrawingUpdateDataBase != null) {
                    new StringBuffer()
                            .append("--------Current version  : ")
                            .append(AppData.scanMode).toString();
                    new StringBuffer()
                            .append(
                                    "--------drawingUpdateDataBase.getVersion()   : ")
                            .append(localDrawingUpdateDataBase.getVersion())
                            .toString();
                    // The check time is stored before any download starts, so the 3-day window in
                    // the constructor restarts even if the download later fails.
                    AppData.settingTimeout = System
                            .currentTimeMillis();
                    new StringBuffer()
                            .append(
                                    "-----Updates -TIME_TO_GET_DB   : ")
                            .append(AppData.settingTimeout).toString();
                    if (AppData.hasDrawDb) {
                        // With a database present, a download happens only for a strictly newer
                        // server version. It goes to the temp path, so the current file stays
                        // usable meanwhile.
                        if (localDrawingUpdateDataBase.getVersion() > AppData.scanMode) {
                            DownloadManager localiz = new DownloadManager();

                            String paramString = localDrawingUpdateDataBase
                                    .getUrl();
                            new StringBuffer()
                                    .append(
                                            "--------Current version  : ")
                                    .append(AppData.scanMode).toString();
                            // scanMode takes the new version as soon as the download is queued,
                            // not when it finishes.
                            AppData.scanMode = localDrawingUpdateDataBase
                                    .getVersion();
                            new StringBuffer()
                                    .append(
                                            "--------Updated to version  : ")
                                    .append(AppData.scanMode).toString();
                            localiz.enqueue(paramString, "", 102,
                                    100, AppData
                                            .getDrawTmpDbPath(),
                                    new UpdateDownloadListener(
                                            this));
                        }
                    } else {
                        // With no database, the file is downloaded straight to the live path.
                        DownloadManager localiz = new DownloadManager();

                        String paramString = localDrawingUpdateDataBase
                                .getUrl();
                        AppData.scanMode = localDrawingUpdateDataBase
                                .getVersion();
                        new StringBuffer()
                                .append("--Change version to = ")
                                .append(AppData.scanMode).toString();
                        localiz.enqueue(paramString, "", 102,
                                100, AppData
                                        .getDrawDbPath(),
                                new InitialDownloadListener(
                                        this));
                    }
                }
            } else if ((paramMessageResponse instanceof StatusEvent)) {
                AppData.isEnabled = true;
                ChatController paramChatController1 = this;
                // A successful status check ends the TickTask polling. The timer must be nulled
                // because a cancelled java.util.Timer cannot schedule again.
                if (paramChatController1.pollTimerTask != null) {
                    paramChatController1.pollTimerTask.cancel();
                    paramChatController1.pollTimerTask = null;
                }

                StatusEvent localStatusEvent = (StatusEvent) paramMessageResponse;
                AppData.currentUserId = localStatusEvent
                        .getUserId();

                // lastActiveTime is in seconds, as TimeFormat reads it.
                AppData.lastActiveTime = localStatusEvent.getServerTime() / 1000L;
                // messageSequence only moves forward.
                if (localStatusEvent.getServerTime() > AppData.messageSequence) {
                    AppData.messageSequence = localStatusEvent
                            .getServerTime();
                }
                // lastCheckTime is in seconds, unlike the millisecond times elsewhere.
                AppData.lastCheckTime = (System
                        .currentTimeMillis()
                        / 1000L);
                AppData.userFullName = localStatusEvent
                        .getFullName();
                AppData.loadActiveLimit();
                AppData.getTimerValue();
                AppData.saveInfo();
                AppData.isDirty = true;

                ChatController localChatController1 = getInstance();
                localChatController1.startSession();
            } else if ((paramMessageResponse instanceof ContactSubmitRequest)) {
                AppData.isLoaded = true;
                ContactSubmitRequest localSubmitPhonesEvent = (ContactSubmitRequest) paramMessageResponse;
                byte[] hash = localSubmitPhonesEvent.getRequestBody();
                // The encoded request body is saved so syncContactsHash can skip resubmitting an
                // unchanged contact list.
                AppData.phoneNumberText = FileUtils.encodeBytes(hash);
                AppData.phoneTime = System
                        .currentTimeMillis();
                AppData.savePhone();
                ContactCache.getInstance().queueLoadTalks();
                // the friend list again, to name the friends after the phone book just sent
                ContactCache.getInstance().startRemoteSave(true);
                this.pollingActive = false;
                this.pollDelay = 3000;
            } else if ((paramMessageResponse instanceof ProfileRequest)) {
                ProfileRequest profileRequest = (ProfileRequest) paramMessageResponse;
                UserInfo userInfo = profileRequest.getProfile();

                if (userInfo != null) {
                    new StringBuffer()
                            .append("==================== ZingChatGetProfileInfo Complete: ")
                            .append(userInfo.getDisplayName()).toString();
                    long idx = userInfo.getUid();
                    AppData.talkImages.put(idx, userInfo
                            .getAvatar());
                    AppData.chatCache.remove(idx);
                    BaseForm form = TaskQueue.getInstance().getCurrentForm();
                    if (form != null) {
                        form.refreshContent();
                    }
                }
            } else if ((paramMessageResponse instanceof SubmitTokenRequest)) {
                SubmitTokenRequest contactSyncRequest = (SubmitTokenRequest) paramMessageResponse;
                if (contactSyncRequest.isSync()) {
                    AppData.isLocked = true;
                } else {
                    AppData.isLocked = false;
                }
            }
        } catch (Exception localException) {
        }
    }

    public final void onFailure(Response paramMessageResponse) {
    }

    /** A re-login was refused with 2003: back to activation, as for a refused login. */
    public final void onSessionLost() {
        sendCheckIn();
    }

    /** The server closed the chat socket for good (-16): end the session. */
    public final void onStop() {
        stopSession();
    }

    public final void onProgress(Response paramMessageResponse) {
        try {
            if ((paramMessageResponse instanceof StatusEvent)) {
                StatusEvent statusEvent = (StatusEvent) paramMessageResponse;
                int errorCode = statusEvent.getErrorCode();
                // -606 shows the alert at most errorRetries times, 2 as initialised. After that it
                // goes straight back to polling with no alert.
                if (errorCode == -606) {
                    if (this.errorRetries > 0) {
                        getDialogs().showAlert(
                                Strings.get(84),
                                Strings
                                        .get(36),
                                AlertType.ERROR, null);
                        this.errorRetries = (byte) (this.errorRetries - 1);
                        this.phoneSyncDelay = 0;
                    }
                    AppData.isEnabled = false;
                    ChatController chatController1 = getInstance();
                    chatController1.startPolling();

                    return;
                }
                // These codes end the session: the chat, the recorder and the camera are released,
                // the activation screen is shown and the session restarts. sendCheckIn runs the
                // same sequence.
                if ((errorCode == 2003) || (errorCode == 2001)
                        || (errorCode == 2004)
                        || (errorCode == 2007)) {
                    if (this.currentChatScreen != null) {
                        AudioPlayer.release();
                        this.currentChatScreen.release();
                    }
                    AudioRecorder.reset();
                    if (this.cameraForm != null)
                        this.cameraForm.releaseCamera();
                    Bundle localBundle = new Bundle();
                    localBundle.setAction(16);
                    localBundle.setFlags(0);
                    localBundle.put("msg",
                            Strings.get(240));
                    ChatController paramChatController = getInstance();
                    Bundle localBundle2 = localBundle;
                    paramChatController
                            .showActivation(localBundle2);
                    SessionManager.restartSession();
                } else {
                    AppData.isEnabled = false;
                    ChatController chatController2 = getInstance();
                    chatController2.startPolling();
                }
            } else if ((paramMessageResponse instanceof ContactSubmitRequest)) {
                int i = paramMessageResponse.getErrorCode();
                // Error 21 is handled like a success: contacts reload and isLoaded stays true. Any
                // other code clears isLoaded and phoneTime so the next sync resubmits.
                if (i == 21) {
                    ContactCache.getInstance().queueLoadTalks();
                    AppData.isLoaded = true;
                    if (this.friendListScreen2 != null) {
                        this.friendListScreen2.onEmptyQuery();
                    }
                    AppData.phoneTime = System.currentTimeMillis();
                    AppData.savePhone();
                } else {
                    AppData.isLoaded = false;
                    AppData.phoneTime = 0L;
                    AppData.savePhone();
                    if (this.contactSubmitRetries < 4) {
                        this.contactSubmitRetries += 1;
                    } else {
                        this.contactSubmitRetries = 0;
                    }
                    new StringBuffer()
                            .append("=================== ContactSubmitPhones Fail: ")
                            .append(this.contactSubmitRetries)
                            .append(" - error code: ")
                            .append(i).toString();
                    // contactSubmitRetries goes 1, 2, 3, 4 on successive failures and then wraps
                    // to 0. That gives retryDelay = 10000 + 5000*n: 15000, 20000, 25000, 30000,
                    // then back to 10000 on the fifth failure.
                    this.retryDelay = (this.baseRetryDelay + 5000
                            * this.contactSubmitRetries);
                }
                this.pollingActive = false;
                this.pollDelay = 3000;
            } else if ((paramMessageResponse instanceof ProfileRequest)) {
                ProfileRequest profileRequest = (ProfileRequest) paramMessageResponse;
                long idx = profileRequest.getUserId();
                AppData.chatCache.remove(idx);
            } else if ((paramMessageResponse instanceof SubmitTokenRequest)) {
                SubmitTokenRequest contactSyncRequest = (SubmitTokenRequest) paramMessageResponse;
                if (contactSyncRequest.isSync()) {
                    AppData.isLocked = false;
                }
            } else if ((paramMessageResponse instanceof DbUpdateRequest)) {
                dbUnavailable = true;
            }
        } catch (Exception localException) {
        }
    }

    public final void l() {
        if (this.roomScreen != null)
            this.roomScreen.reload();
    }

    /**
     * This method and handleChatMessages lock the same instance, so incoming batches are handled
     * one at a time.
     */
    public final synchronized void handleRoomMessages(
            ObjectList paramVector) {
        new StringBuffer().append("==== Notifi Room Mess: ")
                .append(paramVector.size()).toString();
        int i = paramVector.size();
        for (int j = 0; j < i; j++) {
            ChatMessage localData = (ChatMessage) paramVector
                    .get(j);
            long ownId = localData.getOwnId();
            long paramLong = localData.getToId();
            String layoutString = localData.getLayoutString();

            new StringBuffer().append("==== Room Mess senderId: ")
                    .append(ownId).toString();

            new StringBuffer().append("==== Room Mess roomId: ")
                    .append(paramLong).toString();

            new StringBuffer()
                    .append("==== Room Mess current room: ")
                    .append(AppData.getSelectedDuration()).toString();

            new StringBuffer()
                    .append("==== Room Mess current chat: ")
                    .append(AppData.getCurrentDuration()).toString();

            if (ownId == AppData.currentUserId) {
                long idx = AppData.getSelectedDuration();
                if (idx == paramLong) {
                    // Own messages in the selected room matter only as -213, which shows the leave
                    // alert. The text is string 346 plus the thumb URL, then string 347 plus the
                    // layout string when that is non-empty.
                    if ((localData.getMessageType() == -213)) {
                        String leaveReason = new StringBuffer()
                                .append(Strings.get(346))
                                .append(
                                        localData.getThumbUrl()).toString();
                        if (!localData.getLayoutString().equals("")) {
                            leaveReason = new StringBuffer()
                                    .append(leaveReason)
                                    .append(
                                            Strings.get(347))
                                    .append(
                                            localData.getLayoutString())
                                    .toString();
                        }
                        ChatController.getDialogs().showAlert(
                                Strings.get(175), leaveReason,
                                AlertType.INFO, new LeaveRoomListener(this,
                                        idx, paramLong));
                    }
                }
            } else if (AppData.getSelectedDuration() == paramLong) {
                // Another sender's -213 is downgraded to -212, so it is stored only under the
                // isScanning rule below.
                if (localData.getMessageType() == -213) {
                    localData.setMessageType(-212);
                }
                // -211 and -212 messages are kept only while AppData.isScanning is set.
                if (((localData.getMessageType() != -212)
                        && (localData.getMessageType() != -211))
                        || AppData.isScanning) {
                    String roomName = AppData.getSelectedName();
                    ChatHistory history = ChatStore.getInstance().loadChat(
                            AppData.getSelectedChat());
                    if (history != null) {
                        if (ChatScreen.isReceiveEnabled()) {
                            history.addMessage(localData);
                        }
                        if ((this.currentChatScreen != null)
                                && (ChatScreen.isReceiveEnabled())) {
                            this.currentChatScreen.scrollToLatest();
                        }
                        // -211 and -212 messages never update the room's talk summary.
                        if ((localData.getMessageType() != -211)
                                && (localData.getMessageType() != -212)) {
                            RecordEntry2 localRecordTalk = new RecordEntry2();
                            localRecordTalk.setId(paramLong);
                            localRecordTalk.setName(roomName);
                            if ((layoutString != null) && (layoutString.length() > 0)) {
                                localRecordTalk.update(layoutString, localData
                                        .getMsgId());
                            } else if (localData.getMessageType() == -208) {
                                localRecordTalk.update("Bạn nhận 1 game.",
                                        localData.getMsgId());
                            } else if (localData.getMessageType() == -205) {
                                localRecordTalk.update(
                                        Strings.get(269),
                                        localData.getMsgId());
                            } else if ((localData.getMessageType() == -204)
                                    || (localData.getMessageType() == -209)) {
                                localRecordTalk.update(
                                        Strings.get(119),
                                        localData.getMsgId());
                            }
                            localRecordTalk.setSize(localData
                                    .getTimestamp() / 1000L);
                            ContactCache.getInstance()
                                    .addTalk(localRecordTalk);
                        }
                    }
                }
            } else {
                // leave rooms that are not open or have been idle for two minutes
                if (AppData.getPlayingDuration() != paramLong
                        || System.currentTimeMillis() - AppData.lastMessageId > 120000L) {
                    long l2 = System.currentTimeMillis();
                    if (AppData.getPlayingDuration() == paramLong) {
                        AppData.setPlayingChat(null);
                    }
                    // A single timestamp covers every room, so at most one leave-room packet is
                    // sent per 20 s in total. Another stale room inside that window gets no
                    // packet.
                    if (l2 - this.lastLeaveRoomNotifyTime > 20000L) {
                        new StringBuffer()
                                .append("=========== Leave Room: ")
                                .append(
                                        TimeFormat.formatDate(l2, "HH:mm:ss"))
                                .toString();
                        MessageDispatcher.getInstance().submit(
                                MessageFactory.newLeaveRoom(paramLong, null));
                        this.lastLeaveRoomNotifyTime = l2;
                    }
                    // This message is skipped; the rest of this batch is still processed.
                    continue;
                }
                if (localData.getMessageType() == -213) {
                    localData.setMessageType(-212);
                }
                ChatHistory history;
                if ((((localData.getMessageType() != -212)
                        && (localData.getMessageType() != -211))
                        || AppData.isScanning)
                        && (history = ChatStore.getInstance().loadChat(
                        AppData.getPlayingChat())) != null) {
                    if (ChatScreen.isReceiveEnabled()) {
                        history.addMessage(localData);
                    }
                    if ((this.currentChatScreen != null)
                            && (ChatScreen.isReceiveEnabled())) {
                        this.currentChatScreen.scrollToLatest();
                    }
                }
            }
        }
    }

    public final synchronized void handleChatMessages(
            ObjectList localList) {
        int i = localList.size();
        for (int j = 0; j < i; j++) {
            ChatMessage localData = (ChatMessage) localList.get(j);
            String layoutString = localData.getLayoutString();
            // Own messages are dropped unless they are -208 or -205. Those two report delivery of
            // a game the user sent.
            long l3 = localData.getOwnId();
            if ((l3 == AppData.currentUserId)
                    && (localData.getMessageType() != -208)
                    && (localData.getMessageType() != -205))
                continue;
            // An own -205 message whose state is not -24 fails this test and falls through to the
            // incoming-message branch below.
            if ((l3 == AppData.currentUserId)
                    && ((localData.getMessageType() == -208)
                    || ((localData.getMessageType() == -205) && (localData
                    .getState() == -24)))) {
                // own game message: mark it as delivered
                long toId = localData.getToId();
                long msgId = localData.getMsgId();
                RecordEntry2 ownTalk = ContactCache.getInstance().getTalk(toId);
                if (ownTalk != null) {
                    ownTalk.setTimestamp(msgId);
                    ownTalk.setOrder(4);
                }
                ChatHistory ownHistory = ChatStore.getInstance().getChat(toId);
                boolean found = false;
                if (localData.getMessageType() == -208) {
                    AppData.updateTalkState(localData.getToId(), -2);
                }
                if (ownHistory != null) {
                    int k = 0;
                    // Only the first message with the same msgId is examined. If it is not -208 or
                    // -205, found stays false and the store is updated instead.
                    while (k < ownHistory.getMessages().size()) {
                        ChatMessage message = (ChatMessage) ownHistory
                                .getMessages().elementAt(k);
                        if (message == null || message.getMsgId() != msgId) {
                            k++;
                            continue;
                        }
                        if (message.getMessageType() == -208) {
                            found = true;
                            message.setState(-32);
                        } else if (message.getMessageType() == -205) {
                            found = true;
                            message.setState(-32);
                        }
                        break;
                    }
                    new StringBuffer().append("Found = ").append(found)
                            .toString();
                }
                if (!found) {
                    // Used when the chat is not loaded or the message is not in it, so the
                    // persisted state still becomes -32.
                    ChatStore.getInstance().handleEvent(localData.getMsgId(), -32);
                }
                if (TaskQueue.getInstance().getCurrentForm() != null) {
                    TaskQueue.getInstance().getCurrentForm().refreshContent();
                }
            } else {
                if (ContactCache.getInstance().isIgnored(l3)) {
                    new StringBuffer()
                            .append("****Remove this message from")
                            .append(l3).append(" is IGNORER").toString();
                    continue;
                }
                PhoneFriend localPhoneFriend = ContactCache.getInstance()
                        .getTalkContact(l3);
                if ((localPhoneFriend != null)
                        && (localPhoneFriend.getNumber() == 0L)) {
                    localPhoneFriend.setName(localData.getSenderName());
                }
                RecordEntry2 localRecordTalk = new RecordEntry2();
                localRecordTalk.setId(l3);

                new StringBuffer()
                        .append(
                                "======================== New Id: ")
                        .append(l3).append(" ")
                        .append(AppData.getTalkImage(l3)).toString();

                String senderName = localData.getSenderName();

                localRecordTalk.setName(senderName);
                if ((layoutString == null) || (layoutString.equals(""))) {
                    if (localData.getMessageType() == -208) {
                        localRecordTalk.update("Bạn nhận 1 game.",
                                localData.getMsgId());
                    } else if (localData.getMessageType() == -205) {
                        localRecordTalk.update(
                                Strings.get(269),
                                localData.getMsgId());
                    } else if ((localData.getMessageType() == -204)
                            || (localData.getMessageType() == -209)) {
                        localRecordTalk.update(
                                Strings.get(119), localData
                                        .getMsgId());
                    }
                } else {
                    localRecordTalk.update(layoutString, localData
                            .getMsgId());
                }
                // Chat rows keep seconds, as sent messages do; the server's times are in milliseconds.
                localRecordTalk.setSize(localData.getTimestamp() / 1000L);
                if (AppData.getCurrentDuration() != l3) {
                    RecordEntry2 talk = ContactCache.getInstance().getTalk(
                            l3);
                    if (talk != null) {
                        // For chats that are not open, priority counts unread messages: 1 for the
                        // first and +1 for each later one. The open chat leaves the priority
                        // unset.
                        int priority = talk.getPriority();
                        priority += 1;
                        localRecordTalk.setPriority(priority);
                    } else {
                        localRecordTalk.setPriority(1);
                    }
                }
                ContactCache.getInstance().addTalk(localRecordTalk);

                ChatHistory history = ChatStore.getInstance().loadChat(
                        localRecordTalk);

                if (history == null) {
                    continue;
                }
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - AppData.lastSyncId;
                // alert at most once every 15 seconds
                boolean shouldProcess = (timeDiff <= 15000L)
                        && (timeDiff >= 0L);

                // messageCount is 0 while the last alert is 0..15000 ms old. Example: an alert at
                // t=0 silences a message at t=10 s, and a message at t=16 s alerts again. A
                // negative diff, from a clock moved back, lets the alert through.
                int messageCount = shouldProcess ? 0 : 1;
                if (AppData.getCurrentDuration() != l3) {
                    history.saveMessage(localData);

                    if (AppData.vibrateOn) {
                        if (messageCount != 0) {
                            VibratorHelper.getInstance().vibrate();
                            AppData.lastSyncId = currentTime;
                        }
                    }
                    if (AppData.soundOn) {
                        if (messageCount != 0) {
                            TaskQueue.getInstance().playSound(300);
                            AppData.lastSyncId = currentTime;
                        }
                    }
                } else {
                    history.addMessage(localData);

                    if (this.currentChatScreen != null) {
                        this.currentChatScreen.scrollToLatest();
                        // For the open chat, vibration and sound also depend on AppData.allowGps.
                        // Other chats check only vibrateOn and soundOn.
                        if (AppData.allowGps) {
                            if (AppData.vibrateOn) {
                                if (messageCount != 0) {
                                    VibratorHelper.getInstance().vibrate();
                                    AppData.lastSyncId = currentTime;
                                }
                            }
                            if (AppData.soundOn) {
                                if (messageCount != 0) {
                                    TaskQueue.getInstance().playSound(300);
                                    AppData.lastSyncId = currentTime;
                                }
                            }
                        }
                    }
                }

                // chatCache holds a null placeholder while a profile request is pending, so one
                // sender triggers one request. onSuccess and onProgress remove the placeholder, so
                // a later message can ask again.
                if ((!AppData.talkImages.contains(l3))
                        && (!AppData.chatCache.contains(l3))) {
                    ProfileRequest getProfileInfo = new ProfileRequest(
                            l3, this);
                    TaskQueue2.getInstance().enqueue(getProfileInfo);
                    AppData.chatCache.put(l3, null);
                }
            }
        }

        // These run once per batch, after every message in it has been applied.
        ContactCache.getInstance().recountSizes();
        ContactCache.getInstance().flushPending();
        if (this.roomScreen != null) {
            this.roomScreen.reload();
        } else {
            if (this.currentChatScreen != null) {
                this.currentChatScreen.refreshView();
            }
        }

        if ((TaskQueue.getInstance().getCurrentForm() instanceof FriendListScreen2)) {
            ((FriendListScreen2) TaskQueue.getInstance().getCurrentForm()).refreshView();
        }
    }

    public final void startLoadContacts() {
        Thread localThread = new ContactSyncThread(this);
        localThread.setPriority(1);
        localThread.start();
    }

    private static LongHashtable loadPhoneContacts() {
        long l2 = System.currentTimeMillis();
        PIM pim = PIM.getInstance();
        // List type 1 is PIM.CONTACT_LIST, and the open mode 1 is PIM.READ_ONLY.
        String[] list = pim.listPIMLists(1);
        LongHashtable names = new LongHashtable();
        PIMList pimList = null;
        LogUtil.currentTime();

        for (int i = 0; i < list.length; i++)
            try {
                pimList = pim.openPIMList(1,
                        1, list[i]);
                Enumeration items = pimList.items();
                while (items.hasMoreElements()) {
                    String name;
                    String number;
                    try {
                        Contact localContact = (Contact) items.nextElement();
                        // Fields 105 and 115 are Contact.FORMATTED_NAME and Contact.TEL. Only the
                        // first value of each is read. A contact missing either field throws and
                        // is skipped.
                        name = localContact.getString(105, 0);
                        number = localContact.getString(115, 0);
                    } catch (Exception e) {
                        continue;
                    }

                    long l3 = StringUtil.parsePhoneNumber(number);
                    // When several contacts share a phone id, the first one read keeps it.
                    if (!names.containsKey(l3))
                        names.put(l3, name);
                }
            } catch (PIMException localPimException) {
            } catch (Exception localException2) {
            } finally {
                if (pimList != null) {
                    try {
                        pimList.close();
                    } catch (PIMException localCloseException) {
                    }
                    pimList = null;
                }
            }
        long l1;
        l1 = System.currentTimeMillis() - l2;
        new StringBuffer().append("END loadContactFromPhone COST = ")
                .append(l1).toString();
        return names;
    }

    public final void loadContacts() {
        // Loaded state is cleared and saved before reading, so an interrupted load forces a full
        // resubmission later.
        AppData.phoneTime = 0L;
        AppData.isLoaded = false;
        AppData.savePhone();
        this.pollingActive = true;
        LongHashtable phoneBook = null;
        boolean failed = false;
        try {
            phoneBook = loadPhoneContacts();
        } catch (SecurityException localSecurityException) {
            failed = true;
        } catch (Exception localException2) {
            failed = true;
        }
        // A partial phone book is still loaded if reading threw after returning. A
        // SecurityException, when PIM access is denied, marks the phone book as failed.
        if (phoneBook != null) {
            ContactCache.getInstance().setPhoneBook(phoneBook);
        }
        if (failed) {
            ContactCache.getInstance().markPhoneBookFailed(true);
        }
    }

    // binary search for the position that keeps the vector sorted
    private static int findInsertIndex(Vector paramVector,
                                       int paramInt1, int paramInt2, String paramString) {
        int i = -1;
        int k;
        for (; ; ) {
            if (paramInt1 > paramInt2) {
                return i;
            }
            if (paramInt2 == paramInt1) {
                String element = (String) paramVector.elementAt(paramInt1);
                String tmp = element;
                k = paramString.compareTo(tmp);

                if (k <= 0) {
                    i = paramInt1;
                } else {
                    i = paramInt1 + 1;
                }

                return i;
            } else if (paramInt2 - paramInt1 > 1) {
                int j = (paramInt1 + paramInt2) / 2;
                String element = (String) paramVector.elementAt(j);
                String tmp = element;
                k = paramString.compareTo(tmp);

                if (k < 0) {
                    paramInt2 = j;
                } else {
                    if (k <= 0) {
                        // An exact match in the middle returns the slot after it. Equal values at
                        // the ends of the range return the slot before.
                        return j + 1;
                    }
                    paramInt1 = j + 1;
                }
            } else {
                String element = (String) paramVector.elementAt(paramInt1);
                String tmp = element;
                k = paramString.compareTo(tmp);

                if (k <= 0) {
                    return paramInt1;
                }
                element = (String) paramVector.elementAt(paramInt2);
                tmp = element;
                k = paramString.compareTo(tmp);

                if (k <= 0) {
                    return paramInt2;
                }
                return paramInt2 + 1;
            }
        }
    }

    private byte[] buildContactsJson() {
        LogUtil.currentTime();
        byte[] arrayOfByte = null;
        ContactCache.getInstance().setPhoneBookLocked(true);
        LongHashtable contactClone = ContactCache.getInstance()
                .getPhoneBook();
        // The table is locked while its keys are read and written out, so concurrent changes
        // cannot interleave.
        synchronized (contactClone) {
            Vector localObject = new Vector();
            if (contactClone.count() > 0) {
                CipherHelper k = contactClone.keys();
                long l = k.nextKey();
                localObject.addElement(Long.toString(l));
                while (k.hasMoreElements()) {
                    l = k.nextKey();
                    String str = Long.toString(l);
                    // findInsertIndex compares strings, so ids sort lexicographically: "10" comes
                    // before "9". Sorting makes the output independent of the hashtable's
                    // iteration order, so the same contacts always give the same bytes and the
                    // hash check in syncContactsHash means something.
                    int j = findInsertIndex(localObject,
                            0, localObject.size() - 1, str);
                    localObject.insertElementAt(str, j);
                }
            }

            ByteArrayOutputStream localByteArrayOutputStream1 = null;
            DataOutputStream localDataOutputStream = null;
            ByteArrayOutputStream localByteArrayOutputStream2 = null;
            DeflaterOutput localGZIPOutputStream = null;
            try {
                localByteArrayOutputStream1 = new ByteArrayOutputStream();
                localDataOutputStream = new DataOutputStream(
                        localByteArrayOutputStream1);
                localByteArrayOutputStream2 = new ByteArrayOutputStream();
                localGZIPOutputStream = new DeflaterOutput(
                        localByteArrayOutputStream2);
                localDataOutputStream.write("[".getBytes("UTF-8"));
                for (int k = 0; k < localObject.size(); k++) {
                    String str1 = (String) localObject
                            .elementAt(k);
                    if (str1 != null) {
                        localDataOutputStream.write("\"".getBytes("UTF-8"));
                        localDataOutputStream.write(str1.getBytes("UTF-8"));
                        localDataOutputStream.write("\"".getBytes("UTF-8"));
                        if (k != localObject.size() - 1) {
                            localDataOutputStream.write(",".getBytes("UTF-8"));
                        }
                    }
                    // The text is deflated in chunks of at least 5120 bytes, which bounds the
                    // plain buffer instead of holding the whole JSON at once.
                    if (localByteArrayOutputStream1.size() >= 5120) {
                        localGZIPOutputStream.write(localByteArrayOutputStream1
                                .toByteArray());
                        localByteArrayOutputStream1
                                .reset();
                        localGZIPOutputStream.flush();
                    }
                }
                localDataOutputStream.write("]".getBytes("UTF-8"));
                if (localByteArrayOutputStream1.size() > 0) {
                    localGZIPOutputStream.write(localByteArrayOutputStream1
                            .toByteArray());
                    localByteArrayOutputStream1
                            .reset();
                    localGZIPOutputStream.flush();
                }
                // The result is null if writing threw or ran out of memory. An empty table
                // produces the deflated "[]".
                localGZIPOutputStream.finishDeflate();

                arrayOfByte = localByteArrayOutputStream2
                        .toByteArray();
            } catch (Exception localIOException1) {
            } catch (OutOfMemoryError localOutOfMemoryError) {
            } finally {
                if (localGZIPOutputStream != null) {
                    try {
                        localGZIPOutputStream.close();
                    } catch (IOException localIOException2) {
                    }
                }
                if (localByteArrayOutputStream2 != null) {
                    try {
                        localByteArrayOutputStream2.close();
                    } catch (IOException localIOException3) {
                    }
                }
                if (localDataOutputStream != null) {
                    try {
                        localDataOutputStream.close();
                    } catch (IOException localIOException4) {
                    }
                }
                if (localByteArrayOutputStream1 != null) {
                    try {
                        localByteArrayOutputStream1.close();
                    } catch (IOException localIOException5) {
                    }
                }
            }
        }
        ContactCache.getInstance().setPhoneBookLocked(false);
        return arrayOfByte;
    }

    public final void syncContactsHash() {
        byte[] arrayOfByte = buildContactsJson();
        String str = FileUtils.encodeBytes(arrayOfByte);

        new StringBuffer().append("========== Md5 phone: ").append(str)
                .toString();
        new StringBuffer().append("========== Md5 save: ")
                .append(AppData.phoneNumberText).toString();
        // A changed list is submitted only when AppData.isDirty is set. Otherwise it is just saved
        // locally.
        if (!str.equals(AppData.phoneNumberText)) {
            if (AppData.isDirty) {
                submitContacts(arrayOfByte);
            } else {
                ContactCache.getInstance().setCachedBytes(
                        arrayOfByte);
            }
        } else {
            // An unchanged list is synced: it refreshes phoneTime and shortens the poll delay to
            // 5000 ms.
            AppData.isLoaded = true;
            AppData.phoneTime = System.currentTimeMillis();
            AppData.savePhone();
            this.pollingActive = false;
            this.pollDelay = 5000;
        }
        ContactCache.getInstance().commitPending();
    }

    public final void routeBackStack() {
        Bundle localBundle = MessageSender.pop();

        if (localBundle != null) {
            new StringBuffer().append(" Back: ")
                    .append(localBundle.getAction()).toString();
            int i = localBundle.getAction();
            // Action 10 is tested with a plain if. No later branch matches 10, so only one screen
            // opens.
            if (i == 10) {
                showFriendsScreen1(localBundle);
            }
            if (i == 2) {
                showChatScreen(localBundle);
            } else if (i == 7) {
                showPhotoScreen(localBundle);
            } else if (i == 8) {
                showFriendsScreen2(localBundle);
            } else if (i == 13) {
                showFriendList3(localBundle);
            } else if (i == 3) {
                openFriendChat(localBundle);
            } else if (i == 14) {
                showContactScreen(localBundle);
            } else if (i == 1) {
                showActivation(localBundle);
            } else if (i == 16) {
                Bundle localBundle2 = localBundle;
                ChatController localChatController = this;
                localChatController.showActivation(localBundle2);
            } else if (i == 17) {
                showMainScreen2();
            } else if (i == 18) {
                showFriendListScreen(localBundle);
            } else if (i == 6) {
                showFriendProfile(localBundle);
            } else if (i == 20) {
                showFriendSearch(localBundle);
            } else if (i == 22) {
                showFriendsScreen3(localBundle);
            } else if (i == 24) {
                showPhotoDetail(localBundle);
            } else if (i == 26) {
                showPhotoDetailMode(localBundle);
            } else if (i == 25) {
                showMapScreen(localBundle);
            } else if (i == 27) {
                showNotificationForm(localBundle);
            } else if (i == 28)
                showRoomList(localBundle);
        } else {
            // An empty back stack clears the sender state instead of navigating.
            MessageSender.clear();
        }
    }

    public final void showNotificationForm(Bundle paramBundle) {
        releaseScreenState();
        this.notificationForm = new NotificationForm(paramBundle);
        this.notificationForm.layout();
    }

    public final void showMapScreen(Bundle paramBundle) {
        releaseScreenState();
        this.mapScreen = new MapScreen(paramBundle);
        this.mapScreen.layout();
    }

    public final void showCommentScreen(Bundle paramBundle) {
        releaseScreenState();
        this.commentScreen = new CommentScreen(paramBundle);
        this.commentScreen.layout();
    }

    public final void showPhotoDetail(Bundle paramBundle) {
        releaseScreenState();
        this.photoDetailScreen = new PhotoDetailScreen(paramBundle,
                false);
        this.photoDetailScreen.layout();
    }

    public final void showRoomList(Bundle paramBundle) {
        releaseScreenState();
        this.roomListForm = new RoomListForm(paramBundle);
        this.roomListForm.layout();
    }

    public final void showPhotoDetailMode(Bundle paramBundle) {
        releaseScreenState();
        this.photoDetailScreen = new PhotoDetailScreen(paramBundle,
                true);
        this.photoDetailScreen.layout();
    }

    public final void showWordGame(Bundle paramBundle) {
        releaseScreenState();
        this.wordGameForm = new WordGameForm(paramBundle, 1);
        this.wordGameForm.refresh();
        this.wordGameForm.layout();
    }

    public final void showPhotoScreen(Bundle paramBundle) {
        releaseScreenState();
        this.menuScreen = new PhotoScreen(paramBundle);
        this.menuScreen.layout();
        System.gc();
    }

    public final void showContactScreen(Bundle paramBundle) {
        releaseScreenState();
        this.contactScreen = new ProfileEditScreen(paramBundle);
        this.contactScreen.layout();
        System.gc();
    }

    public final void showFriendSearch(Bundle paramBundle) {
        releaseScreenState();
        this.friendSearchForm = new FriendSearchForm(paramBundle);
        this.friendSearchForm.layout();
        System.gc();
    }

    public final void showActivation2(Bundle paramBundle) {
        releaseScreenState();
        this.activationScreen2 = new ActivationScreen2(
                paramBundle);
        this.activationScreen2.layout();
        System.gc();
    }

    public final void showActivation(Bundle paramBundle) {
        releaseScreenState();
        this.uiDialogs = new ActivationScreen(paramBundle);
        this.uiDialogs.layout();
        System.gc();
    }

    public final void showFriendList3(Bundle paramBundle) {
        releaseScreenState();
        this.friendListScreen3 = new FriendListScreen3(paramBundle);
        this.friendListScreen3.layout();
        System.gc();
    }

    public final void showStartupScreen() {
        releaseScreenState();
        this.contactCache = new StartupScreen();
        this.contactCache.layout();
        System.gc();
    }

    public final void startStartup() {
        if (this.contactCache != null) {
            this.contactCache.startup();
        }
    }

    public final void showFriendsScreen2(Bundle paramBundle) {
        releaseScreenState();
        this.roomScreen = new FriendScreen(2);
        this.roomScreen.layout();
        System.gc();
    }

    public final void showFriendsScreen1(Bundle paramBundle) {
        releaseScreenState();
        this.roomScreen = new FriendScreen(1);
        this.roomScreen.layout();
        System.gc();
    }

    public final void showFriendsScreen3(Bundle paramBundle) {
        releaseScreenState();
        this.roomScreen = new FriendScreen(3);
        this.roomScreen.layout();
        System.gc();
    }

    public final void showActivationDefault(Bundle paramBundle) {
        showActivation(paramBundle);
    }

    public final void restartToMain(Bundle paramBundle) {
        // The incoming bundle is not used; a fresh one with action 10 and flags 112 is passed.
        Bundle localBundle = new Bundle();
        ContactCache.getInstance().recountSizes();
        localBundle.setAction(10);
        localBundle.setFlags(112);
        showFriendsScreen1(localBundle);
    }

    public final void showChatScreen(Bundle paramBundle) {
        releaseScreenState();
        this.friendListScreen2 = new FriendListScreen2(paramBundle);
        this.friendListScreen2.layout();
        System.gc();
    }

    public final void showAnswer(ChatMessage data,
                                 JpegWriter info, Bundle paramBundle) {
        releaseScreenState();
        this.answerScreen = new AnswerScreen(data, info,
                paramBundle);
        this.answerScreen.layout();
        System.gc();
    }

    public final void showMainScreen2() {
        releaseScreenState();
        this.searchScreen = new MainScreen2();
        this.searchScreen.layout();
        System.gc();
    }

    public final void showFriendListScreen(Bundle paramBundle) {
        releaseScreenState();
        this.friendListScreen = new FriendListScreen(paramBundle);
        this.friendListScreen.layout();
        System.gc();
    }

    public final void showSettings() {
        releaseScreenState();
        this.settingsScreen = new SettingsScreen();
        this.settingsScreen.layout();
        System.gc();
    }

    public final void showAbout() {
        releaseScreenState();
        this.aboutForm = new AboutForm();
        this.aboutForm.layout();
        System.gc();
    }

    public final void startWordPick(Bundle paramBundle,
                                    SessionBase paramFriend) {
        DifficultyLevel[] arrayOfDifficultyLevel = null;
        try {
            arrayOfDifficultyLevel = FileUtils.pickRandomItems(AppData.getDrawDbPath());
        } catch (IOException localIOException) {
        } catch (AppException2 appException) {
        } catch (Exception localException) {
        }
        if (arrayOfDifficultyLevel != null) {
            WordPickScreen localObject = new WordPickScreen(arrayOfDifficultyLevel);
            localObject.setListener(new WordPickListener(this, paramBundle, paramFriend));
            localObject.layout();
        } else {
            if (!AppData.hasDrawDb) {
                ChatController.getDialogs().showAlert(
                        Strings.get(175), "Đang chuẩn bị dữ liệu...",
                        AlertType.INFO, null);
            } else {
                ChatController.getDialogs().showAlert(
                        Strings.get(84),
                        "Không thể tải dữ liệu game, vui lòng thử lại sau.",
                        AlertType.INFO, null);
            }
            if (this.currentChatScreen != null) {
                this.currentChatScreen.onLoadFailed();
            }
        }
    }

    /**
     * The word picker closed (WordPickListener): with a word picked (selectedLevel), the chat goes
     * on the back stack and the drawing form opens for the word; otherwise the open chat screen is
     * told the load failed.
     */
    final void openWordGame(Bundle paramBundle, SessionBase paramFriend) {
            if (this.selectedLevel != null) {
                MessageSender.push(paramBundle);
                releaseScreenState();
                Bundle localBundle = new Bundle();
                localBundle.put("word", this.selectedLevel);
                localBundle.put("friend", paramFriend);
                this.wordGameForm = new WordGameForm(localBundle, 2);
                this.wordGameForm.refresh();
                this.wordGameForm.layout();
            } else {
                if ((this.currentChatScreen != null) && (paramBundle != null)) {
                    this.currentChatScreen.onLoadFailed();
                }
            }
    }

    public final boolean openFriendChat(
            Bundle paramBundle) {
        boolean paramBoolean = false;
        if (paramBundle != null) {
            SessionBase paramFriend = (SessionBase) paramBundle.get("FRIEND");
            // A chat opens only for a friend with a non-zero id and a non-empty name. The cached
            // talk name is preferred.
            if ((paramFriend != null) && (paramFriend.getId() != 0L)
                    && (!paramFriend.getName().equals(""))) {
                long localObject = paramFriend.getId();
                String name = ContactCache.getInstance().getContactName(
                        localObject);
                if (name.equals("")) {
                    name = paramFriend.getName();
                }
                if ((name != null) && (!name.equals(""))) {
                    // Screens are released before the ChatScreen is built, so a failed construction
                    // leaves no screen referenced and returns false.
                    releaseScreenState();
                    try {
                        this.currentChatScreen = new ChatScreen(paramBundle);
                        this.currentChatScreen.layout();
                        paramBoolean = true;
                    } catch (Exception chatException) {
                        paramBoolean = false;
                    }
                }
            }
        }
        return paramBoolean;
    }

    public final void showFriendProfile(Bundle paramBundle) {
        releaseScreenState();
        this.friendProfileScreen = new FriendProfileScreen(
                paramBundle);
        this.friendProfileScreen.layout();
        System.gc();
    }

    public final void showCamera(Bundle paramBundle) {
        releaseScreenState();
        this.cameraForm = new CameraForm(paramBundle);
        this.cameraForm.layout();
    }

    /** Opens the screen a bundle names; 23 is the camera. */
    public final void openScreen(Bundle paramBundle) {
        if (paramBundle.getAction() == 23) {
            showCamera(paramBundle);
        }
    }

    /**
     * Sends a picture from the phone's gallery to the friend: the chat's bundle goes on the back
     * stack and the phone's file picker opens; GalleryPickListener sends the choice and opens the
     * chat again.
     */
    public final void sendAttachment(Bundle paramBundle, SessionBase paramFriend) {
        MessageSender.push(paramBundle);
        new FileSelectScreen(new GalleryPickListener(this, paramFriend)).show();
    }

    public final void requestFriendList() {
        AppData.isPaused = true;
        FriendListCallback getFriendList = new FriendListCallback(
                this);
        Request req = new Request(getFriendList);
        TaskQueue2.getInstance().enqueue(req);
    }

    public final void handleRequest(Request req,
                                    boolean paramBoolean) {
        String gotoUrl = req.getUrl();
        double d2 = 0.0D;
        try {
            d2 = Double.parseDouble(req.getVersion());
        } catch (NumberFormatException localNumberFormatException) {
        }
        // Parse failures leave d2 at 0, which skips the update branch. An update is offered only
        // above version 1.7 and only for a .jad or .jar URL.
        if (d2 > 1.7D && (gotoUrl != null)
                && ((gotoUrl.indexOf(".jad") > 0) || (gotoUrl.indexOf(".jar") > 0))) {
            String title = req.getTitle();
            String str2 = req.getSupportedVersions();
            double d1 = 1.7D;
            int k = 0;
            boolean bool = false;
            String str1 = str2;
            int i = k;
            int j = str1.indexOf(44);
            // Entries are read only while a comma (char 44) follows them, so the list must end
            // with ',' for its last entry to be checked. For example "1.5,1.7," matches 1.7, while
            // "1.7" alone never enters the loop. Each entry must parse as a number, or parseDouble
            // throws out of this method.
            while (i < j) {
                String name = str1.substring(i, j);
                double supported = Double.parseDouble(name);
                if (supported == d1) {
                    bool = true;
                    break;
                }
                i = j + 1;
                j = str1.indexOf(44, i);
            }
            boolean platformMatch = bool;
            // Without a platform match, nothing is shown unless a dialog is already showing.
            if ((!platformMatch) && (!getDialogs().isShowing())) {
                return;
            }
            getDialogs().showConditional(platformMatch, gotoUrl, title,
                    new RemoveAndRefreshCommand(this, gotoUrl,
                            paramBoolean, req));
            return;
        }
        if (paramBoolean) {
            // With paramBoolean set, the remove-file prompt appears only for a positive status
            // code and only while a dialog is showing.
            if (req.getStatusCode() > 0) {
                if (!getDialogs().isShowing()) {
                    return;
                }
                promptRemoveFile(req.getPath(), req.getFileName());
            }
        } else
            getDialogs().showAlert(Strings.get(175),
                    Strings.get(169), AlertType.INFO,
                    null);
    }

    private void promptRemoveFile(String param, String param2) {
        getDialogs().showPrompt(param, param2,
                new RemoveFileCommand(this, param));
    }

    /** The update offer was declined: the server's notice that came with it is shown. */
    static void handleResult(ChatController controller, long id, String message) {
        getDialogs().showAlert(Strings.get(175), message, AlertType.INFO, null);
    }

    /** The wait dialog (MessageUtil.showMessage): a title, a text and cancel. */
    public final void showAlert(String title, String text, int type, ProgressListener listener) {
        getDialogs().showInput(title, text, type, listener);
    }

    public final void requestRoomInfo() {
        ProfileRequest getProfileInfo = new ProfileRequest(
                AppData.currentUserId, new SessionListener(
                this));
        TaskQueue2.getInstance().enqueue(getProfileInfo);
        AppData.isRunning = true;
    }

    public static void showConfirmDialog(ProgressListener paramv) {
        getDialogs().showConfirm(
                Strings.get(97),
                Strings.get(22), -1, paramv);
    }

    public final void showLeaveRoomDialog() {
        getDialogs().showConfirm(
                Strings.get(97),
                Strings.get(22), -1,
                new DismissCommand(this));
    }

    public final void showNotifyDialog() {
        getDialogs().showConfirm(Strings.get(175),
                Strings.get(19), -1,
                new SendPacketCommand(this));
    }

    public final void refreshFriendScreen() {
        if (this.roomScreen != null) {
            this.roomScreen.reload();
        }
    }

    public final void refreshChatScreen() {
        if (this.currentChatScreen != null) {
            this.currentChatScreen.showNotConnectedAlert();
        }
    }

    /**
     * Sign-out: the once-per-session syncs and clean-ups run again for the next user, and the
     * network error alert may show twice again.
     */
    public final void reload() {
        this.fbSyncDone = false;
        this.timeCheckDone = false;
        this.dbCheckDone = false;
        this.errorRetries = 2;
    }

    /** The own-profile screen (PhotoScreen), or null while it has not been opened. */
    static PhotoScreen getMenuScreen(ChatController c) {
        return c.menuScreen;
    }

    // ---- WatchdogTask and TickTask: the elapsed time (ms) of each background job, its limit,
    // and the flags that hold a job back while its request is out or its work is done

    static Hashtable getMessageTable(ChatController c) {
        return c.messageTable;
    }

    static boolean isSessionStopped(ChatController c) {
        return c.sessionStopped;
    }

    static boolean isPollingActive(ChatController c) {
        return c.pollingActive;
    }

    /**
     * The chat socket answered a background request, or it failed: its watchdog job may run
     * again (the friend list 143, the online friends 142/1, and after a failure the block list
     * 142/2, which otherwise runs once a session).
     */
    final void clearRequestFlag(int command, int subCmd, boolean failed) {
        if (command == 143) {
            this.pollingActive = false;
        } else if (command == 142 && subCmd == 2) {
            if (failed) {
                this.fbSyncDone = false;
            }
        } else if (command == 142) {
            this.sessionStopped = false;
        }
    }

    static boolean isFbSyncDone(ChatController c) {
        return c.fbSyncDone;
    }

    static boolean isTimeCheckDone(ChatController c) {
        return c.timeCheckDone;
    }

    static boolean isDbCheckDone(ChatController c) {
        return c.dbCheckDone;
    }

    /** Push token submit. */
    static int getPollElapsed(ChatController c) {
        return c.timeoutA;
    }

    static void setPollElapsed(ChatController c, int v) {
        c.timeoutA = v;
    }

    static void addPollElapsed(ChatController c, int v) {
        c.timeoutA += v;
    }

    static int getPollLimit(ChatController c) {
        return c.maxDelay;
    }

    /** Socket poll for updates. */
    static int getUpdateElapsed(ChatController c) {
        return c.timeoutC;
    }

    static void setUpdateElapsed(ChatController c, int v) {
        c.timeoutC = v;
    }

    static void addUpdateElapsed(ChatController c, int v) {
        c.timeoutC += v;
    }

    static int getUpdateLimit(ChatController c) {
        return c.idleDelay;
    }

    static int getRoomInfoElapsed(ChatController c) {
        return c.counterA;
    }

    static void setRoomInfoElapsed(ChatController c, int v) {
        c.counterA = v;
    }

    static void addRoomInfoElapsed(ChatController c, int v) {
        c.counterA += v;
    }

    /** Drawing-game database check. */
    static int getLeaveRoomElapsed(ChatController c) {
        return c.counterB;
    }

    static void setLeaveRoomElapsed(ChatController c, int v) {
        c.counterB = v;
    }

    static void addLeaveRoomElapsed(ChatController c, int v) {
        c.counterB += v;
    }

    /** Phone-book submit; the limit grows after failed submits. */
    static int getContactElapsed(ChatController c) {
        return c.currentDelay;
    }

    static void setContactElapsed(ChatController c, int v) {
        c.currentDelay = v;
    }

    static void addContactElapsed(ChatController c, int v) {
        c.currentDelay += v;
    }

    static int getContactLimit(ChatController c) {
        return c.retryDelay;
    }

    static int getFriendListElapsed(ChatController c) {
        return c.counterC;
    }

    static void setFriendListElapsed(ChatController c, int v) {
        c.counterC = v;
    }

    static void addFriendListElapsed(ChatController c, int v) {
        c.counterC += v;
    }

    static int getRemoteLoadElapsed(ChatController c) {
        return c.counterD;
    }

    static void setRemoteLoadElapsed(ChatController c, int v) {
        c.counterD = v;
    }

    static void addRemoteLoadElapsed(ChatController c, int v) {
        c.counterD += v;
    }

    static int getRemoteSaveElapsed(ChatController c) {
        return c.counterE;
    }

    static void setRemoteSaveElapsed(ChatController c, int v) {
        c.counterE = v;
    }

    static void addRemoteSaveElapsed(ChatController c, int v) {
        c.counterE += v;
    }

    /** Socket friend sync; the limit drops to a few seconds after a phone-book submit. */
    static int getFriendSyncElapsed(ChatController c) {
        return c.checkDelay;
    }

    static void setFriendSyncElapsed(ChatController c, int v) {
        c.checkDelay = v;
    }

    static void addFriendSyncElapsed(ChatController c, int v) {
        c.checkDelay += v;
    }

    static int getFriendSyncLimit(ChatController c) {
        return c.pollDelay;
    }

    static int getBlockListElapsed(ChatController c) {
        return c.timeoutB;
    }

    static void setBlockListElapsed(ChatController c, int v) {
        c.timeoutB = v;
    }

    static void addBlockListElapsed(ChatController c, int v) {
        c.timeoutB += v;
    }

    static int getSyncElapsed(ChatController c) {
        return c.counterF;
    }

    static void setSyncElapsed(ChatController c, int v) {
        c.counterF = v;
    }

    static void addSyncElapsed(ChatController c, int v) {
        c.counterF += v;
    }

    /** Cache clean-up check. */
    static int getPhoneBookElapsed(ChatController c) {
        return c.refreshDelay;
    }

    static void setPhoneBookElapsed(ChatController c, int v) {
        c.refreshDelay = v;
    }

    static void addPhoneBookElapsed(ChatController c, int v) {
        c.refreshDelay += v;
    }

    /** Storage clean-up check. */
    static int getDbElapsed(ChatController c) {
        return c.graceDelay;
    }

    static void setDbElapsed(ChatController c, int v) {
        c.graceDelay = v;
    }

    static void addDbElapsed(ChatController c, int v) {
        c.graceDelay += v;
    }

    static int getRetryElapsed(ChatController c) {
        return c.retryCounter;
    }

    static void setRetryElapsed(ChatController c, int v) {
        c.retryCounter = v;
    }

    static void addRetryElapsed(ChatController c, int v) {
        c.retryCounter += v;
    }

    /** TickTask's login retry; a network error starts the wait again. */
    static int getProfileElapsed(ChatController c) {
        return c.phoneSyncDelay;
    }

    static void setProfileElapsed(ChatController c, int v) {
        c.phoneSyncDelay = v;
    }

    static void addProfileElapsed(ChatController c, int v) {
        c.phoneSyncDelay += v;
    }

    // runs the cache cleanup at most once every 36 hours
    static void cleanOldCache(ChatController controller) {
        controller.timeCheckDone = true;
        long l = System.currentTimeMillis() - AppData.lastCacheCleanTime;
        if (l > 129600000L || l < 0L) {
            // Cache files older than 604800000 ms (7 days) are removed. A negative elapsed time,
            // from a clock moved back, also triggers the cleanup.
            FileUtils.deleteOlderThan(AppData.cacheDir, 604800000L, true, false);
            AppData.lastCacheCleanTime = System.currentTimeMillis();
            AppData.saveTimers();
        }
    }

    // runs the storage cleanup at most once every 14 days
    static void cleanOldStorage(ChatController controller) {
        controller.dbCheckDone = true;
        long day = TimeFormat.truncateToDay(System.currentTimeMillis());
        long l = day - AppData.lastStorageCleanDay;
        // Both values are truncated to the day. Storage files older than 2592000000 ms (30 days)
        // are removed, and a negative difference also triggers it.
        if (l > 1209600000L || l < 0L) {
            FileUtils.deleteOlderThan(AppData.storageDir, 2592000000L, true, true);
            AppData.lastStorageCleanDay = day;
            AppData.saveTimers();
        }
    }
}
