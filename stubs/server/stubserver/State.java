package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Model.Category;
import stubserver.Model.Message;
import stubserver.Model.Photo;
import stubserver.Model.Room;
import stubserver.Model.User;

/**
 * Everything the server knows, in memory: users, sessions, activation codes, friendships and
 * blocks, photos with likes and comments, rooms, stored chat messages, notifications. Callers
 * lock the instance (synchronized (state)) around every read and change.
 */
final class State {
    final String host;
    final int chatPort;
    final int uploadPort;
    final Media media;
    /** Newest app version the update check offers; the client's own 1.7 means "no update". */
    volatile String latestVersion;
    volatile String latestUrl;
    /** Version number of the word-game database file. */
    int wordDbVersion = 1;
    /** True while the seed data is loaded: notifications are then not logged one by one. */
    boolean seeding;

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Integer> byPhone = new HashMap<String, Integer>();
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    /** Phone to pending activation code. */
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<Long, Photo> photos = new LinkedHashMap<Long, Photo>();
    final Map<Integer, Category> categories = new LinkedHashMap<Integer, Category>();
    final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
    /** Recipient uid to its messages not yet acknowledged, oldest first. */
    final Map<Integer, List<Message>> inbox = new HashMap<Integer, List<Message>>();
    /** Message id to the message, while stored. */
    final Map<Long, Message> messages = new HashMap<Long, Message>();
    /** Sender uid to delivery acks waiting for the sender to come online: {peer, cliMsgId}. */
    final Map<Integer, List<long[]>> pendingAcks = new HashMap<Integer, List<long[]>>();
    /** uid to its notifications (NOTICE objects), newest first. */
    final Map<Integer, List<Map<String, Object>>> notices = new HashMap<Integer, List<Map<String, Object>>>();
    /** uid to how many of its newest notifications came after it last fetched the list (182). */
    final Map<Integer, Integer> unseen = new HashMap<Integer, Integer>();
    final List<Map<String, Object>> abuseReports = new ArrayList<Map<String, Object>>();

    private final String secret;
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 2000;
    private long nextMessageId = 1;
    private long nextPhotoId = 50000;

    State(File dataDir, String host, int httpPort, int chatPort, int uploadPort, String latestVersion,
            String latestUrl) throws IOException {
        this.host = host;
        this.chatPort = chatPort;
        this.uploadPort = uploadPort;
        this.latestVersion = latestVersion;
        this.latestUrl = latestUrl;
        this.media = new Media(dataDir, host, httpPort);
        this.secret = loadSecret(new File(dataDir, "token-secret.txt"));
    }

    /** A random secret kept in the data dir, so login tokens stay valid across restarts. */
    private String loadSecret(File f) throws IOException {
        if (f.isFile()) {
            FileInputStream in = new FileInputStream(f);
            try {
                byte[] b = new byte[(int) f.length()];
                Frame.readFully(in, b, 0, b.length);
                return new String(b, StandardCharsets.UTF_8).trim();
            } finally {
                in.close();
            }
        }
        String s = hex(randomBytes(16));
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        return s;
    }

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    // ---- phones and users ----

    /**
     * The client's own normalisation (PhoneFriend.parseNumber): digits only, with the 84
     * country prefix: 0912.. and +84912.. and 912.. all become 84912..; +1555.. becomes 841555...
     * Null when there is no digit.
     */
    static String normalizePhone(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        boolean plus = t.startsWith("+");
        StringBuilder d = new StringBuilder();
        for (int k = 0; k < t.length(); k++) {
            char c = t.charAt(k);
            if (c >= '0' && c <= '9') {
                d.append(c);
            }
        }
        if (d.length() == 0) {
            return null;
        }
        String s = d.toString();
        if (plus) {
            return s.startsWith("84") ? s : "84" + s;
        }
        if (s.startsWith("0")) {
            return "84" + s.substring(1);
        }
        if (s.startsWith("84")) {
            return s;
        }
        return "84" + s;
    }

    /** 84912.. as the local form 0912... */
    static String localPhone(String norm) {
        return norm != null && norm.startsWith("84") ? "0" + norm.substring(2) : norm;
    }

    User user(long uid) {
        return uid > Integer.MAX_VALUE || uid < 0 ? null : users.get((int) uid);
    }

    User userByPhone(String norm) {
        Integer uid = norm == null ? null : byPhone.get(norm);
        return uid == null ? null : users.get(uid);
    }

    User addUser(int uid, String phone, String name, int gender) {
        User u = new User();
        u.uid = uid;
        u.phone = phone;
        u.name = name;
        u.gender = gender;
        users.put(uid, u);
        byPhone.put(phone, uid);
        if (uid >= nextUid) {
            nextUid = uid + 1;
        }
        return u;
    }

    /** A new account for an activated phone, with a generated avatar. */
    User createUser(String phone) {
        User u = addUser(nextUid, phone, "", 0);
        try {
            u.avatar = media.save("avatar", "u" + u.uid + ".png", Media.makeAvatar(u.uid, false));
        } catch (IOException e) {
            Log.info("avatar for " + u.uid + " not written: " + e);
        }
        Log.info("new user " + u.uid + " for phone " + phone);
        return u;
    }

    /** The login token of a phone: a keyed hash, so it survives restarts of the server. */
    String tokenFor(String phone) {
        return md5Hex(secret + ":" + phone);
    }

    String newSession(int uid) {
        String key = hex(randomBytes(16));
        sessions.put(key, uid);
        return key;
    }

    User bySession(String key) {
        Integer uid = key == null ? null : sessions.get(key);
        return uid == null ? null : users.get(uid);
    }

    void befriend(User a, User b) {
        a.friends.add(b.uid);
        b.friends.add(a.uid);
    }

    void unfriend(User a, User b) {
        a.friends.remove(b.uid);
        b.friends.remove(a.uid);
    }

    /** FRIEND object (PROTOCOL.md 1.7) of u as seen by viewer. */
    Map<String, Object> friendJson(User viewer, User u) {
        return Json.obj("phoneNumber", localPhone(u.phone), "userId", (long) u.uid, "displayName", displayName(u),
                "isFr", viewer.friends.contains(u.uid) ? 1 : 0, "avatar", u.avatar);
    }

    /** The name shown for a user; the local phone number until a name is set. */
    static String displayName(User u) {
        return u.name == null || u.name.trim().length() == 0 ? localPhone(u.phone) : u.name;
    }

    // ---- messages ----

    long nextMessageId() {
        return nextMessageId++;
    }

    long nextPhotoId() {
        return nextPhotoId++;
    }

    void store(Message m) {
        List<Message> box = inbox.get(m.to);
        if (box == null) {
            box = new ArrayList<Message>();
            inbox.put(m.to, box);
        }
        box.add(m);
        messages.put(m.id, m);
    }

    /** Drops an acknowledged message of recipient uid; null if it is not stored for uid. */
    Message drop(int uid, long id) {
        Message m = messages.get(id);
        if (m == null || m.to != uid) {
            return null;
        }
        messages.remove(id);
        List<Message> box = inbox.get(uid);
        if (box != null) {
            box.remove(m);
        }
        return m;
    }

    /** The MSG object (PROTOCOL.md 3.5) of a one-to-one message. */
    Map<String, Object> messageJson(Message m) {
        User from = users.get(m.from);
        Map<String, Object> data = Json.obj("id", m.id, "cliMsgId", m.cliMsgId, "fromU", (long) m.from,
                "fromD", from == null ? "" : displayName(from), "to", (long) m.to, "msg", m.content,
                "time", m.time);
        return Json.obj("ts", m.time, "text", Json.obj("type", m.type, "data", data));
    }

    // ---- notifications ----

    void notice(int uid, String html, int type, String text) {
        List<Map<String, Object>> l = notices.get(uid);
        if (l == null) {
            l = new ArrayList<Map<String, Object>>();
            notices.put(uid, l);
        }
        l.add(0, Json.obj("msg", html, "type", type, "text", text, "time", System.currentTimeMillis()));
        while (l.size() > 50) {
            l.remove(l.size() - 1);
        }
        if (!seeding) {
            Log.info("notification for " + uid + ": " + text);
            Integer n = unseen.get(uid);
            unseen.put(uid, n == null ? 1 : Math.min(n + 1, l.size()));
            ChatServer.pushNotices(uid, new ArrayList<Object>(l.subList(0, unseen.get(uid))));
        }
    }

    static String profileLink(User u) {
        return "<a href=\"zm://Profile/" + u.uid + "\">" + displayName(u) + "</a>";
    }

    // ---- helpers ----

    static String formatTime(long ms) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(ms));
    }

    static String md5Hex(String s) {
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (int k = 0; k < b.length; k++) {
            s.append(Character.forDigit((b[k] >> 4) & 15, 16)).append(Character.forDigit(b[k] & 15, 16));
        }
        return s.toString();
    }
}
