/*
 * A singleton controller that ties the app's screens, its server requests and its background
 * timers together. The constructor loads the stored AppData, starts the packet source and decides
 * whether the drawing database counts as unavailable. It then registers itself as the session
 * listener and its handler as the default response listener. Request results come back through
 * onSuccess and onRequestError, which branch on the response's runtime type and adjust AppData
 * flags, intervals and retry counters. Batches of chat and room messages reach handleChatMessages
 * and handleRoomMessages, which update talk rows, chat histories and alerts, and each show method
 * drops every screen reference before building the next screen. The static accessors at the end
 * expose the elapsed and limit fields to WatchdogTask and TickTask, which the two timers run every
 * 3000 ms.
 */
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

/**
 * Requests built here pass this instance, or its handler, as their listener, so their outcomes
 * return to the public callback methods of this class.
 */
public final class ChatController
        implements ResponseHandler, StateListener {
    /**
     * Period in milliseconds of the tick timer started by startPolling; the watchdog timer in
     * startSession uses the same 3000 ms as a literal.
     */
    private static final int TICK_INTERVAL = 3000;
    /**
     * Limits in milliseconds that the timer tasks read through the static accessors: 180000 ms is
     * three minutes, 300000 ms five minutes, 30000 ms half a minute.
     */
    private int pushTokenInterval = 180000;
    /**
     * Starts at five minutes, but onSuccess and onRequestError set it to 3000 after a contact
     * submit, and syncContactsHash sets it to 5000 when the phone book is unchanged.
     */
    private int friendSyncInterval = 300000;
    /**
     * Grows by 5000 ms for each failed contact submit, counted by contactSubmitRetries on top of
     * contactSubmitBaseInterval; see onRequestError.
     */
    private int contactSubmitInterval = 10000;
    /**
     * Fixed base for contactSubmitInterval; no line here ever assigns it again.
     */
    private int contactSubmitBaseInterval = 10000;
    private int updateInterval = 30000;
    /**
     * One field per screen. releaseScreenState nulls all of them, so right after a show method
     * only the field that method assigns is non-null.
     */
    private StartupScreen startupScreen;
    private ActivationScreen activationScreen;
    private ActivationCodeScreen activationCodeScreen;
    private FriendSuggestionsScreen friendSuggestionsScreen;
    private FriendScreen roomScreen;
    private ContactsScreen contactsScreen;
    private PhotoScreen photoScreen;
    private AboutForm aboutForm;
    private PhotoDetailScreen photoDetailScreen;
    private CommentScreen commentScreen;
    private ProfileEditScreen profileEditScreen;
    private WordGameForm wordGameForm;
    private CameraForm cameraForm;
    private NotificationForm notificationForm;
    private FriendSearchForm friendSearchForm;
    private FriendProfileScreen friendProfileScreen;
    private MapScreen mapScreen;
    /**
     * The open chat screen that the message handlers scroll and refresh, and that sendCheckIn and
     * a refused login release.
     */
    private ChatScreen currentChatScreen;
    private SettingsScreen settingsScreen;
    private AnswerScreen answerScreen;
    private RoomListForm roomListForm;
    private ConnectScreen connectScreen;
    private FriendListScreen friendListScreen;
    /**
     * Elapsed counters in milliseconds, one per background job, with starting offsets so the jobs
     * do not all fall due at the same tick; resetTimers puts friendSyncElapsed back to 35000, not
     * this 40000.
     */
    private int friendSyncElapsed = 40000;
    private int cacheCleanElapsed = 35000;
    private int storageCleanElapsed = 8000;
    private int ownProfileElapsed = 0;
    private int dbUpdateElapsed = 0;
    private int contactSubmitElapsed = contactSubmitInterval;
    private int updateCheckElapsed = 0;
    /**
     * Field initialisers run in order, so pushTokenInterval and updateInterval are already set: pushTokenElapsed =
     * 172000 and updateElapsed = 21000. contactSubmitElapsed copies contactSubmitInterval once and does not follow later
     * changes to it.
     */
    private int pushTokenElapsed = pushTokenInterval - 8000;
    /**
     * Starts 3000 ms short of ten minutes (600000 ms).
     */
    private int blockListElapsed = 597000;
    private int updateElapsed = updateInterval - 9000;
    /**
     * onRequestError sets this to 0 when a login fails with -606, so the login retry waits its
     * full time again.
     */
    private int loginRetryElapsed = 10000;
    /**
     * Cycles 1, 2, 3, 4, 0 on successive contact submit failures; it is never reset on success.
     */
    private int contactSubmitRetries = 0;
    /**
     * Set by requestUpdates while a poll request is out and cleared by clearRequestFlag for
     * command 142 (any subcommand but 2) and by resetTimers.
     */
    private boolean pollRequestPending = false;
    /**
     * Starts true. requestFriendSync, loadContacts and resetTimers set it; an answer to command
     * 143, either outcome of a contact submit, or an unchanged contact hash clear it.
     */
    private boolean friendSyncPending = true;
    /**
     * Stays true after a successful block list request, so it is asked once per session;
     * clearRequestFlag clears it only on failure, and reload clears it for a new session.
     */
    private boolean blockListRequested = false;
    /**
     * Created only while null (startSession and startPolling), so repeated calls never stack a
     * second timer; cancelled and nulled by resetTimers, stopSession, and for tickTimer by a
     * successful login.
     */
    private Timer watchdogTimer;
    private Timer tickTimer;
    private static ChatController instance;
    /**
     * Set back to 0 by resetRetryCount.
     */
    private int listRetryElapsed = 0;
    /**
     * Counts down on each -606 login error; the error alert shows only while it is above zero, so
     * at most twice until reload sets it back to 2.
     */
    private byte errorRetries = 2;
    /**
     * Set true by cleanOldCache and cleanOldStorage as soon as they run, and false again by
     * reload.
     */
    private boolean cacheCleanDone = false;
    private boolean storageCleanDone = false;
    private int blockListLoadElapsed = 0;
    private int friendListLoadElapsed = 0;
    private int chatSaveElapsed = 0;
    /**
     * Used as a set: the keys are the listeners, and every value is messageLock because a
     * Hashtable refuses null values.
     */
    private Hashtable timerListeners = new Hashtable();
    /**
     * In this class it serves only as the placeholder value in timerListeners.
     */
    private Object messageLock = new Object();
    /**
     * Time of the last leave-room packet, used in handleRoomMessages to send at most one every
     * 20000 ms.
     */
    private long lastLeaveRoomNotifyTime = 0L;
    /**
     * Lazily created by getDialogs unless setDialogs supplied one first.
     */
    private static DialogManager dialogManager;
    /**
     * Static and package visible; the constructor, copyDatabaseFile and a failed DbUpdateRequest
     * set it.
     */
    static boolean dbUnavailable = false;
    /**
     * Passed as the listener to the socket requests built here and registered as the
     * ResponseDispatcher's default listener in the constructor.
     */
    private ResponseListener handler = new ChatResponseListener(this);
    /**
     * Read by openWordGame, where null means no word was picked.
     */
    DifficultyLevel selectedLevel;

    /**
     * Cancels both timers and moves friend sync, cache clean and push token counters back to fixed
     * offsets; the other counters and flags keep their values.
     */
    public final void resetTimers() {
        if (watchdogTimer != null)
            watchdogTimer.cancel();
        watchdogTimer = null;
        if (tickTimer != null)
            tickTimer.cancel();
        tickTimer = null;
        // 35000 here, while the field starts at 40000.
        friendSyncElapsed = 35000;
        cacheCleanElapsed = 35000;
        // After a reset pushTokenElapsed is pushTokenInterval - 3000, that is 177000 ms, while the initial value is
        // 172000 ms.
        pushTokenElapsed = pushTokenInterval - 3000;
        pollRequestPending = false;
        // Set true again, like at start-up.
        friendSyncPending = true;

        // Only a hint to the VM to collect the dropped timers.
        System.gc();
    }

    /**
     * The load calls fill AppData's static state from storage before anything reads it; the packet
     * source starts only after all of them.
     */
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

        // Started before the listeners are registered at the end of the constructor.
        PacketSource.getInstance().start();

        // Without a database it is unavailable; with one, it counts as unavailable once its last
        // check is over 259200000 ms old, that is 72 hours. Example: checked 80 hours ago gives
        // true, 10 hours ago gives false.
        if (!AppData.hasDrawDb) {
            dbUnavailable = true;
        } else {
            long now = System.currentTimeMillis();
            long diff = now - AppData.drawDbCheckTime;
            if (diff > 259200000L)
                dbUnavailable = true;
            else
                dbUnavailable = false;
        }

        // Keys -1 and -2 are fixed entries that point at images bundled with the application as
        // resource paths.
        AppData.talkImages.put(-1L,
                "resource:///default_talk.png");
        AppData.talkImages.put(-2L,
                "resource:///avatar_tnnguoila.png");
        // Session callbacks come to this object, while responses without their own listener go to
        // handler.
        Session.getInstance().setListener(this);
        ResponseDispatcher.getInstance().setDefaultListener(this.handler);
    }

    /**
     * Null is ignored, since a Hashtable refuses null keys; adding the same listener twice keeps
     * one entry.
     */
    public final void addTimerListener(TimerListener listener) {
        if (listener != null) {
            this.timerListeners.put(listener, this.messageLock);
        }
    }

    /**
     * Synchronized, so two threads calling at once cannot both run the constructor; the first call
     * does all the loading the constructor does.
     */
    public static synchronized ChatController getInstance() {
        if (instance == null) {
            instance = new ChatController();
        }

        return instance;
    }

    /**
     * Nulls every screen field and clears the contact cache callback and the app session; the
     * camera is released first so the device camera is freed before its form is dropped.
     */
    private void releaseScreenState() {
        this.settingsScreen = null;
        this.startupScreen = null;
        this.notificationForm = null;
        this.activationScreen = null;
        this.roomListForm = null;
        this.commentScreen = null;
        this.photoDetailScreen = null;
        this.answerScreen = null;
        this.activationCodeScreen = null;
        this.friendSuggestionsScreen = null;
        this.wordGameForm = null;
        this.roomScreen = null;
        this.contactsScreen = null;
        this.photoScreen = null;
        this.friendSearchForm = null;
        this.aboutForm = null;
        this.profileEditScreen = null;

        if (cameraForm != null) {
            cameraForm.releaseCamera();
        }

        this.cameraForm = null;
        this.friendProfileScreen = null;
        this.currentChatScreen = null;
        this.mapScreen = null;
        this.connectScreen = null;
        this.friendListScreen = null;

        // Clears the contact cache's callback as well, so a dropped screen no longer receives
        // cache updates.
        ContactCache.getInstance().clearCallback();

        AppSession.getSession().clear();

        System.gc();
    }

    /**
     * Returns the manager set through setDialogs, or creates an AlertDialogManager the first time
     * nothing was set.
     */
    public static DialogManager getDialogs() {
        if (dialogManager == null) {
            dialogManager = new AlertDialogManager();
        }

        return dialogManager;
    }

    public static void setDialogs(DialogManager dialogManager) {
        // Null is refused so getDialogs never falls back silently. It creates AlertDialogManager only
        // when nothing was set.
        if (dialogManager == null) {
            throw new NullPointerException();
        }

        ChatController.dialogManager = dialogManager;
    }

    /**
     * Stops the socket worker, the upload client and both timers; unlike resetTimers it leaves
     * every counter and flag as it is.
     */
    public final void stopSession() {
        SocketWorker.getInstance().stop();

        UploadClient.getInstance().stop();

        if (this.watchdogTimer != null) {
            this.watchdogTimer.cancel();
            this.watchdogTimer = null;
        }

        if (this.tickTimer != null) {
            this.tickTimer.cancel();
            this.tickTimer = null;
        }
    }

    /**
     * Runs TickTask at once and then every TICK_INTERVAL ms. It is started after a failed login
     * and stopped by a successful one, so the tick timer runs only between a failed login and the
     * next success.
     */
    private void startPolling() {
        // The task is built on every call, but it is scheduled only when no tick timer exists yet.
        TickTask tickTask = new TickTask(this);
        if (tickTimer == null) {
            tickTimer = new Timer();
            tickTimer.schedule(tickTask,
                    0L, TICK_INTERVAL);
        }
    }

    /**
     * Called after a successful login. The socket worker is registered as a timer listener and
     * reports to this controller, and the watchdog runs at once and then every 3000 ms.
     */
    public final void startSession() {
        ChatController paramChatController = this;
        // The socket worker becomes a key in timerListeners, where the timer tasks can reach it
        // through getTimerListeners.
        addTimerListener(SocketWorker.getInstance());
        SocketWorker.getInstance().setListener(paramChatController);
        SocketWorker.getInstance().start();
        WatchdogTask watchdog = new WatchdogTask(this);
        if (this.watchdogTimer == null) {
            this.watchdogTimer = new Timer();
            this.watchdogTimer.schedule(watchdog,
                    0L, 3000L);
        }
    }

    /**
     * Restarts the list retry wait from zero.
     */
    public final void resetRetryCount() {
        this.listRetryElapsed = 0;
    }

    /**
     * The flag is set before the submit so the watchdog does not send a second poll while this one
     * is out; clearRequestFlag clears it when command 142 answers.
     */
    public final void requestUpdates() {
        this.pollRequestPending = true;
        MessageDispatcher.getInstance().submit(
                MessageFactory.newPollRequest(this.handler));
    }

    /**
     * The outcome returns here as a DbUpdateRequest, to onSuccess or onRequestError.
     */
    public final void requestDbUpdate() {
        DbUpdateRequest dbRequest = new DbUpdateRequest(this);
        ApiRequestQueue.getInstance().enqueue(dbRequest);
    }

    /**
     * Sends the friend sync request with AppData.getPreActive(); the pending flag holds the job
     * back until clearRequestFlag sees command 143.
     */
    public final void requestFriendSync() {
        this.friendSyncPending = true;
        MessageDispatcher.getInstance().submit(
                MessageFactory.newSyncRequest(AppData.getPreActive(),
                        this.handler));
    }

    /**
     * The flag stays set after a success, so the block list is requested once a session.
     */
    public final void requestBlockList() {
        this.blockListRequested = true;
        MessageDispatcher.getInstance().submit(
                MessageFactory.newBlockRequest(this.handler));
    }

    /**
     * Submits only while AppData.isLoaded is false and sets it true either way, so a second call
     * submits nothing until a failed submit or loadContacts clears the flag again.
     */
    public static void submitContacts(byte[] data) {
        if (!AppData.isLoaded) {
            ContactSubmitRequest request = new ContactSubmitRequest(data,
                    getInstance());
            ApiRequestQueue.getInstance().enqueue(request);
        }
        AppData.isLoaded = true;
    }

    /**
     * Mode 1 request; pushTokenSent is set at once, before the answer, and onSuccess or
     * onRequestError then adjusts it by isSync.
     */
    public final void submitPhoneRequest(String value) {
        SubmitTokenRequest request = new SubmitTokenRequest(value, 1, this);
        ApiRequestQueue.getInstance().enqueue(request);
        AppData.pushTokenSent = true;
    }

    /**
     * The same request type as submitPhoneRequest, with an empty value and mode 2.
     */
    public final void requestContactSync() {
        SubmitTokenRequest request = new SubmitTokenRequest("", 2, this);
        ApiRequestQueue.getInstance().enqueue(request);
    }

    /**
     * Logs in with the stored phone and token. Success reaches onSuccess, which starts the
     * session; errors reach onRequestError, which retries through the tick timer or returns to
     * activation.
     */
    public final void requestLogin() {
        StatusEvent status = new StatusEvent(
                AppData.ownPhone, AppData.token, this);
        ApiRequestQueue.getInstance().enqueue(status);
    }

    /**
     * Returns the user to activation: audio, the chat screen and the camera are released first,
     * then the activation screen opens with action 16 and a message, and the session restarts.
     */
    public final void sendCheckIn() {
        if (this.currentChatScreen != null) {
            AudioPlayer.release();
            this.currentChatScreen.release();
        }
        AudioRecorder.reset();
        if (this.cameraForm != null)
            this.cameraForm.releaseCamera();
        Bundle bundle = new Bundle();
        bundle.setAction(16);
        bundle.setFlags(0);
        bundle.put("msg",
                Strings.get(240));
        // getInstance returns this same object when the controller was built through it.
        ChatController paramChatController = getInstance();
        Bundle localBundle2 = bundle;
        paramChatController.showActivation(localBundle2);
        SessionManager.restartSession();
    }

    /**
     * Installs a downloaded drawing database. It first parses the file with pickRandomItems; any
     * exception marks it unreadable, and then no copy is made and both flags report no database.
     * Otherwise the file is copied in 4096-byte blocks to getDrawDbPath and the source is deleted,
     * so the file is moved.
     */
    public static void copyDatabaseFile(String path) {
        // A null or empty path returns without touching either flag.
        if ((path == null) || (path.equals("")))
            return;
        boolean unreadable = false;
        try {
            FileUtils.pickRandomItems(path);
        } catch (IOException ioException) {
            unreadable = true;
        } catch (MissingFileException appException) {
            unreadable = true;
        } catch (Exception e) {
            unreadable = true;
        }
        if (!unreadable) {
            String sourcefile = path;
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
                // Mode 3 is Connector.READ_WRITE, needed because the source is deleted and the
                // destination is created or truncated.
                source = (FileConnection) Connector
                        .open(str1, 3);

                dest = (FileConnection) Connector
                        .open(str2, 3);

                // When the source is missing, no stream is opened and no bytes are written to the
                // destination.
                if (source.exists()) {
                    is = source.openInputStream();
                    if (!dest.exists()) {
                        dest.create();
                    } else {
                        // An existing destination is emptied first, so bytes from a longer old
                        // file cannot remain after the new content.
                        dest.truncate(0L);
                    }
                    os = dest.openOutputStream();
                    byte[] byteArray = new byte[4096];
                    int n;
                    // read returns -1 at the end of the stream; each write copies just the n bytes
                    // read, so a short last block is written exactly.
                    while ((n = is.read(byteArray)) != -1) {
                        os.write(byteArray, 0, n);
                    }
                }
                // Deleting the source after the copy makes this a move; an exception here also
                // sets copyFailed.
                source.delete();
            } catch (Exception e) {
                copyFailed = true;
            } finally {
                // Streams are closed before their connections, and each close has its own try so
                // one failure cannot keep the others open.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    if (source != null) {
                        source.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (dest != null) {
                        dest.close();
                    }
                } catch (IOException e) {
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

    /**
     * Branches on the response's runtime type. Any exception ends the current branch silently, so
     * the steps after the throwing call in that branch do not happen.
     */
    public final void onSuccess(Response response) {
        try {
            // A database check answered: the check time is stamped, and a download is queued
            // depending on whether a database already exists.
            if ((response instanceof DbUpdateRequest)) {
                DbUpdateRequest dbUpdate = (DbUpdateRequest) response;
                if (dbUpdate != null) {
                    AppData.drawDbCheckTime = System
                            .currentTimeMillis();
                    // With a database present, only a newer version is downloaded, and it goes to
                    // the temporary path with UpdateDownloadListener. Example: stored version 3,
                    // server 4, a download; server 3, nothing.
                    if (AppData.hasDrawDb) {
                        if (dbUpdate.getVersion() > AppData.drawDbVersion) {
                            DownloadManager downloads = new DownloadManager();

                            String url = dbUpdate
                                    .getUrl();
                            // drawDbVersion takes the new version as soon as the download is queued,
                            // not when it finishes.
                            AppData.drawDbVersion = dbUpdate
                                    .getVersion();
                            downloads.enqueue(url, "", 102,
                                    100, AppData
                                            .getDrawTmpDbPath(),
                                    new UpdateDownloadListener(
                                            this));
                        }
                    } else {
                        // Without a database, the server's file is downloaded straight to the
                        // database path whatever its version, with InitialDownloadListener.
                        DownloadManager downloads = new DownloadManager();

                        String url = dbUpdate
                                .getUrl();
                        AppData.drawDbVersion = dbUpdate
                                .getVersion();
                        downloads.enqueue(url, "", 102,
                                100, AppData
                                        .getDrawDbPath(),
                                new InitialDownloadListener(
                                        this));
                    }
                }
            } else if ((response instanceof StatusEvent)) {
                AppData.isEnabled = true;
                ChatController paramChatController1 = this;
                // Cancelling the tick timer stops the login retry that startPolling began after a
                // failure.
                if (paramChatController1.tickTimer != null) {
                    paramChatController1.tickTimer.cancel();
                    paramChatController1.tickTimer = null;
                }

                StatusEvent statusEvent = (StatusEvent) response;
                AppData.currentUserId = statusEvent
                        .getUserId();

                // lastActiveTime is in seconds, as TimeFormat reads it.
                AppData.lastActiveTime = statusEvent.getServerTime() / 1000L;
                // messageSequence only moves forward. Example: stored 5000 and server time 4000
                // leaves 5000; server time 6000 stores 6000.
                if (statusEvent.getServerTime() > AppData.messageSequence) {
                    AppData.messageSequence = statusEvent
                            .getServerTime();
                }
                // Stored in seconds, like lastActiveTime.
                AppData.lastCheckTime = (System
                        .currentTimeMillis()
                        / 1000L);
                AppData.userFullName = statusEvent
                        .getFullName();
                AppData.loadActiveLimit();
                AppData.getTimerValue();
                AppData.saveInfo();
                // Marks the data dirty, which syncContactsHash reads to decide whether to submit a
                // changed phone book.
                AppData.isDirty = true;

                ChatController localChatController1 = getInstance();
                localChatController1.startSession();
            } else if ((response instanceof ContactSubmitRequest)) {
                AppData.isLoaded = true;
                ContactSubmitRequest contactSubmit = (ContactSubmitRequest) response;
                byte[] hash = contactSubmit.getRequestBody();
                AppData.contactsHash = FileUtils.encodeBytes(hash);
                AppData.phoneTime = System
                        .currentTimeMillis();
                AppData.savePhone();
                ContactCache.getInstance().queueLoadTalks();
                // the friend list again, to name the friends after the phone book just sent
                ContactCache.getInstance().startFriendListLoad(true);
                // With the phone book on the server, friend sync is no longer held back and its
                // limit drops to 3000 ms.
                this.friendSyncPending = false;
                this.friendSyncInterval = 3000;
            } else if ((response instanceof ProfileRequest)) {
                ProfileRequest profileRequest = (ProfileRequest) response;
                UserInfo userInfo = profileRequest.getProfile();

                if (userInfo != null) {
                    long idx = userInfo.getUid();
                    AppData.talkImages.put(idx, userInfo
                            .getAvatar());
                    AppData.chatCache.remove(idx);
                    BaseForm form = TaskQueue.getInstance().getCurrentForm();
                    if (form != null) {
                        form.refreshContent();
                    }
                }
            } else if ((response instanceof SubmitTokenRequest)) {
                SubmitTokenRequest contactSyncRequest = (SubmitTokenRequest) response;
                if (contactSyncRequest.isSync()) {
                    AppData.pushTokenSent = true;
                } else {
                    AppData.pushTokenSent = false;
                }
            }
        } catch (Exception e) {
        }
    }

    public final void onFailure(Response response) {
    }

    /** A re-login was refused with 2003: back to activation, as for a refused login. */
    public final void onSessionLost() {
        sendCheckIn();
    }

    /** The server closed the chat socket for good (-16): end the session. */
    public final void onStop() {
        stopSession();
    }

    /**
     * Branches on the failed response's type; as in onSuccess, an exception ends the current
     * branch silently.
     */
    public final void onRequestError(Response response) {
        try {
            if ((response instanceof StatusEvent)) {
                StatusEvent statusEvent = (StatusEvent) response;
                int errorCode = statusEvent.getErrorCode();
                // -606: the alert shows only while errorRetries is above zero, but the app is
                // disabled and the tick timer restarts the login either way.
                if (errorCode == -606) {
                    if (this.errorRetries > 0) {
                        getDialogs().showAlert(
                                Strings.get(84),
                                Strings
                                        .get(36),
                                AlertType.ERROR, null);
                        this.errorRetries = (byte) (this.errorRetries - 1);
                        this.loginRetryElapsed = 0;
                    }
                    AppData.isEnabled = false;
                    ChatController chatController1 = getInstance();
                    chatController1.startPolling();

                    return;
                }
                // Codes 2003, 2001, 2004 and 2007 take the user back to activation with the same
                // steps as sendCheckIn.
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
                    Bundle bundle = new Bundle();
                    bundle.setAction(16);
                    bundle.setFlags(0);
                    bundle.put("msg",
                            Strings.get(240));
                    ChatController paramChatController = getInstance();
                    Bundle localBundle2 = bundle;
                    paramChatController
                            .showActivation(localBundle2);
                    SessionManager.restartSession();
                } else {
                    AppData.isEnabled = false;
                    ChatController chatController2 = getInstance();
                    chatController2.startPolling();
                }
            } else if ((response instanceof ContactSubmitRequest)) {
                int errorCode = response.getErrorCode();
                // Error 21 is handled like a success: talks are loaded, the list counts as loaded,
                // an open contacts screen is told, and phoneTime is stamped.
                if (errorCode == 21) {
                    ContactCache.getInstance().queueLoadTalks();
                    AppData.isLoaded = true;
                    if (this.contactsScreen != null) {
                        this.contactsScreen.onEmptyQuery();
                    }
                    AppData.phoneTime = System.currentTimeMillis();
                    AppData.savePhone();
                } else {
                    // Clearing isLoaded and phoneTime lets submitContacts send the phone book
                    // again on a later try.
                    AppData.isLoaded = false;
                    AppData.phoneTime = 0L;
                    AppData.savePhone();
                    if (this.contactSubmitRetries < 4) {
                        this.contactSubmitRetries += 1;
                    } else {
                        this.contactSubmitRetries = 0;
                    }
                    // contactSubmitRetries goes 1, 2, 3, 4 on successive failures and then wraps
                    // to 0. That gives contactSubmitInterval = 10000 + 5000*n: 15000, 20000, 25000, 30000,
                    // then back to 10000 on the fifth failure.
                    this.contactSubmitInterval = (this.contactSubmitBaseInterval + 5000
                            * this.contactSubmitRetries);
                }
                // Either outcome of a contact submit lets friend sync run, with a 3000 ms limit.
                this.friendSyncPending = false;
                this.friendSyncInterval = 3000;
            } else if ((response instanceof ProfileRequest)) {
                // Removing the chatCache placeholder lets a later message from this sender request
                // the profile again.
                ProfileRequest profileRequest = (ProfileRequest) response;
                long idx = profileRequest.getUserId();
                AppData.chatCache.remove(idx);
            } else if ((response instanceof SubmitTokenRequest)) {
                SubmitTokenRequest contactSyncRequest = (SubmitTokenRequest) response;
                // Only a failed sync request clears pushTokenSent; a failed non-sync request
                // leaves it as it was.
                if (contactSyncRequest.isSync()) {
                    AppData.pushTokenSent = false;
                }
            } else if ((response instanceof DbUpdateRequest)) {
                dbUnavailable = true;
            }
        } catch (Exception e) {
        }
    }

    public final void reloadRoomScreen() {
        if (this.roomScreen != null)
            this.roomScreen.reload();
    }

    /**
     * Handles room messages one by one, in three cases: the user's own message in the selected
     * room, another member's message in the selected room, and a message for any other room.
     * Synchronized with handleChatMessages, so the two never run at once.
     */
    public final synchronized void handleRoomMessages(
            ObjectList messages) {
        int i = messages.size();
        for (int j = 0; j < i; j++) {
            ChatMessage incoming = (ChatMessage) messages
                    .get(j);
            long ownId = incoming.getOwnId();
            long roomId = incoming.getToId();
            String layoutString = incoming.getLayoutString();





            // For the user's own messages only -213 in the selected room matters: it shows an
            // alert whose LeaveRoomListener gets the selected id and the room id.
            if (ownId == AppData.currentUserId) {
                long idx = AppData.getSelectedChatId();
                if (idx == roomId) {
                    if ((incoming.getMessageType() == -213)) {
                        // The text is Strings.get(346) plus the thumb URL, with Strings.get(347)
                        // and the layout string appended only when the layout string is not empty.
                        String leaveReason = new StringBuffer()
                                .append(Strings.get(346))
                                .append(
                                        incoming.getThumbUrl()).toString();
                        if (!incoming.getLayoutString().equals("")) {
                            leaveReason = new StringBuffer()
                                    .append(leaveReason)
                                    .append(
                                            Strings.get(347))
                                    .append(
                                            incoming.getLayoutString())
                                    .toString();
                        }
                        ChatController.getDialogs().showAlert(
                                Strings.get(175), leaveReason,
                                AlertType.INFO, new LeaveRoomListener(this,
                                        idx, roomId));
                    }
                }
            } else if (AppData.getSelectedChatId() == roomId) {
                // From another member, -213 is turned into -212 and so is treated like -212 below.
                if (incoming.getMessageType() == -213) {
                    incoming.setMessageType(-212);
                }
                // Types -212 and -211 are added to the history only while AppData.isScanning is
                // set; all other types are always added.
                if (((incoming.getMessageType() != -212)
                        && (incoming.getMessageType() != -211))
                        || AppData.isScanning) {
                    String roomName = AppData.getSelectedName();
                    ChatHistory history = ChatStore.getInstance().loadChat(
                            AppData.getSelectedChat());
                    if (history != null) {
                        if (ChatScreen.isReceiveEnabled()) {
                            history.addMessage(incoming);
                        }
                        if ((this.currentChatScreen != null)
                                && (ChatScreen.isReceiveEnabled())) {
                            this.currentChatScreen.scrollToLatest();
                        }
                        // Only types other than -211 and -212 update the room's talk row.
                        if ((incoming.getMessageType() != -211)
                                && (incoming.getMessageType() != -212)) {
                            Talk newTalk = new Talk();
                            newTalk.setId(roomId);
                            newTalk.setName(roomName);
                            // The layout string wins; without one, -208, -205, -204 and -209 get
                            // fixed texts, and any other type leaves the row's text unset.
                            if ((layoutString != null) && (layoutString.length() > 0)) {
                                newTalk.update(layoutString, incoming
                                        .getMsgId());
                            } else if (incoming.getMessageType() == -208) {
                                newTalk.update("Bạn nhận 1 game.",
                                        incoming.getMsgId());
                            } else if (incoming.getMessageType() == -205) {
                                newTalk.update(
                                        Strings.get(269),
                                        incoming.getMsgId());
                            } else if ((incoming.getMessageType() == -204)
                                    || (incoming.getMessageType() == -209)) {
                                newTalk.update(
                                        Strings.get(119),
                                        incoming.getMsgId());
                            }
                            // The server's millisecond timestamp is stored in seconds.
                            newTalk.setSize(incoming
                                    .getTimestamp() / 1000L);
                            ContactCache.getInstance()
                                    .addTalk(newTalk);
                        }
                    }
                }
            } else {
                // leave rooms that are not open or have been idle for two minutes
                if (AppData.getPlayingChatId() != roomId
                        || System.currentTimeMillis() - AppData.roomJoinTime > 120000L) {
                    // The playing room is forgotten only when this message is for it, that is,
                    // when it has been idle for more than two minutes.
                    long now = System.currentTimeMillis();
                    if (AppData.getPlayingChatId() == roomId) {
                        AppData.setPlayingChat(null);
                    }
                    // A leave packet goes out at most every 20000 ms over all rooms. Example: the
                    // last one 15000 ms ago means no packet now, and this message is still
                    // dropped.
                    if (now - this.lastLeaveRoomNotifyTime > 20000L) {
                        MessageDispatcher.getInstance().submit(
                                MessageFactory.newLeaveRoom(roomId, null));
                        this.lastLeaveRoomNotifyTime = now;
                    }
                    // This message is skipped; the rest of this batch is still processed.
                    continue;
                }
                if (incoming.getMessageType() == -213) {
                    incoming.setMessageType(-212);
                }
                ChatHistory history;
                // As for the selected room, -211 and -212 pass only while scanning, and the
                // history is loaded only after the type passes; no talk row is updated here.
                if ((((incoming.getMessageType() != -212)
                        && (incoming.getMessageType() != -211))
                        || AppData.isScanning)
                        && (history = ChatStore.getInstance().loadChat(
                        AppData.getPlayingChat())) != null) {
                    if (ChatScreen.isReceiveEnabled()) {
                        history.addMessage(incoming);
                    }
                    if ((this.currentChatScreen != null)
                            && (ChatScreen.isReceiveEnabled())) {
                        this.currentChatScreen.scrollToLatest();
                    }
                }
            }
        }
    }

    /**
     * Handles direct messages. The user's own -208 messages, and own -205 messages in state -24,
     * mark the stored copy delivered. Other own messages are skipped, and each message from
     * someone else updates the sender's talk row and history and may alert. After the batch,
     * counts are recounted and the open screens redrawn.
     */
    public final synchronized void handleChatMessages(
            ObjectList messages) {
        int i = messages.size();
        for (int j = 0; j < i; j++) {
            ChatMessage incoming = (ChatMessage) messages.get(j);
            String layoutString = incoming.getLayoutString();
            long senderId = incoming.getOwnId();
            // Own messages of any type but -208 and -205 are skipped; an own -205 in a state other
            // than -24 passes this check and takes the else branch below.
            if ((senderId == AppData.currentUserId)
                    && (incoming.getMessageType() != -208)
                    && (incoming.getMessageType() != -205))
                continue;
            if ((senderId == AppData.currentUserId)
                    && ((incoming.getMessageType() == -208)
                    || ((incoming.getMessageType() == -205) && (incoming
                    .getState() == -24)))) {
                // own game message: mark it as delivered
                long toId = incoming.getToId();
                long msgId = incoming.getMsgId();
                // The talk row's timestamp takes the message id and its order becomes 4.
                Talk ownTalk = ContactCache.getInstance().getTalk(toId);
                if (ownTalk != null) {
                    ownTalk.setTimestamp(msgId);
                    ownTalk.setOrder(4);
                }
                ChatHistory ownHistory = ChatStore.getInstance().getChat(toId);
                boolean found = false;
                if (incoming.getMessageType() == -208) {
                    // -208 also sets the talk's state to -2 in AppData.
                    AppData.updateTalkState(incoming.getToId(), -2);
                }
                if (ownHistory != null) {
                    int k = 0;
                    // Searches the in-memory history for the first message with this id; only a
                    // -208 or -205 match is set to state -32 and counts as found.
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
                }
                // When the message is not in memory, ChatStore applies state -32 by message id
                // instead.
                if (!found) {
                    ChatStore.getInstance().handleEvent(incoming.getMsgId(), -32);
                }
                if (TaskQueue.getInstance().getCurrentForm() != null) {
                    TaskQueue.getInstance().getCurrentForm().refreshContent();
                }
            } else {
                // Messages from ignored senders are dropped before any row, history or alert
                // changes.
                if (ContactCache.getInstance().isIgnored(senderId)) {
                    continue;
                }
                PhoneFriend contact = ContactCache.getInstance()
                        .getTalkContact(senderId);
                // A contact whose number is 0 takes the name the sender sent.
                if ((contact != null)
                        && (contact.getNumber() == 0L)) {
                    contact.setName(incoming.getSenderName());
                }
                Talk newTalk = new Talk();
                newTalk.setId(senderId);


                String senderName = incoming.getSenderName();

                newTalk.setName(senderName);
                if ((layoutString == null) || (layoutString.equals(""))) {
                    if (incoming.getMessageType() == -208) {
                        newTalk.update("Bạn nhận 1 game.",
                                incoming.getMsgId());
                    } else if (incoming.getMessageType() == -205) {
                        newTalk.update(
                                Strings.get(269),
                                incoming.getMsgId());
                    } else if ((incoming.getMessageType() == -204)
                            || (incoming.getMessageType() == -209)) {
                        newTalk.update(
                                Strings.get(119), incoming
                                        .getMsgId());
                    }
                } else {
                    newTalk.update(layoutString, incoming
                            .getMsgId());
                }
                // Chat rows keep seconds, as sent messages do; the server's times are in milliseconds.
                newTalk.setSize(incoming.getTimestamp() / 1000L);
                // For a chat that is not open, the priority counts up from the existing row.
                // Example: an existing row at 3 gives 4, and a new sender gives 1; the open chat's
                // row gets no priority set here.
                if (AppData.getCurrentChatId() != senderId) {
                    Talk talk = ContactCache.getInstance().getTalk(
                            senderId);
                    if (talk != null) {
                        int priority = talk.getPriority();
                        priority += 1;
                        newTalk.setPriority(priority);
                    } else {
                        newTalk.setPriority(1);
                    }
                }
                ContactCache.getInstance().addTalk(newTalk);

                ChatHistory history = ChatStore.getInstance().loadChat(
                        newTalk);

                // Without a history the message is neither stored nor alerted, and no profile is
                // requested.
                if (history == null) {
                    continue;
                }
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - AppData.lastAlertTime;
                // alert at most once every 15 seconds
                boolean shouldProcess = (timeDiff <= 15000L)
                        && (timeDiff >= 0L);

                // messageCount is 1, allowing an alert, when the last alert was over 15000 ms ago
                // or the clock went back (a negative difference). Example: 10000 ms ago gives 0,
                // 20000 ms ago gives 1.
                int messageCount = shouldProcess ? 0 : 1;
                // A chat that is not open saves the message to storage, while the open chat adds
                // it to the history it shows and scrolls down.
                if (AppData.getCurrentChatId() != senderId) {
                    history.saveMessage(incoming);

                    if (AppData.vibrateOn) {
                        if (messageCount != 0) {
                            VibratorHelper.getInstance().vibrate();
                            AppData.lastAlertTime = currentTime;
                        }
                    }
                    if (AppData.soundOn) {
                        if (messageCount != 0) {
                            TaskQueue.getInstance().playSound(300);
                            AppData.lastAlertTime = currentTime;
                        }
                    }
                } else {
                    history.addMessage(incoming);

                    if (this.currentChatScreen != null) {
                        this.currentChatScreen.scrollToLatest();
                        // In the open chat, vibration and sound also need AppData.allowGps to be
                        // set.
                        if (AppData.allowGps) {
                            if (AppData.vibrateOn) {
                                if (messageCount != 0) {
                                    VibratorHelper.getInstance().vibrate();
                                    AppData.lastAlertTime = currentTime;
                                }
                            }
                            if (AppData.soundOn) {
                                if (messageCount != 0) {
                                    TaskQueue.getInstance().playSound(300);
                                    AppData.lastAlertTime = currentTime;
                                }
                            }
                        }
                    }
                }

                // chatCache holds a null placeholder while a profile request is pending, so one
                // sender triggers one request. onSuccess and onRequestError remove the placeholder, so
                // a later message can ask again.
                if ((!AppData.talkImages.contains(senderId))
                        && (!AppData.chatCache.contains(senderId))) {
                    ProfileRequest getProfileInfo = new ProfileRequest(
                            senderId, this);
                    ApiRequestQueue.getInstance().enqueue(getProfileInfo);
                    AppData.chatCache.put(senderId, null);
                }
            }
        }

        // The screens are redrawn once per batch, not per message: the room screen when present,
        // otherwise the open chat, and a current contacts screen as well.
        ContactCache.getInstance().recountSizes();
        ContactCache.getInstance().flushPending();
        if (this.roomScreen != null) {
            this.roomScreen.reload();
        } else {
            if (this.currentChatScreen != null) {
                this.currentChatScreen.refreshView();
            }
        }

        if ((TaskQueue.getInstance().getCurrentForm() instanceof ContactsScreen)) {
            ((ContactsScreen) TaskQueue.getInstance().getCurrentForm()).refreshView();
        }
    }

    /**
     * Runs the phone-book read on a minimum-priority thread so it competes less with the interface
     * thread.
     */
    public final void startLoadContacts() {
        Thread thread = new ContactSyncThread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Reads every contact list into a table keyed by the parsed phone number. A list that fails to
     * open or read is skipped and the next one is tried, and the finally block closes each opened
     * list.
     */
    private static LongHashtable loadPhoneContacts() {
        PIM pim = PIM.getInstance();
        String[] list = pim.listPIMLists(PIM.CONTACT_LIST);
        LongHashtable names = new LongHashtable();
        PIMList pimList = null;
        LogUtil.currentTime();

        for (int i = 0; i < list.length; i++)
            try {
                pimList = pim.openPIMList(PIM.CONTACT_LIST,
                        PIM.READ_ONLY, list[i]);
                Enumeration items = pimList.items();
                while (items.hasMoreElements()) {
                    String name;
                    String number;
                    try {
                        Contact contact = (Contact) items.nextElement();
                        // Only the first value of each is read. A contact missing either field throws and
                        // is skipped.
                        name = contact.getString(Contact.FORMATTED_NAME, 0);
                        number = contact.getString(Contact.TEL, 0);
                    } catch (Exception e) {
                        continue;
                    }

                    long phoneId = StringUtil.parsePhoneNumber(number);
                    // On a repeated number, the first name read is kept.
                    if (!names.containsKey(phoneId))
                        names.put(phoneId, name);
                }
            } catch (PIMException e) {
            } catch (Exception e) {
            } finally {
                if (pimList != null) {
                    try {
                        pimList.close();
                    } catch (PIMException e) {
                    }
                    pimList = null;
                }
            }
        return names;
    }

    /**
     * Marks the phone book unsynced and saved before reading it, so a failed read leaves the app
     * due to submit again. A SecurityException, for example when contact access is refused, marks
     * the cache's phone book as failed.
     */
    public final void loadContacts() {
        AppData.phoneTime = 0L;
        AppData.isLoaded = false;
        AppData.savePhone();
        this.friendSyncPending = true;
        LongHashtable phoneBook = null;
        boolean failed = false;
        try {
            phoneBook = loadPhoneContacts();
        } catch (SecurityException e) {
            failed = true;
        } catch (Exception e) {
            failed = true;
        }
        // A failed read leaves phoneBook null, and then the cache's existing phone book stays.
        if (phoneBook != null) {
            ContactCache.getInstance().setPhoneBook(phoneBook);
        }
        if (failed) {
            ContactCache.getInstance().markPhoneBookFailed(true);
        }
    }

    // binary search for the position that keeps the vector sorted
    private static int findInsertIndex(Vector sorted,
                                       int low, int high, String key) {
        // Returns an index from low to high + 1, or -1 when the range is empty (low > high). Keys
        // compare as strings, so "10" sorts before "9".
        int i = -1;
        int k;
        for (; ; ) {
            if (low > high) {
                return i;
            }
            if (high == low) {
                String element = (String) sorted.elementAt(low);
                String tmp = element;
                k = key.compareTo(tmp);

                if (k <= 0) {
                    i = low;
                } else {
                    i = low + 1;
                }

                return i;
            } else if (high - low > 1) {
                int j = (low + high) / 2;
                String element = (String) sorted.elementAt(j);
                String tmp = element;
                k = key.compareTo(tmp);

                if (k < 0) {
                    high = j;
                } else {
                    // An equal key returns j + 1, placing it after the match.
                    if (k <= 0) {
                        return j + 1;
                    }
                    low = j + 1;
                }
            } else {
                String element = (String) sorted.elementAt(low);
                String tmp = element;
                k = key.compareTo(tmp);

                if (k <= 0) {
                    return low;
                }
                element = (String) sorted.elementAt(high);
                tmp = element;
                k = key.compareTo(tmp);

                if (k <= 0) {
                    return high;
                }
                return high + 1;
            }
        }
    }

    /**
     * Builds the body for a contact submit: the phone-book numbers sorted as strings, written as a
     * JSON array of quoted strings and deflated. Sorting makes the same phone book give the same
     * bytes, and so the same hash, whatever order the table yields its keys in. Returns null when
     * any exception or OutOfMemoryError occurs.
     */
    private byte[] buildContactsJson() {
        LogUtil.currentTime();
        byte[] body = null;
        // The phone book is locked for the whole build and unlocked after the synchronized block;
        // every exception is caught inside, so the unlock is reached.
        ContactCache.getInstance().setPhoneBookLocked(true);
        LongHashtable contactClone = ContactCache.getInstance()
                .getPhoneBook();
        synchronized (contactClone) {
            Vector ids = new Vector();
            // An empty phone book gives the two-character array "[]".
            if (contactClone.count() > 0) {
                CipherHelper keys = contactClone.keys();
                // The first key goes straight in, so findInsertIndex never sees an empty vector.
                long id = keys.nextKey();
                ids.addElement(Long.toString(id));
                while (keys.hasMoreElements()) {
                    id = keys.nextKey();
                    String idText = Long.toString(id);
                    int j = findInsertIndex(ids,
                            0, ids.size() - 1, idText);
                    ids.insertElementAt(idText, j);
                }
            }

            ByteArrayOutputStream text = null;
            DataOutputStream textOut = null;
            ByteArrayOutputStream deflated = null;
            DeflaterOutput deflater = null;
            try {
                text = new ByteArrayOutputStream();
                textOut = new DataOutputStream(
                        text);
                deflated = new ByteArrayOutputStream();
                deflater = new DeflaterOutput(
                        deflated);
                textOut.write("[".getBytes("UTF-8"));
                for (int k = 0; k < ids.size(); k++) {
                    String id = (String) ids
                            .elementAt(k);
                    if (id != null) {
                        textOut.write("\"".getBytes("UTF-8"));
                        textOut.write(id.getBytes("UTF-8"));
                        textOut.write("\"".getBytes("UTF-8"));
                        // The comma is left out after the last index, so the array has no trailing
                        // comma.
                        if (k != ids.size() - 1) {
                            textOut.write(",".getBytes("UTF-8"));
                        }
                    }
                    // Text is handed to the deflater in chunks of about 5120 bytes, so the
                    // uncompressed copy never grows with the whole list.
                    if (text.size() >= 5120) {
                        deflater.write(text
                                .toByteArray());
                        text
                                .reset();
                        deflater.flush();
                    }
                }
                textOut.write("]".getBytes("UTF-8"));
                if (text.size() > 0) {
                    deflater.write(text
                            .toByteArray());
                    text
                            .reset();
                    deflater.flush();
                }
                // The deflate must be finished before deflated is read, or the compressed stream
                // would be incomplete.
                deflater.finishDeflate();

                body = deflated
                        .toByteArray();
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            } finally {
                if (deflater != null) {
                    try {
                        deflater.close();
                    } catch (IOException e) {
                    }
                }
                if (deflated != null) {
                    try {
                        deflated.close();
                    } catch (IOException e) {
                    }
                }
                if (textOut != null) {
                    try {
                        textOut.close();
                    } catch (IOException e) {
                    }
                }
                if (text != null) {
                    try {
                        text.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        ContactCache.getInstance().setPhoneBookLocked(false);
        return body;
    }

    /**
     * Compares the encoded body with the stored contactsHash. A changed list is submitted when
     * AppData.isDirty is set and otherwise kept in the cache for later; the cache's pending
     * changes are committed in every case.
     */
    public final void syncContactsHash() {
        byte[] body = buildContactsJson();
        String md5 = FileUtils.encodeBytes(body);

        if (!md5.equals(AppData.contactsHash)) {
            if (AppData.isDirty) {
                submitContacts(body);
            } else {
                ContactCache.getInstance().setCachedBytes(
                        body);
            }
        } else {
            // An unchanged list is synced: it refreshes phoneTime and shortens the poll delay to
            // 5000 ms.
            AppData.isLoaded = true;
            AppData.phoneTime = System.currentTimeMillis();
            AppData.savePhone();
            this.friendSyncPending = false;
            this.friendSyncInterval = 5000;
        }
        ContactCache.getInstance().commitPending();
    }

    /**
     * Pops the last pushed bundle and opens the screen its action names; an empty back stack is
     * cleared.
     */
    public final void routeBackStack() {
        Bundle bundle = MessageSender.pop();

        if (bundle != null) {
            int action = bundle.getAction();
            // Action 10 is tested by a separate if, but no later case matches 10, so only one
            // screen opens per pop.
            if (action == 10) {
                showFriendsScreen1(bundle);
            }
            if (action == 2) {
                showChatScreen(bundle);
            } else if (action == 7) {
                showPhotoScreen(bundle);
            } else if (action == 8) {
                showFriendsScreen2(bundle);
            } else if (action == 13) {
                showFriendList3(bundle);
            } else if (action == 3) {
                openFriendChat(bundle);
            } else if (action == 14) {
                showContactScreen(bundle);
            } else if (action == 1) {
                // Actions 1 and 16 both open the activation screen.
                showActivation(bundle);
            } else if (action == 16) {
                Bundle localBundle2 = bundle;
                ChatController localChatController = this;
                localChatController.showActivation(localBundle2);
            } else if (action == 17) {
                showMainScreen2();
            } else if (action == 18) {
                showFriendListScreen(bundle);
            } else if (action == 6) {
                showFriendProfile(bundle);
            } else if (action == 20) {
                showFriendSearch(bundle);
            } else if (action == 22) {
                showFriendsScreen3(bundle);
            } else if (action == 24) {
                showPhotoDetail(bundle);
            } else if (action == 26) {
                showPhotoDetailMode(bundle);
            } else if (action == 25) {
                showMapScreen(bundle);
            } else if (action == 27) {
                showNotificationForm(bundle);
            } else if (action == 28)
                showRoomList(bundle);
        } else {
            MessageSender.clear();
        }
    }

    /**
     * Each show method releases every screen first, then builds its own screen and lays it out;
     * most also hint a collection afterwards.
     */
    public final void showNotificationForm(Bundle bundle) {
        releaseScreenState();
        this.notificationForm = new NotificationForm(bundle);
        this.notificationForm.layout();
    }

    public final void showMapScreen(Bundle bundle) {
        releaseScreenState();
        this.mapScreen = new MapScreen(bundle);
        this.mapScreen.layout();
    }

    public final void showCommentScreen(Bundle bundle) {
        releaseScreenState();
        this.commentScreen = new CommentScreen(bundle);
        this.commentScreen.layout();
    }

    public final void showPhotoDetail(Bundle bundle) {
        releaseScreenState();
        this.photoDetailScreen = new PhotoDetailScreen(bundle,
                false);
        this.photoDetailScreen.layout();
    }

    public final void showRoomList(Bundle bundle) {
        releaseScreenState();
        this.roomListForm = new RoomListForm(bundle);
        this.roomListForm.layout();
    }

    public final void showPhotoDetailMode(Bundle bundle) {
        releaseScreenState();
        this.photoDetailScreen = new PhotoDetailScreen(bundle,
                true);
        this.photoDetailScreen.layout();
    }

    /**
     * Mode 1 here, while openWordGame builds the same form with mode 2 and a picked word.
     */
    public final void showWordGame(Bundle bundle) {
        releaseScreenState();
        this.wordGameForm = new WordGameForm(bundle, 1);
        this.wordGameForm.refresh();
        this.wordGameForm.layout();
    }

    public final void showPhotoScreen(Bundle bundle) {
        releaseScreenState();
        this.photoScreen = new PhotoScreen(bundle);
        this.photoScreen.layout();
        System.gc();
    }

    /**
     * Builds a ProfileEditScreen.
     */
    public final void showContactScreen(Bundle bundle) {
        releaseScreenState();
        this.profileEditScreen = new ProfileEditScreen(bundle);
        this.profileEditScreen.layout();
        System.gc();
    }

    public final void showFriendSearch(Bundle bundle) {
        releaseScreenState();
        this.friendSearchForm = new FriendSearchForm(bundle);
        this.friendSearchForm.layout();
        System.gc();
    }

    /**
     * Builds the ActivationCodeScreen.
     */
    public final void showActivation2(Bundle bundle) {
        releaseScreenState();
        this.activationCodeScreen = new ActivationCodeScreen(
                bundle);
        this.activationCodeScreen.layout();
        System.gc();
    }

    public final void showActivation(Bundle bundle) {
        releaseScreenState();
        this.activationScreen = new ActivationScreen(bundle);
        this.activationScreen.layout();
        System.gc();
    }

    /**
     * Builds the FriendSuggestionsScreen.
     */
    public final void showFriendList3(Bundle bundle) {
        releaseScreenState();
        this.friendSuggestionsScreen = new FriendSuggestionsScreen(bundle);
        this.friendSuggestionsScreen.layout();
        System.gc();
    }

    public final void showStartupScreen() {
        releaseScreenState();
        this.startupScreen = new StartupScreen();
        this.startupScreen.layout();
        System.gc();
    }

    /**
     * Acts only while the startup screen is the one held.
     */
    public final void startStartup() {
        if (this.startupScreen != null) {
            this.startupScreen.startup();
        }
    }

    /**
     * The three friend screens differ only in the mode passed to FriendScreen; the bundle is not
     * read.
     */
    public final void showFriendsScreen2(Bundle bundle) {
        releaseScreenState();
        this.roomScreen = new FriendScreen(2);
        this.roomScreen.layout();
        System.gc();
    }

    public final void showFriendsScreen1(Bundle bundle) {
        releaseScreenState();
        this.roomScreen = new FriendScreen(1);
        this.roomScreen.layout();
        System.gc();
    }

    public final void showFriendsScreen3(Bundle bundle) {
        releaseScreenState();
        this.roomScreen = new FriendScreen(3);
        this.roomScreen.layout();
        System.gc();
    }

    public final void showActivationDefault(Bundle bundle) {
        showActivation(bundle);
    }

    /**
     * Recounts the contact cache, then opens FriendScreen mode 1 with a fresh bundle of action 10
     * and flags 112.
     */
    public final void restartToMain(Bundle bundle) {
        Bundle mainBundle = new Bundle();
        ContactCache.getInstance().recountSizes();
        mainBundle.setAction(10);
        mainBundle.setFlags(112);
        showFriendsScreen1(mainBundle);
    }

    /**
     * Builds a ContactsScreen.
     */
    public final void showChatScreen(Bundle bundle) {
        releaseScreenState();
        this.contactsScreen = new ContactsScreen(bundle);
        this.contactsScreen.layout();
        System.gc();
    }

    public final void showAnswer(ChatMessage data,
                                 JpegWriter info, Bundle bundle) {
        releaseScreenState();
        this.answerScreen = new AnswerScreen(data, info,
                bundle);
        this.answerScreen.layout();
        System.gc();
    }

    public final void showMainScreen2() {
        releaseScreenState();
        this.connectScreen = new ConnectScreen();
        this.connectScreen.layout();
        System.gc();
    }

    public final void showFriendListScreen(Bundle bundle) {
        releaseScreenState();
        this.friendListScreen = new FriendListScreen(bundle);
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

    /**
     * Loads the game's word levels from the drawing database. On success a picker opens with a
     * WordPickListener for this bundle and friend; on any failure an alert shows, one text while
     * the database is absent and another while it exists but cannot be read, and the open chat
     * screen is told.
     */
    public final void startWordPick(Bundle bundle,
                                    SessionBase friend) {
        DifficultyLevel[] levels = null;
        try {
            levels = FileUtils.pickRandomItems(AppData.getDrawDbPath());
        } catch (IOException e) {
        } catch (MissingFileException appException) {
        } catch (Exception e) {
        }
        if (levels != null) {
            WordPickScreen picker = new WordPickScreen(levels);
            picker.setListener(new WordPickListener(this, bundle, friend));
            picker.layout();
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
    final void openWordGame(Bundle bundle, SessionBase friend) {
            if (this.selectedLevel != null) {
                MessageSender.push(bundle);
                releaseScreenState();
                Bundle gameBundle = new Bundle();
                gameBundle.put("word", this.selectedLevel);
                gameBundle.put("friend", friend);
                this.wordGameForm = new WordGameForm(gameBundle, 2);
                this.wordGameForm.refresh();
                this.wordGameForm.layout();
            } else {
                if ((this.currentChatScreen != null) && (bundle != null)) {
                    this.currentChatScreen.onLoadFailed();
                }
            }
    }

    /**
     * Opens a chat only for a friend with a non-zero id and a non-empty name; the contact cache's
     * name for that id comes first, and the friend's own name is used when the cache gives an
     * empty one.
     */
    public final boolean openFriendChat(
            Bundle bundle) {
        boolean opened = false;
        if (bundle != null) {
            SessionBase friend = (SessionBase) bundle.get("FRIEND");
            if ((friend != null) && (friend.getId() != 0L)
                    && (!friend.getName().equals(""))) {
                long friendId = friend.getId();
                String name = ContactCache.getInstance().getContactName(
                        friendId);
                if (name.equals("")) {
                    name = friend.getName();
                }
                if ((name != null) && (!name.equals(""))) {
                    // Screens are released before the ChatScreen is built, so a failed construction
                    // leaves no screen referenced and returns false.
                    releaseScreenState();
                    try {
                        this.currentChatScreen = new ChatScreen(bundle);
                        this.currentChatScreen.layout();
                        opened = true;
                    } catch (Exception chatException) {
                        opened = false;
                    }
                }
            }
        }
        return opened;
    }

    public final void showFriendProfile(Bundle bundle) {
        releaseScreenState();
        this.friendProfileScreen = new FriendProfileScreen(
                bundle);
        this.friendProfileScreen.layout();
        System.gc();
    }

    /**
     * The camera form is the only screen here released with releaseCamera when the next screen
     * opens.
     */
    public final void showCamera(Bundle bundle) {
        releaseScreenState();
        this.cameraForm = new CameraForm(bundle);
        this.cameraForm.layout();
    }

    /** Opens the screen a bundle names; 23 is the camera. */
    public final void openScreen(Bundle bundle) {
        if (bundle.getAction() == 23) {
            showCamera(bundle);
        }
    }

    /**
     * Sends a picture from the phone's gallery to the friend: the chat's bundle goes on the back
     * stack and the phone's file picker opens; GalleryPickListener sends the choice and opens the
     * chat again.
     */
    public final void sendAttachment(Bundle bundle, SessionBase friend) {
        MessageSender.push(bundle);
        new FileSelectScreen(new GalleryPickListener(this, friend)).show();
    }

    /**
     * Sets updateChecked at once, before any answer, and queues a Request wrapped around a
     * FriendListCallback.
     */
    public final void requestUpdateCheck() {
        AppData.updateChecked = true;
        FriendListCallback getFriendList = new FriendListCallback(
                this);
        Request req = new Request(getFriendList);
        ApiRequestQueue.getInstance().enqueue(req);
    }

    /**
     * Decides what to show for a finished update request: an update offer when the version and URL
     * qualify, a remove-file prompt for automatic checks with a positive status, or a plain alert
     * for a manual check with nothing to offer.
     */
    public final void handleRequest(Request req,
                                    boolean automatic) {
        String gotoUrl = req.getUrl();
        double version = 0.0D;
        try {
            version = Double.parseDouble(req.getVersion());
        } catch (NumberFormatException localNumberFormatException) {
        }
        // Parse failures leave version at 0, which skips the update branch. An update is offered only
        // above version 1.7 and only for a .jad or .jar URL.
        if (version > 1.7D && (gotoUrl != null)
                && ((gotoUrl.indexOf(".jad") > 0) || (gotoUrl.indexOf(".jar") > 0))) {
            String title = req.getTitle();
            String versions = req.getSupportedVersions();
            // The app's own version, which must appear among the supported versions for
            // platformMatch to be true.
            double ownVersion = 1.7D;
            int k = 0;
            boolean matched = false;
            String list = versions;
            int i = k;
            int j = list.indexOf(',');
            // Entries are read only while a comma follows them, so the list must end
            // with ',' for its last entry to be checked. For example "1.5,1.7," matches 1.7, while
            // "1.7" alone never enters the loop. Each entry must parse as a number, or parseDouble
            // throws out of this method.
            while (i < j) {
                String name = list.substring(i, j);
                double supported = Double.parseDouble(name);
                if (supported == ownVersion) {
                    matched = true;
                    break;
                }
                i = j + 1;
                j = list.indexOf(',', i);
            }
            boolean platformMatch = matched;
            // Without a match the offer shows only while a dialog is already showing;
            // showConditional receives platformMatch to tell the two cases apart.
            if ((!platformMatch) && (!getDialogs().isShowing())) {
                return;
            }
            getDialogs().showConditional(platformMatch, gotoUrl, title,
                    new RemoveAndRefreshCommand(this, gotoUrl,
                            automatic, req));
            return;
        }
        if (automatic) {
            // With automatic set, the remove-file prompt appears only for a positive status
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

    /**
     * RemoveFileCommand gets the path, so the chosen action can act on that file.
     */
    private void promptRemoveFile(String path, String fileName) {
        getDialogs().showPrompt(path, fileName,
                new RemoveFileCommand(this, path));
    }

    /** The update offer was declined: the server's notice that came with it is shown. */
    static void handleResult(ChatController controller, long id, String message) {
        getDialogs().showAlert(Strings.get(175), message, AlertType.INFO, null);
    }

    /** The wait dialog (MessageUtil.showMessage): a title, a text and cancel. */
    public final void showAlert(String title, String text, int type, ProgressListener listener) {
        getDialogs().showInput(title, text, type, listener);
    }

    /**
     * The answer goes to a SessionListener instead of to onSuccess, and isRunning is set as soon
     * as the request is queued.
     */
    public final void requestOwnProfile() {
        ProfileRequest getProfileInfo = new ProfileRequest(
                AppData.currentUserId, new SessionListener(
                this));
        ApiRequestQueue.getInstance().enqueue(getProfileInfo);
        AppData.isRunning = true;
    }

    /**
     * The same confirm texts as showLeaveRoomDialog, but the caller supplies the listener.
     */
    public static void showConfirmDialog(ProgressListener listener) {
        getDialogs().showConfirm(
                Strings.get(97),
                Strings.get(22), -1, listener);
    }

    public final void showLeaveRoomDialog() {
        getDialogs().showConfirm(
                Strings.get(97),
                Strings.get(22), -1,
                new DismissCommand(this));
    }

    /**
     * SendPacketCommand receives this controller and runs when the confirm is answered.
     */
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

    /**
     * Acts only while a chat screen is open: that screen shows its not-connected alert.
     */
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
        this.blockListRequested = false;
        this.cacheCleanDone = false;
        this.storageCleanDone = false;
        this.errorRetries = 2;
    }

    /** The own-profile screen (PhotoScreen), or null while it has not been opened. */
    static PhotoScreen getPhotoScreen(ChatController c) {
        return c.photoScreen;
    }

    // ---- WatchdogTask and TickTask: the elapsed time (ms) of each background job, its limit,
    // and the flags that hold a job back while its request is out or its work is done

    static Hashtable getTimerListeners(ChatController c) {
        return c.timerListeners;
    }

    static boolean isPollRequestPending(ChatController c) {
        return c.pollRequestPending;
    }

    static boolean isFriendSyncPending(ChatController c) {
        return c.friendSyncPending;
    }

    /**
     * The chat socket answered a background request, or it failed: its watchdog job may run
     * again (the friend list 143, the online friends 142/1, and after a failure the block list
     * 142/2, which otherwise runs once a session).
     */
    final void clearRequestFlag(int command, int subCmd, boolean failed) {
        // The subcommand-2 case is tested before the plain 142 case, so a block list answer never
        // clears pollRequestPending; a successful block list leaves blockListRequested set.
        if (command == 143) {
            this.friendSyncPending = false;
        } else if (command == 142 && subCmd == 2) {
            if (failed) {
                this.blockListRequested = false;
            }
        } else if (command == 142) {
            this.pollRequestPending = false;
        }
    }

    static boolean isBlockListRequested(ChatController c) {
        return c.blockListRequested;
    }

    static boolean isCacheCleanDone(ChatController c) {
        return c.cacheCleanDone;
    }

    static boolean isStorageCleanDone(ChatController c) {
        return c.storageCleanDone;
    }

    /** Push token submit. */
    static int getPushTokenElapsed(ChatController c) {
        return c.pushTokenElapsed;
    }

    static void setPushTokenElapsed(ChatController c, int v) {
        c.pushTokenElapsed = v;
    }

    static void addPushTokenElapsed(ChatController c, int v) {
        c.pushTokenElapsed += v;
    }

    /**
     * Fixed at 180000 ms; no line in this class changes it.
     */
    static int getPushTokenInterval(ChatController c) {
        return c.pushTokenInterval;
    }

    /** Socket poll for updates. */
    static int getUpdateElapsed(ChatController c) {
        return c.updateElapsed;
    }

    static void setUpdateElapsed(ChatController c, int v) {
        c.updateElapsed = v;
    }

    static void addUpdateElapsed(ChatController c, int v) {
        c.updateElapsed += v;
    }

    /**
     * The limit is the fixed updateInterval of 30000 ms.
     */
    static int getUpdateLimit(ChatController c) {
        return c.updateInterval;
    }

    /**
     * Own-profile job; this class keeps no limit field for it.
     */
    static int getOwnProfileElapsed(ChatController c) {
        return c.ownProfileElapsed;
    }

    static void setOwnProfileElapsed(ChatController c, int v) {
        c.ownProfileElapsed = v;
    }

    static void addOwnProfileElapsed(ChatController c, int v) {
        c.ownProfileElapsed += v;
    }

    /** Drawing-game database check. */
    static int getDbUpdateElapsed(ChatController c) {
        return c.dbUpdateElapsed;
    }

    static void setDbUpdateElapsed(ChatController c, int v) {
        c.dbUpdateElapsed = v;
    }

    static void addDbUpdateElapsed(ChatController c, int v) {
        c.dbUpdateElapsed += v;
    }

    /** Phone-book submit; the limit grows after failed submits. */
    static int getContactElapsed(ChatController c) {
        return c.contactSubmitElapsed;
    }

    static void setContactElapsed(ChatController c, int v) {
        c.contactSubmitElapsed = v;
    }

    static void addContactElapsed(ChatController c, int v) {
        c.contactSubmitElapsed += v;
    }

    /**
     * Returns the limit that onRequestError raises after failed submits, from 10000 ms up to 30000
     * ms.
     */
    static int getContactLimit(ChatController c) {
        return c.contactSubmitInterval;
    }

    /**
     * Update-check job; it starts at 0 and has no limit field here.
     */
    static int getUpdateCheckElapsed(ChatController c) {
        return c.updateCheckElapsed;
    }

    static void setUpdateCheckElapsed(ChatController c, int v) {
        c.updateCheckElapsed = v;
    }

    static void addUpdateCheckElapsed(ChatController c, int v) {
        c.updateCheckElapsed += v;
    }

    /**
     * Block list load and friend list load jobs, both starting at 0.
     */
    static int getBlockListLoadElapsed(ChatController c) {
        return c.blockListLoadElapsed;
    }

    static void setBlockListLoadElapsed(ChatController c, int v) {
        c.blockListLoadElapsed = v;
    }

    static void addBlockListLoadElapsed(ChatController c, int v) {
        c.blockListLoadElapsed += v;
    }

    static int getFriendListLoadElapsed(ChatController c) {
        return c.friendListLoadElapsed;
    }

    static void setFriendListLoadElapsed(ChatController c, int v) {
        c.friendListLoadElapsed = v;
    }

    static void addFriendListLoadElapsed(ChatController c, int v) {
        c.friendListLoadElapsed += v;
    }

    /** Socket friend sync; the limit drops to a few seconds after a phone-book submit. */
    static int getFriendSyncElapsed(ChatController c) {
        return c.friendSyncElapsed;
    }

    static void setFriendSyncElapsed(ChatController c, int v) {
        c.friendSyncElapsed = v;
    }

    static void addFriendSyncElapsed(ChatController c, int v) {
        c.friendSyncElapsed += v;
    }

    /**
     * 300000 ms at start, 3000 ms after a contact submit, 5000 ms after an unchanged phone book.
     */
    static int getFriendSyncLimit(ChatController c) {
        return c.friendSyncInterval;
    }

    /**
     * Block list job, starting at 597000 ms.
     */
    static int getBlockListElapsed(ChatController c) {
        return c.blockListElapsed;
    }

    static void setBlockListElapsed(ChatController c, int v) {
        c.blockListElapsed = v;
    }

    static void addBlockListElapsed(ChatController c, int v) {
        c.blockListElapsed += v;
    }

    /**
     * Chat save job, starting at 0.
     */
    static int getChatSaveElapsed(ChatController c) {
        return c.chatSaveElapsed;
    }

    static void setChatSaveElapsed(ChatController c, int v) {
        c.chatSaveElapsed = v;
    }

    static void addChatSaveElapsed(ChatController c, int v) {
        c.chatSaveElapsed += v;
    }

    /** Cache clean-up check. */
    static int getCacheCleanElapsed(ChatController c) {
        return c.cacheCleanElapsed;
    }

    static void setCacheCleanElapsed(ChatController c, int v) {
        c.cacheCleanElapsed = v;
    }

    static void addCacheCleanElapsed(ChatController c, int v) {
        c.cacheCleanElapsed += v;
    }

    /** Storage clean-up check. */
    static int getStorageCleanElapsed(ChatController c) {
        return c.storageCleanElapsed;
    }

    static void setStorageCleanElapsed(ChatController c, int v) {
        c.storageCleanElapsed = v;
    }

    static void addStorageCleanElapsed(ChatController c, int v) {
        c.storageCleanElapsed += v;
    }

    /**
     * Reset to 0 by resetRetryCount.
     */
    static int getListRetryElapsed(ChatController c) {
        return c.listRetryElapsed;
    }

    static void setListRetryElapsed(ChatController c, int v) {
        c.listRetryElapsed = v;
    }

    static void addListRetryElapsed(ChatController c, int v) {
        c.listRetryElapsed += v;
    }

    /** TickTask's login retry; a network error starts the wait again. */
    static int getLoginRetryElapsed(ChatController c) {
        return c.loginRetryElapsed;
    }

    static void setLoginRetryElapsed(ChatController c, int v) {
        c.loginRetryElapsed = v;
    }

    static void addLoginRetryElapsed(ChatController c, int v) {
        c.loginRetryElapsed += v;
    }

    // runs the cache cleanup at most once every 36 hours
    static void cleanOldCache(ChatController controller) {
        // The done flag is set before the time test, so the job runs once per session even when
        // the 36 hours have not passed; a negative difference, from a clock set back, also runs
        // it.
        controller.cacheCleanDone = true;
        long l = System.currentTimeMillis() - AppData.lastCacheCleanTime;
        if (l > 129600000L || l < 0L) {
            // Deletes cache files older than 604800000 ms, that is seven days.
            FileUtils.deleteOlderThan(AppData.cacheDir, 604800000L, true, false);
            AppData.lastCacheCleanTime = System.currentTimeMillis();
            AppData.saveTimers();
        }
    }

    // runs the storage cleanup at most once every 14 days
    static void cleanOldStorage(ChatController controller) {
        controller.storageCleanDone = true;
        // The comparison uses day starts, so the time of day does not shift the 14 days
        // (1209600000 ms); a negative difference also runs it.
        long day = TimeFormat.truncateToDay(System.currentTimeMillis());
        long l = day - AppData.lastStorageCleanDay;
        if (l > 1209600000L || l < 0L) {
            // Deletes stored files older than 2592000000 ms, that is 30 days; the L suffix is
            // needed because the value is beyond the int range.
            FileUtils.deleteOlderThan(AppData.storageDir, 2592000000L, true, true);
            AppData.lastStorageCleanDay = day;
            AppData.saveTimers();
        }
    }
}
