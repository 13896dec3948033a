package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The app's global state: folders on the memory card, the signed-in user and profile, settings,
 * timers and limits, flags, ids and sequences. Each group is kept in its own RMS record store
 * (one record, written with FileUtils.saveRecord) by a load/save pair.
 */
public final class AppData {

    // ---- folders ----
    /** The phone's photo folder; the app's folders live under it. */
    public static String photosDir = System.getProperty("fileconn.dir.photos");
    public static String rootDir = photosDir;
    /** Folder the camera writes its pictures to. */
    public static final String IMAGEDIR = photosDir;
    /** The folder "private:/" thumbnail paths point at: scaledDir, where ChatMessage.createThumb has them moved. */
    public static String privateRoot;
    public static String cacheDir;
    public static String albumDir;
    public static String audioDir;
    public static String drawDir;
    public static String imageDir;
    public static String scaledDir;
    public static String storageDir;
    public static String imageCache;

    // ---- the signed-in user ----
    public static MIDlet midlet;
    public static long currentUserId;
    /** The phone number being activated. */
    public static String activationPhone = "";
    /** The user's own phone number. */
    public static String ownPhone = "";
    public static String token = "";
    public static String lastMessage = "";
    public static String userFullName = "";
    public static String nickName = "";
    public static String imageProxy75 = "";
    public static String userDisplayName = "";
    public static String userAvatarUrl = "";
    public static String userStatusMessage = "";
    public static String userGenderCode = "";
    public static String userDateOfBirth = "";
    public static String imageProxy120 = "";
    public static String imageProxy480 = "";
    public static String imageProxy300 = "";
    public static String imageProxy240 = "";
    public static boolean isBusy;
    public static boolean isAuthorized;

    // ---- the profile being edited ----
    public static String fullName = "";
    public static String email = "";
    public static String gender = "";
    public static String birthday = "";
    public static String avatarUrl = "";
    public static String status = "";
    public static boolean profileIncomplete = true;
    public static boolean profileLoaded;

    // ---- settings ----
    public static boolean vibrateOn = true;
    public static boolean soundOn = true;
    public static boolean autoSync = true;
    public static boolean autoNotify = true;
    public static boolean allowGps = true;
    /** Auto-delete of old conversations: 0 never, 1 on sign-out, 2, 3 and 4 after 1, 3 or 6 months. */
    public static int autoDeleteMode;
    public static boolean blockListLoaded;
    public static boolean friendListLoaded;
    public static boolean skipBlockListLoad;
    public static boolean skipFriendListLoad;
    public static int hintTime;
    public static byte nearbyGenderFilter = -1;
    public static int startupParam;

    // ---- privacy options (from the server) ----
    public static boolean pendingSync;
    public static boolean pendingUpload;
    public static boolean pendingDownload;
    public static boolean pendingDelete;
    public static boolean pendingNotify;
    public static boolean pendingMatch;
    public static boolean pendingScan;
    public static boolean pendingLogin;

    // ---- screen ----
    /** Screen width, read from the canvas at start. */
    public static int screenWidth = 240;
    /** Screen height, read from the canvas at start. */
    public static int screenHeight = 320;
    public static int hasCallFeature = 40;
    public static int displayStatus;

    // ---- timers and limits ----
    public static long lastActiveTime;
    public static long lastCheckTime;
    public static long messageSequence;
    public static long roomJoinTime;
    public static long lastAlertTime;
    public static long lastCacheCleanTime;
    public static long lastStorageCleanDay;
    public static long drawDbCheckTime;
    public static long phoneTime;
    public static String contactsHash = "";
    public static int drawDbVersion;
    public static int activeLimit;
    /** Interval of the remote block-list load; doubled on each empty failure. */
    public static int blockListLoadInterval = 32000;
    /** Interval of the remote friend-list save; doubled on each empty failure. */
    public static int friendListLoadInterval = 16000;

    // ---- flags ----
    public static boolean hasImageService;
    public static boolean hasUiStatusService;
    public static boolean hasDrawDb;
    public static boolean isConnected;
    public static boolean isDirty;
    public static boolean isEnabled;
    public static boolean isFirstRun;
    public static boolean isLoaded;
    public static boolean pushTokenSent;
    public static boolean isOpen;
    public static boolean updateChecked;
    public static boolean isRunning;
    public static boolean isScanning;

    // ---- counters and tables ----
    public static int notificationCount;
    public static int hintIndex;
    public static int queueIndex;
    public static int lastIndex;
    public static int pendingPutCount;
    public static LongHashtable talkImages = new LongHashtable();
    public static LongHashtable resourceNames = new LongHashtable();
    public static LongHashtable chatCache = new LongHashtable();
    public static LongHashtable hiddenChats = new LongHashtable();

    private static LongHashtable focus = new LongHashtable();
    private static LongHashtable hints = new LongHashtable();
    private static Vector duplicates = new Vector();
    private static SessionBase currentChat;
    private static SessionBase selectedChat;
    private static SessionBase playingChat;
    private static long userTimer;
    private static int activePoints;
    private static int requestId;
    private static boolean syncing;
    private static boolean uploading;
    private static boolean sessionLocked;

    private static final int MAX_DUPLICATES = 200;

    private AppData() {
    }

    // ---- folders ----

    /** Works out the app's folders under rootDir and creates the missing ones. */
    public static void initDirs() {
        rootDir = photosDir;
        cacheDir = rootDir + "cache/";
        albumDir = rootDir + "album/";
        // Sent and received photos, voice clips, drawings and scaled copies are all stored files,
        // named by the time they were made: cleanOldStorage clears the old ones from storageDir.
        storageDir = rootDir + "files/";
        imageDir = storageDir;
        audioDir = storageDir;
        drawDir = storageDir;
        scaledDir = storageDir;
        privateRoot = scaledDir;
        imageCache = cacheDir;
        String[] dirs = { cacheDir, albumDir, storageDir };
        for (int i = 0; i < dirs.length; i++) {
            FileUtils.createDirectory(dirs[i]);
        }
    }

    /** Loads the clean-up and drawing-database timers and looks for the drawing database. */
    public static void initDm() {
        DataInputStream in = open("$timers$");
        if (in != null) {
            try {
                lastCacheCleanTime = in.readLong();
                lastStorageCleanDay = in.readLong();
                drawDbCheckTime = in.readLong();
                drawDbVersion = in.readInt();
            } catch (Exception e) {
            }
        }
        hasDrawDb = FileUtils.fileExists(getDrawDbPath());
    }

    public static String getDrawDbPath() {
        return rootDir + "draw.db";
    }

    public static String getDrawTmpDbPath() {
        return rootDir + "draw.tmp";
    }

    // ---- record stores ----

    private static DataInputStream open(String store) {
        byte[] data = FileUtils.loadRecord(store);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    private static void write(String store, ByteArrayOutputStream bytes) {
        FileUtils.saveRecord(bytes.toByteArray(), store);
    }

    /** Deletes a whole record store; a missing store is ignored. */
    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public static void loadStartup() {
        DataInputStream in = open("$startup$");
        if (in != null) {
            try {
                startupParam = in.readInt();
            } catch (Exception e) {
            }
        }
    }

    public static void saveStartup() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(startupParam);
            write("$startup$", bytes);
        } catch (Exception e) {
        }
    }

    public static void loadToken() {
        DataInputStream in = open("$token$");
        if (in != null) {
            try {
                token = in.readUTF();
            } catch (Exception e) {
            }
        }
    }

    public static void saveToken() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(token);
            write("$token$", bytes);
        } catch (Exception e) {
        }
    }

    /** Reads the user, the profile and the server times. */
    public static void loadInfo() {
        DataInputStream in = open("$info$");
        if (in != null) {
            try {
                currentUserId = in.readLong();
                lastActiveTime = in.readLong();
                lastCheckTime = in.readLong();
                messageSequence = in.readLong();
                userFullName = in.readUTF();
                activationPhone = in.readUTF();
                ownPhone = in.readUTF();
                isBusy = in.readBoolean();
                imageProxy75 = in.readUTF();
                userDisplayName = in.readUTF();
                userAvatarUrl = in.readUTF();
                userStatusMessage = in.readUTF();
                userGenderCode = in.readUTF();
                userDateOfBirth = in.readUTF();
                fullName = in.readUTF();
                email = in.readUTF();
                gender = in.readUTF();
                birthday = in.readUTF();
                avatarUrl = in.readUTF();
                status = in.readUTF();
                profileIncomplete = in.readBoolean();
            } catch (Exception e) {
            }
        }
    }

    public static void saveInfo() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(currentUserId);
            out.writeLong(lastActiveTime);
            out.writeLong(lastCheckTime);
            out.writeLong(messageSequence);
            out.writeUTF(userFullName);
            out.writeUTF(activationPhone);
            out.writeUTF(ownPhone);
            out.writeBoolean(isBusy);
            out.writeUTF(imageProxy75);
            out.writeUTF(userDisplayName);
            out.writeUTF(userAvatarUrl);
            out.writeUTF(userStatusMessage);
            out.writeUTF(userGenderCode);
            out.writeUTF(userDateOfBirth);
            out.writeUTF(fullName);
            out.writeUTF(email);
            out.writeUTF(gender);
            out.writeUTF(birthday);
            out.writeUTF(avatarUrl);
            out.writeUTF(status);
            out.writeBoolean(profileIncomplete);
            write("$info$", bytes);
        } catch (Exception e) {
        }
    }

    /** Saves the edited profile, which is kept with the user's info. */
    public static void save() {
        saveInfo();
    }

    public static void loadSetting() {
        DataInputStream in = open("$setting$");
        if (in != null) {
            try {
                vibrateOn = in.readBoolean();
                soundOn = in.readBoolean();
                autoSync = in.readBoolean();
                autoNotify = in.readBoolean();
                autoDeleteMode = in.readInt();
                blockListLoaded = in.readBoolean();
                friendListLoaded = in.readBoolean();
                skipBlockListLoad = in.readBoolean();
                skipFriendListLoad = in.readBoolean();
                hintTime = in.readInt();
                nearbyGenderFilter = in.readByte();
            } catch (Exception e) {
            }
        }
    }

    public static void saveSetting() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(vibrateOn);
            out.writeBoolean(soundOn);
            out.writeBoolean(autoSync);
            out.writeBoolean(autoNotify);
            out.writeInt(autoDeleteMode);
            out.writeBoolean(blockListLoaded);
            out.writeBoolean(friendListLoaded);
            out.writeBoolean(skipBlockListLoad);
            out.writeBoolean(skipFriendListLoad);
            out.writeInt(hintTime);
            out.writeByte(nearbyGenderFilter);
            write("$setting$", bytes);
        } catch (Exception e) {
        }
    }

    /** Reads the hash of the last submitted contact list and when it was sent. */
    public static void loadPhone() {
        DataInputStream in = open("$phone$");
        if (in != null) {
            try {
                contactsHash = in.readUTF();
                phoneTime = in.readLong();
            } catch (Exception e) {
            }
        }
    }

    public static void savePhone() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(contactsHash);
            out.writeLong(phoneTime);
            write("$phone$", bytes);
        } catch (Exception e) {
        }
    }

    public static void saveTimers() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(lastCacheCleanTime);
            out.writeLong(lastStorageCleanDay);
            out.writeLong(drawDbCheckTime);
            out.writeInt(drawDbVersion);
            write("$timers$", bytes);
        } catch (Exception e) {
        }
    }

    /** The time of the last message fetched for the current user. */
    public static void loadUserTimer() {
        userTimer = 0L;
        DataInputStream in = open("$timer$" + currentUserId);
        if (in != null) {
            try {
                userTimer = in.readLong();
            } catch (Exception e) {
            }
        }
    }

    public static void saveUserTimer() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeLong(userTimer);
            write("$timer$" + currentUserId, bytes);
        } catch (Exception e) {
        }
    }

    public static long getUserTimer() {
        return userTimer;
    }

    public static void setUserTimer(long time) {
        userTimer = time;
    }

    /** Loads the current user's message timer and returns it. */
    public static long getTimerValue() {
        loadUserTimer();
        return userTimer;
    }

    /** Reads the current user's game level and points. */
    public static void loadActiveLimit() {
        activeLimit = 0;
        activePoints = 0;
        DataInputStream in = open("$active$" + currentUserId);
        if (in != null) {
            try {
                activeLimit = in.readInt();
                activePoints = in.readInt();
            } catch (Exception e) {
            }
        }
    }

    public static void saveActiveLimit() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(activeLimit);
            out.writeInt(activePoints);
            write("$active$" + currentUserId, bytes);
        } catch (Exception e) {
        }
    }

    public static void addActive(int points) {
        activePoints += points;
        saveActiveLimit();
    }

    public static String getActiveString() {
        return String.valueOf(activePoints);
    }

    /** The manual-activation flag saveManualActive wrote, "" when there is none. */
    public static String loadManualActive() {
        DataInputStream in = open("$manualactive$");
        if (in != null) {
            try {
                return in.readUTF();
            } catch (Exception e) {
            }
        }
        return "";
    }

    /** Writes the manual-activation flag ("1" or "0"). */
    public static void saveManualActive(String value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(value);
            write("$manualactive$", bytes);
        } catch (Exception e) {
        }
    }

    // ---- duplicate message ids ----

    public static void loadDuplicate() {
        loadDuplicateEntry(currentUserId);
    }

    public static void loadDuplicateEntry(long uid) {
        duplicates.removeAllElements();
        DataInputStream in = open("$dup$" + uid);
        if (in != null) {
            try {
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    duplicates.addElement(new Long(in.readLong()));
                }
            } catch (Exception e) {
            }
        }
    }

    public static void saveDuplicate(long uid) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(duplicates.size());
            for (int i = 0; i < duplicates.size(); i++) {
                out.writeLong(((Long) duplicates.elementAt(i)).longValue());
            }
            write("$dup$" + uid, bytes);
        } catch (Exception e) {
        }
    }

    public static boolean hasDuplicate(long msgId) {
        return duplicates.contains(new Long(msgId));
    }

    /** Remembers a client message id; only the latest 200 are kept. */
    public static void putDuplicate(long msgId) {
        if (duplicates.size() >= MAX_DUPLICATES) {
            duplicates.removeElementAt(0);
        }
        duplicates.addElement(new Long(msgId));
    }

    // ---- ids and sequences ----

    public static synchronized int nextId() {
        return ++requestId;
    }

    public static synchronized long nextMessageSequence() {
        return ++messageSequence;
    }

    public static long getSessionKey() {
        return nextMessageSequence();
    }

    // ---- chats ----

    public static SessionBase getCurrentChat() {
        return currentChat;
    }

    public static void setCurrentChat(SessionBase chat) {
        currentChat = chat;
    }

    /** The id of the open chat, or -1. */
    public static long getCurrentChatId() {
        return currentChat != null ? currentChat.getId() : -1L;
    }

    public static String getCurrentName() {
        return currentChat != null ? currentChat.getName() : "";
    }

    public static SessionBase getSelectedChat() {
        return selectedChat;
    }

    public static void setSelectedChat(SessionBase chat) {
        selectedChat = chat;
    }

    public static long getSelectedChatId() {
        return selectedChat != null ? selectedChat.getId() : -1L;
    }

    public static String getSelectedName() {
        return selectedChat != null ? selectedChat.getName() : "";
    }

    /** The room or friend being joined. */
    public static SessionBase getPlayingChat() {
        return playingChat;
    }

    public static void setPlayingChat(SessionBase chat) {
        playingChat = chat;
    }

    public static void setPlayingRoom(SessionBase room) {
        playingChat = room;
    }

    public static long getPlayingChatId() {
        return playingChat != null ? playingChat.getId() : -1L;
    }

    /** The id of the last chat opened with activity; 0 when none. */
    public static long getPreActive() {
        return currentChat != null ? currentChat.getId() : 0L;
    }

    public static void updateTalkState(long id, int state) {
        Talk talk = ContactCache.getInstance().getTalk(id);
        if (talk != null) {
            talk.setOrder(state);
        }
    }

    public static String getTalkImage(long id) {
        String url = (String) talkImages.get(id);
        return url != null ? url : "";
    }

    /** Drops the avatars of the last user and keeps the bundled ones (negative ids). */
    public static void refreshTalkImages() {
        Object own = talkImages.get(-1L);
        Object stranger = talkImages.get(-2L);
        talkImages.clear();
        if (own != null) {
            talkImages.put(-1L, own);
        }
        if (stranger != null) {
            talkImages.put(-2L, stranger);
        }
    }

    public static String getResourceName(long id) {
        String name = (String) resourceNames.get(id);
        return name != null ? name : "";
    }

    public static void clearResourceNames() {
        resourceNames.clear();
    }

    public static String getNickname() {
        return nickName.equals("") ? userFullName : nickName;
    }

    // ---- new friends (the focus set behind pendingPutCount) ----

    public static void addFocus(long id) {
        focus.put(id, "");
        pendingPutCount = focus.count();
    }

    public static boolean removeFocus(long id) {
        boolean removed = focus.remove(id) != null;
        pendingPutCount = focus.count();
        return removed;
    }

    public static boolean clearFocus() {
        boolean had = !focus.isEmpty();
        focus.clear();
        pendingPutCount = 0;
        return had;
    }

    // ---- word game score per chat ----

    public static Rate getHint(long chatId) {
        return (Rate) hints.get(chatId);
    }

    /** Counts a round: -1 is won by this user, anything else by the friend. */
    public static void updateHint(long chatId, int winner) {
        Rate rate = getHint(chatId);
        if (rate == null) {
            rate = new Rate();
            hints.put(chatId, rate);
        }
        if (winner == -1) {
            rate.first++;
        } else {
            rate.second++;
        }
    }

    public static void setHintTime(int time) {
        hintTime = time;
    }

    /** Records when the contact list was last checked (0 forces a new check). */
    public static void setContactsSubmitTime(long time) {
        phoneTime = time;
        savePhone();
    }

    // ---- state checks ----

    public static boolean isGuest() {
        return currentUserId == 0L;
    }

    /** isLocked() answers for a locked session; the field pushTokenSent tells that the push token was sent. */
    public static boolean isLocked() {
        return sessionLocked;
    }

    /** Nothing in the app marks a sync, an upload or a locked session yet, so these stay false. */
    public static boolean isSyncing() {
        return syncing;
    }

    public static boolean isUploading() {
        return uploading;
    }

    /** True when the phone reports a battery level under 10%. */
    public static boolean isLowBattery() {
        try {
            String level = System.getProperty("com.nokia.mid.batterylevel");
            return level != null && Integer.parseInt(level.trim()) < 10;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when less than 100 KB of heap is free after a collection. */
    public static boolean isLowMemory() {
        System.gc();
        return Runtime.getRuntime().freeMemory() < 102400L;
    }

    /** Forgets the signed-in user's session state on sign-out, the user, login token and profile too. */
    public static void resetState() {
        currentUserId = 0L;
        token = "";
        userFullName = "";
        nickName = "";
        ownPhone = "";
        fullName = "";
        email = "";
        gender = "";
        birthday = "";
        avatarUrl = "";
        status = "";
        profileIncomplete = true;
        profileLoaded = false;
        isRunning = false;
        userDisplayName = "";
        userAvatarUrl = "";
        userStatusMessage = "";
        userGenderCode = "";
        userDateOfBirth = "";
        currentChat = null;
        selectedChat = null;
        playingChat = null;
        isLoaded = false;
        pushTokenSent = false;
        isEnabled = false;
        isDirty = false;
        roomJoinTime = 0L;
        lastAlertTime = 0L;
        chatCache.clear();
        hiddenChats.clear();
        resourceNames.clear();
        hints.clear();
        clearFocus();
        notificationCount = 0;
        hintIndex = 0;
        queueIndex = 0;
        lastIndex = 0;
    }
}
