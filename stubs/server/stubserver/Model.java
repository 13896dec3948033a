package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The records the stand-in server keeps in memory. */
final class Model {
    private Model() {
    }

    static final class User {
        int uid;
        /** Normalised: digits with the 84 country prefix. */
        String phone;
        String name = "";
        /** 0 male, 1 female. */
        int gender;
        String dob = "";
        String status = "";
        String avatar = "";
        /** Last time seen online, ms; 0 never. */
        long lastOnline;
        /** privacy_id 1..7 to privacy_type. */
        int[] privacy = {0, 1, 1, 1, 1, 1, 1, 1};
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final Set<Integer> blocked = new LinkedHashSet<Integer>();
        /** Normalised phone numbers of the user's submitted phone book. */
        final Set<String> contacts = new HashSet<String>();
        String pushToken = "";
        Location location;
    }

    static final class Location {
        long cellId;
        long lac;
        long mcc;
        long mnc;
        String address = "";
        long time;
    }

    /** A one-to-one message kept for its recipient until acknowledged. */
    static final class Message {
        long id;
        int from;
        int to;
        /** 1 text/image/doodle, 3 voice, 5 draw game; 0 for server-made receipts. */
        int sub;
        String type;
        String content;
        long cliMsgId;
        long time;
    }

    static final class Photo {
        long id;
        int owner;
        long albumId;
        String url;
        String thumb;
        String desc = "";
        long time;
        final Set<Integer> likes = new LinkedHashSet<Integer>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static final class Comment {
        int uid;
        String text;
        long time;
    }

    static final class Category {
        int id;
        String name;
        String description;
        String avatar;
        long created;
    }

    static final class Room {
        int id;
        int catId;
        String name;
        String avatar;
        int capacity = 100;
        final Set<Integer> members = new LinkedHashSet<Integer>();
    }
}
