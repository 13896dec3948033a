package stubserver;

import java.io.OutputStream;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

/** Lets the job tests read the stand-in backend's state, as a user reads its log (the activation code). */
public final class StubServerAccess {
    private StubServerAccess() {
    }

    /** The user's status text as the server keeps it. */
    public static String status(long uid) {
        synchronized (Main.state) {
            return Main.state.users.get((int) uid).status;
        }
    }

    /** The user's privacy option (1..7) as the server keeps it: 1 on, 0 or 2 off. */
    public static int privacy(long uid, int id) {
        synchronized (Main.state) {
            return Main.state.users.get((int) uid).privacy[id];
        }
    }

    /** Sets the user's privacy option on the server (as another phone of the user changes it). */
    public static void setPrivacy(long uid, int id, int type) {
        synchronized (Main.state) {
            Main.state.users.get((int) uid).privacy[id] = type;
        }
    }

    /** Publishes a new app version: the update check offers it from now on (as --latest-version/--latest-url). */
    public static void publishVersion(String version, String url) {
        Main.state.latestVersion = version;
        Main.state.latestUrl = url;
    }

    /** How many photos the user's album holds on the server. */
    public static int photoCount(long uid) {
        synchronized (Main.state) {
            int n = 0;
            for (Model.Photo p : Main.state.photos.values()) {
                if (p.owner == uid) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Whether the user likes the photo on the server. */
    public static boolean likes(long uid, long photoId) {
        synchronized (Main.state) {
            return Main.state.photos.get(photoId).likes.contains((int) uid);
        }
    }

    /** A notification for the user on the server, as a like or comment from another phone records it. */
    public static void notice(long uid, String text) {
        synchronized (Main.state) {
            Main.state.notice((int) uid, text, 1, text);
        }
    }

    /** Adds comments by the user to the photo on the server, each text its number among the photo's comments. */
    public static void addComments(long photoId, long uid, int count) {
        synchronized (Main.state) {
            java.util.List<Model.Comment> c = Main.state.photos.get(photoId).comments;
            for (int i = 0; i < count; i++) {
                Model.Comment comment = new Model.Comment();
                comment.uid = (int) uid;
                comment.text = String.valueOf(c.size() + 1);
                comment.time = System.currentTimeMillis();
                c.add(comment);
            }
        }
    }

    /** The text of the photo's last comment on the server, or null. */
    public static String lastComment(long photoId) {
        synchronized (Main.state) {
            java.util.List<Model.Comment> c = Main.state.photos.get(photoId).comments;
            return c.isEmpty() ? null : c.get(c.size() - 1).text;
        }
    }

    /** Puts a file among the stand-in's media (as an upload from another phone leaves it); gives its URL. */
    public static String saveMedia(String kind, String name, byte[] data) throws Exception {
        return Main.state.media.save(kind, name, data);
    }

    /** Puts the stand-in's thumbnail of a picture among its media (as an upload leaves it); gives its URL. */
    public static String saveThumbnail(String kind, String name, byte[] picture) throws Exception {
        return Main.state.media.save(kind, name, Media.thumbnail(picture, 75));
    }

    /** The files the stand-in's media store holds of this kind (chat, voice, doodle, draw...), as bytes by name. */
    public static java.util.Map<String, byte[]> media(String kind) throws Exception {
        java.util.Map<String, byte[]> files = new java.util.TreeMap<String, byte[]>();
        java.io.File[] all = Main.state.media.dir(kind).listFiles();
        for (int i = 0; all != null && i < all.length; i++) {
            files.put(all[i].getName(), java.nio.file.Files.readAllBytes(all[i].toPath()));
        }
        return files;
    }

    /** The messages stored on the server for the user (not yet received), as "type content" lines, oldest first. */
    public static String messagesTo(long uid) {
        StringBuffer b = new StringBuffer();
        synchronized (Main.state) {
            java.util.List<Model.Message> box = Main.state.inbox.get((int) uid);
            for (int i = 0; box != null && i < box.size(); i++) {
                b.append(box.get(i).type).append(' ').append(box.get(i).content).append('\n');
            }
        }
        return b.toString();
    }

    /** The user's name, gender (0 male, 1 female), date of birth and avatar URL on the server, "|"-separated. */
    public static String profile(long uid) {
        synchronized (Main.state) {
            Model.User u = Main.state.users.get((int) uid);
            return u.name + "|" + u.gender + "|" + u.dob + "|" + u.avatar;
        }
    }

    /** The activation code last sent to the phone number (as the user types it), or null. */
    public static String activationCode(String phone) {
        synchronized (Main.state) {
            return Main.state.codes.get(State.normalizePhone(phone));
        }
    }

    /**
     * Signs the user with this number in on another phone: a chat socket stays open under a new
     * session, so the server counts the user as online. Close the socket to go offline.
     */
    public static Socket goOnline(String phone) throws Exception {
        String key;
        synchronized (Main.state) {
            key = Main.state.newSession(Main.state.userByPhone(State.normalizePhone(phone)).uid);
        }
        Socket s = new Socket("localhost", Main.state.chatPort);
        OutputStream out = s.getOutputStream();
        out.write("GET / HTTP/1.1\r\n\r\n".getBytes("US-ASCII"));
        Frame login = new Frame();
        login.msgType = 3;
        login.command = 1;
        login.seqId = 1;
        login.body = ("{\"session_key\":\"" + key + "\"}").getBytes("UTF-8");
        out.write(login.toBytes());
        out.flush();
        for (int i = 0; i < 100 && !ChatServer.isOnline(Main.state.userByPhone(State.normalizePhone(phone)).uid); i++) {
            Thread.sleep(50);
        }
        return s;
    }

    /** Whether the user's chat socket session is up (signed in on the socket). */
    public static boolean isOnline(long uid) {
        return ChatServer.isOnline((int) uid);
    }

    /** The push-notification token the user's phone last submitted, or "". */
    public static String pushToken(long uid) {
        synchronized (Main.state) {
            return Main.state.user(uid).pushToken;
        }
    }

    /** Whether the user's phone has said goodbye on its chat socket. */
    public static boolean saidGoodbye(long uid) {
        return ChatServer.saidGoodbye((int) uid);
    }

    /** The uids the user's friend list holds on the server. */
    public static Set<Integer> friendsOf(long uid) {
        synchronized (Main.state) {
            return new HashSet<Integer>(Main.state.user(uid).friends);
        }
    }

    /** The abuse reports that reached the server, as JSON text, oldest first. */
    public static String abuseReports() {
        synchronized (Main.state) {
            return Json.write(Main.state.abuseReports);
        }
    }

    /** The uids the user blocks on the server. */
    public static Set<Integer> blockedBy(long uid) {
        synchronized (Main.state) {
            return new HashSet<Integer>(Main.state.user(uid).blocked);
        }
    }

    /** The phone numbers (normalised, 84...) of the phone book the user last submitted. */
    public static Set<String> phoneBookOf(long uid) {
        synchronized (Main.state) {
            return new HashSet<String>(Main.state.user(uid).contacts);
        }
    }

    /** Gives the phone number an account on the server, as its activation on another phone does. */
    public static void createUser(String phone) {
        synchronized (Main.state) {
            Main.state.createUser(State.normalizePhone(phone));
        }
    }

    /** Makes two users friends on the server, as a friend request accepted elsewhere does. */
    public static void befriend(long a, long b) {
        synchronized (Main.state) {
            Main.state.befriend(Main.state.user(a), Main.state.user(b));
        }
    }

    /** The user blocks another on the server, as done from another phone. */
    public static void block(long uid, long other) {
        synchronized (Main.state) {
            Main.state.user(uid).blocked.add((int) other);
        }
    }

    /** The cell id the user's phone last reported (nearby search), or -1 for none. */
    public static long cellIdOf(long uid) {
        synchronized (Main.state) {
            Model.Location l = Main.state.user(uid).location;
            return l == null ? -1 : l.cellId;
        }
    }

    /** The uids of the chat room's members on the server. */
    public static Set<Integer> roomMembers(int roomId) {
        synchronized (Main.state) {
            return new HashSet<Integer>(Main.state.rooms.get(roomId).members);
        }
    }
}
