/*
 * Serves an imitation of the chat app's HTTP API from a shared in-memory State, plus media files
 * under /media/. serve routes each request by host plus path, falling back to the path alone, and
 * answers an unmatched request with a plain-text 404. Parameters are gathered into a Req from the
 * query and from a POST body, which is parsed either as multipart form data or as a form-encoded
 * query. A sig parameter is checked, but a mismatch is only logged. The named handler then runs
 * while holding the lock on State, and its result is wrapped in a JSON object with error_code 0,
 * or with a Fail's code and message when the handler refuses the request.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Inflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubserver.Model.Comment;
import stubserver.Model.Location;
import stubserver.Model.Message;
import stubserver.Model.Photo;
import stubserver.Model.User;

/**
 * The HTTP API (PROTOCOL.md section 1) and the media files (section 5). Requests arrive through
 * the proxy port as absolute URIs (GET http://api.example/api?...) or, inside a CONNECT tunnel,
 * with a Host header; they are routed on host + path, and on the path alone for a host this
 * table does not name. Every reply is 200 with a JSON object carrying error_code.
 */
final class Api implements HttpHandler {
    /** A request refused with an error_code. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        final int code;

        Fail(int code, String why) {
            super(why);
            this.code = code;
        }
    }

    /** One request's parameters: the query, or the multipart fields of the POST. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        String host;
        String path;

        String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        long num(String k, long def) {
            try {
                return Long.parseLong(str(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final State st;
    private final String sigSecret;
    private final Map<String, String> byHostPath = new HashMap<String, String>();
    private final Map<String, String> byPath = new HashMap<String, String>();

    Api(State st, String sigSecret) {
        this.st = st;
        this.sigSecret = sigSecret;
        route("register.chat.example", "/api/register/requestCode", "requestCode");
        route("register.chat.example", "/api/register/activate", "activate");
        route("register.chat.example", "/api/register/resendCode", "resendCode");
        route("register.chat.example", "/api/register/login", "login");
        route("register.chat.example", "/api/privacy/updatePrivacy", "updatePrivacy");
        route("register-service.example", "/api/privacy/getAllPrivacy", "getAllPrivacy");
        route("register.chat.example", "/api/update.UpdateAccount", "updateAccount");
        route("api.chat.example", "/api/zpn", "zpn");
        route("api.chat.example", "/api/user", "user");
        route("lbs.example", "/api/user/clearLocation", "clearLocation");
        route("lbs.example", "/api/user/submit", "submitLocation");
        route("lbs.example", "/api/user/checkIn", "submitLocation");
        route("api.example", "/api/contact", "contact");
        route("api.example", "/api", "api");
        route("photo.chat.example", "/api/photo", "photo");
        route("photo.api.example", "/api/vote", "vote");
        route("social.chat.example", "/api/community/photo/getList", "hotPhotos");
        route("chat.example", "/api/community/abuse/report", "abuse");
        route("friends.example", "/api/friend/removeall", "removeAll");
        route("tapi.chat.example", "/api/contact/searchProfile", "search");
        route("friend-service.example", "/api/friend/getlistblock", "blockList");
        route("friend-service.example", "/api/friend/getlist", "friendList");
        route("friend-service.example", "/api/friend/add", "friendAdd");
        route("friend-service.example", "/api/friend/remove", "friendRemove");
        route("friend-service.example", "/api/friend/block", "friendBlock");
        route("friend-service.example", "/api/friend/unblock", "friendUnblock");
        route("friend-service.example", "/api/friend/refresh", "friendRefresh");
        route("nearby.service.example", "/api/user/nearByUsers", "nearby");
    }

    private void route(String host, String path, String name) {
        byHostPath.put(host + path, name);
        byPath.put(path, name);
    }

    /** The host a request was meant for: from the absolute URI, else the Host header. */
    static String hostOf(HttpExchange ex) {
        String h = ex.getRequestURI().getHost();
        if (h == null) {
            h = ex.getRequestHeaders().getFirst("Host");
        }
        if (h == null) {
            return "";
        }
        int colon = h.lastIndexOf(':');
        if (colon > 0 && h.indexOf(']') < colon) {
            h = h.substring(0, colon);
        }
        return h.toLowerCase();
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (RuntimeException e) {
            Log.info("HTTP handler error: " + e);
            e.printStackTrace(System.out);
            ex.close();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path == null) {
            path = "";
        }
        if (path.startsWith("/media/")) {
            st.media.serve(ex, path);
            return;
        }
        String host = hostOf(ex);
        if (host.equals("update.push.nokia.com") && (path.equals("/dist/jad") || path.equals("/dist/jar"))) {
            st.media.serve(ex, "/media/dist/Notifications." + path.substring(6));
            return;
        }
        String name = byHostPath.get(host + path);
        if (name == null) {
            name = byPath.get(path);
        }
        if (name == null) {
            byte[] msg = ("no such endpoint: " + host + path).getBytes(StandardCharsets.UTF_8);
            drain(ex.getRequestBody());
            ex.sendResponseHeaders(404, msg.length);
            ex.getResponseBody().write(msg);
            ex.close();
            Log.http(ex, 404, "unknown endpoint");
            return;
        }
        Req r = new Req();
        r.host = host;
        r.path = path;
        byte[] body = drain(ex.getRequestBody());
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && body.length > 0) {
            if (ctype != null && ctype.indexOf("multipart/form-data") >= 0) {
                parseMultipart(body, ctype, r);
            } else {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), r.params);
            }
        }
        checkSignature(r);
        Map<String, Object> reply;
        String note;
        try {
            Object data;
            synchronized (st) {
                data = call(name, r);
            }
            reply = Json.obj("error_code", 0);
            if (data != null) {
                reply.put("data", data);
            }
            note = name + " " + describe(r) + " ok";
        } catch (Fail f) {
            reply = Json.obj("error_code", f.code, "message", f.getMessage());
            note = name + " " + describe(r) + " error_code " + f.code + " (" + f.getMessage() + ")";
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        Log.http(ex, 200, note);
    }

    private static String describe(Req r) {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().equals("sig") || e.getKey().equals("api_key")) {
                continue;
            }
            if (b.length() > 1) {
                b.append(", ");
            }
            String v = e.getValue();
            b.append(e.getKey()).append('=').append(v.length() > 60 ? v.substring(0, 60) + "..." : v);
        }
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            b.append(", ").append(e.getKey()).append("=<").append(e.getValue().length).append(" bytes>");
        }
        return b.append('}').toString();
    }

    private Object call(String name, Req r) throws Fail {
        if (name.equals("requestCode")) {
            return requestCode(r, false);
        } else if (name.equals("resendCode")) {
            return requestCode(r, true);
        } else if (name.equals("activate")) {
            return activate(r);
        } else if (name.equals("login")) {
            return login(r);
        } else if (name.equals("api")) {
            return api(r);
        }
        User u = st.bySession(name.equals("clearLocation") || name.equals("submitLocation") || name.equals("nearby")
                ? r.str("sessionId") : r.str("session_key"));
        if (u == null) {
            throw new Fail(102, "invalid session");
        }
        if (name.equals("updatePrivacy")) {
            return updatePrivacy(u, r);
        } else if (name.equals("getAllPrivacy")) {
            return getAllPrivacy(u);
        } else if (name.equals("updateAccount")) {
            return updateAccount(u, r);
        } else if (name.equals("zpn")) {
            return submitToken(u, r);
        } else if (name.equals("user")) {
            return user(u, r);
        } else if (name.equals("clearLocation")) {
            u.location = null;
            return Integer.valueOf(1);
        } else if (name.equals("submitLocation")) {
            setLocation(u, r);
            return Integer.valueOf(1);
        } else if (name.equals("contact")) {
            return contact(u, r);
        } else if (name.equals("photo")) {
            return photo(u, r);
        } else if (name.equals("vote")) {
            return vote(u, r);
        } else if (name.equals("hotPhotos")) {
            return hotPhotos(u, r);
        } else if (name.equals("abuse")) {
            return abuse(u, r);
        } else if (name.equals("removeAll")) {
            return removeAll(u);
        } else if (name.equals("search")) {
            return search(u, r);
        } else if (name.equals("blockList")) {
            return friendPage(u, u.blocked, r);
        } else if (name.equals("friendList")) {
            // the users one blocks are on the block list only, as the client keeps them
            java.util.Set<Integer> ids = new java.util.LinkedHashSet<Integer>(u.friends);
            ids.removeAll(u.blocked);
            return friendPage(u, ids, r);
        } else if (name.equals("friendAdd") || name.equals("friendRemove") || name.equals("friendBlock")
                || name.equals("friendUnblock")) {
            return friendAction(u, name, r);
        } else if (name.equals("friendRefresh")) {
            return friendRefresh(u, r);
        } else if (name.equals("nearby")) {
            return nearby(u, r);
        }
        throw new Fail(1, "no handler " + name);
    }

    // ---- activation and login ----

    private String phoneParam(Req r) throws Fail {
        String phone = State.normalizePhone(r.str("phone"));
        if (phone == null || phone.length() < 10 || phone.length() > 13) {
            throw new Fail(2001, "invalid phone number");
        }
        return phone;
    }

    private Object requestCode(Req r, boolean resend) throws Fail {
        String phone = phoneParam(r);
        String code = st.codes.get(phone);
        if (code == null || !resend) {
            code = String.valueOf(1000 + st.randomInt(9000));
            st.codes.put(phone, code);
        }
        Log.info("*** ACTIVATION CODE for " + State.localPhone(phone) + " (" + phone + "): " + code + " ***");
        return null;
    }

    private Object activate(Req r) throws Fail {
        String phone = phoneParam(r);
        String expected = st.codes.get(phone);
        if (expected == null) {
            throw new Fail(2004, "no code was requested for this phone");
        }
        if (!expected.equals(r.str("code").trim())) {
            throw new Fail(2002, "wrong activation code");
        }
        st.codes.remove(phone);
        User u = st.userByPhone(phone);
        boolean created = u == null;
        if (created) {
            u = st.createUser(phone);
        }
        long timer = 0;
        List<Message> box = st.inbox.get(u.uid);
        if (box != null && !box.isEmpty()) {
            timer = box.get(box.size() - 1).time;
        }
        // "time" is the server clock in seconds: the client offsets its own clock by it (TimeFormat).
        return Json.obj("uid", (long) u.uid, "time", System.currentTimeMillis() / 1000, "full_name", u.name, "timer", timer,
                "token", st.tokenFor(phone), "busy", created ? 1 : 0);
    }

    private Object login(Req r) throws Fail {
        String phone = phoneParam(r);
        if (!st.tokenFor(phone).equals(r.str("token"))) {
            throw new Fail(2007, "unknown token: activate again");
        }
        User u = st.userByPhone(phone);
        if (u == null) {
            u = st.createUser(phone);
        }
        String key = st.newSession(u.uid);
        List<Object> chat = new ArrayList<Object>();
        chat.add(st.host + ":" + st.chatPort);
        List<Object> upload = new ArrayList<Object>();
        upload.add(st.host + ":" + st.uploadPort);
        Log.info("login of " + u.uid + " (" + State.displayName(u) + "), session " + key);
        return Json.obj("uid", (long) u.uid, "session_key", key, "full_name", u.name, "time",
                System.currentTimeMillis(), "chat", chat, "upload", upload);
    }

    // ---- account ----

    private Object updatePrivacy(User u, Req r) throws Fail {
        long id = r.num("privacy_id", -1);
        if (id < 1 || id > 7) {
            throw new Fail(1, "privacy_id must be 1..7");
        }
        u.privacy[(int) id] = (int) r.num("privacy_type", 1);
        return null;
    }

    private Object getAllPrivacy(User u) {
        List<Object> l = new ArrayList<Object>();
        for (int id = 1; id <= 7; id++) {
            l.add(Json.obj("id", id, "type", u.privacy[id]));
        }
        return l;
    }

    private Object updateAccount(User u, Req r) {
        if (r.params.containsKey("gender")) {
            u.gender = (int) r.num("gender", u.gender);
        }
        if (r.params.containsKey("date_of_birth")) {
            u.dob = r.str("date_of_birth");
        }
        if (r.params.containsKey("full_name")) {
            // The client encodes the name itself before the query is encoded: decode once more.
            String name = decode(r.str("full_name")).trim();
            if (name.length() > 0) {
                u.name = name;
            }
        }
        return null;
    }

    private Object submitToken(User u, Req r) throws Fail {
        if (!"submitToken".equals(r.str("method"))) {
            throw new Fail(1, "unknown method " + r.str("method"));
        }
        u.pushToken = r.str("token");
        return Integer.valueOf(1);
    }

    private Object user(User u, Req r) throws Fail {
        String method = r.str("method");
        if (method.equals("User.updateStatus")) {
            u.status = r.str("status");
            return null;
        }
        if (method.equals("User.getProfile")) {
            User t = st.user(r.num("userId", -1));
            if (t == null) {
                throw new Fail(1010, "no such user");
            }
            long last = ChatServer.isOnline(t.uid) ? System.currentTimeMillis() : t.lastOnline;
            return Json.obj("uid", (long) t.uid, "dpn", State.displayName(t), "avt", t.avatar, "stt", t.status,
                    "ged", t.gender, "dob2", t.dob, "urn", t.name, "phone", State.localPhone(t.phone), "lastonline",
                    last / 1000);
        }
        throw new Fail(1, "unknown method " + method);
    }

    // ---- location ----

    private static void setLocation(User u, Req r) {
        Location l = new Location();
        l.cellId = r.num("cellId", 0);
        l.lac = r.num("lac", 0);
        l.mcc = r.num("mcc", 0);
        l.mnc = r.num("mnc", 0);
        l.address = "Cell " + l.cellId + ", LAC " + l.lac;
        l.time = System.currentTimeMillis();
        u.location = l;
    }

    /** Users with a known location near the caller's cell, best match first; records the caller's cell. */
    private Object nearby(final User u, Req r) {
        setLocation(u, r);
        final Location me = u.location;
        int gender = (int) r.num("gender", 2);
        List<User> found = new ArrayList<User>();
        for (User o : st.users.values()) {
            if (o.uid == u.uid || o.location == null || u.blocked.contains(o.uid) || o.blocked.contains(u.uid)) {
                continue;
            }
            if ((gender == 0 || gender == 1) && o.gender != gender) {
                continue;
            }
            found.add(o);
        }
        Collections.sort(found, new Comparator<User>() {
            public int compare(User a, User b) {
                int d = distance(me, a.location) - distance(me, b.location);
                return d != 0 ? d : Long.compare(b.location.time, a.location.time);
            }
        });
        List<Object> l = new ArrayList<Object>();
        for (User o : page(found, r.num("page", 1), r.num("limit", 50))) {
            long seen = ChatServer.isOnline(o.uid) ? System.currentTimeMillis() : Math.max(o.lastOnline, o.location.time);
            l.add(Json.obj("displayName", State.displayName(o), "userId", (long) o.uid, "avatar", o.avatar, "gender",
                    o.gender, "location", Json.obj("address", o.location.address), "lastSeen", seen / 1000));
        }
        // The client reads data as a string holding the JSON array.
        return Json.write(l);
    }

    private static int distance(Location a, Location b) {
        if (a.mcc != b.mcc || a.mnc != b.mnc) {
            return 3;
        }
        if (a.lac != b.lac) {
            return 2;
        }
        return a.cellId == b.cellId ? 0 : 1;
    }

    // ---- contacts ----

    private Object contact(User u, Req r) throws Fail {
        String method = r.str("method");
        if (method.equals("Contact_submitPhones")) {
            byte[] file = r.files.get("file");
            if (file == null) {
                return Json.obj("code", -1);
            }
            String sum = State.md5Hex(file);
            if (!sum.equalsIgnoreCase(r.str("check_sum").trim())) {
                Log.info("contact file checksum mismatch: got " + r.str("check_sum") + ", computed " + sum);
                return Json.obj("code", -1);
            }
            Object list;
            try {
                Inflater inf = new Inflater();
                inf.setInput(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (!inf.finished()) {
                    int n = inf.inflate(buf);
                    if (n == 0 && (inf.needsInput() || inf.needsDictionary())) {
                        break;
                    }
                    out.write(buf, 0, n);
                }
                inf.end();
                list = Json.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.info("contact file unreadable: " + e);
                return Json.obj("code", -1);
            }
            if (!(list instanceof List)) {
                return Json.obj("code", -1);
            }
            u.contacts.clear();
            int known = 0;
            for (Object o : (List<?>) list) {
                String p = State.normalizePhone(String.valueOf(o));
                if (p != null) {
                    u.contacts.add(p);
                    if (st.byPhone.containsKey(p)) {
                        known++;
                    }
                }
            }
            Log.info("contacts of " + u.uid + ": " + u.contacts.size() + " numbers, " + known + " with an account");
            return Json.obj("code", 1, "total", u.contacts.size(), "registered", known);
        }
        if (method.equals("Contact_suggest")) {
            List<User> found = new ArrayList<User>();
            for (String p : u.contacts) {
                User o = st.userByPhone(p);
                if (o != null && o.uid != u.uid && !u.friends.contains(o.uid) && !u.blocked.contains(o.uid)) {
                    found.add(o);
                }
            }
            List<Object> phones = new ArrayList<Object>();
            for (User o : page(found, r.num("page", 1), r.num("limit", 50))) {
                phones.add(Json.obj("uid", (long) o.uid, "avt", o.avatar, "dpn", State.displayName(o)));
            }
            return Json.obj("phones", phones);
        }
        throw new Fail(1, "unknown method " + method);
    }

    private Object search(User u, Req r) throws Fail {
        String q = r.str("idornum").trim();
        User t = null;
        String phone = State.normalizePhone(q);
        if (phone != null && (q.startsWith("0") || q.startsWith("+") || q.length() >= 9)) {
            t = st.userByPhone(phone);
        }
        if (t == null) {
            try {
                t = st.user(Long.parseLong(q));
            } catch (NumberFormatException e) {
                t = null;
            }
        }
        if (t == null) {
            throw new Fail(1010, "not found");
        }
        if (t.blocked.contains(u.uid)) {
            throw new Fail(1011, "not available");
        }
        return Json.obj("dpn", State.displayName(t), "uid", (long) t.uid, "avt", t.avatar, "ged", t.gender, "phone",
                State.localPhone(t.phone));
    }

    // ---- friends ----

    private Object friendPage(User u, java.util.Set<Integer> ids, Req r) {
        List<User> l = new ArrayList<User>();
        for (Integer id : ids) {
            User o = st.users.get(id);
            if (o != null) {
                l.add(o);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (User o : page(l, r.num("page", 1), r.num("records", 201))) {
            out.add(st.friendJson(u, o));
        }
        return out;
    }

    /** N6: add (mutual at once), remove, block, unblock; errors -2 unknown user, -3 already blocked, -4 already a friend, -5 refused. */
    private Object friendAction(User u, String name, Req r) throws Fail {
        User t = st.user(r.num("friendId", -1));
        if (t == null || t.uid == u.uid) {
            throw new Fail(-2, "no such user");
        }
        if (name.equals("friendAdd")) {
            if (u.friends.contains(t.uid)) {
                throw new Fail(-4, "already a friend");
            }
            if (t.blocked.contains(u.uid)) {
                throw new Fail(-5, "this user does not accept you");
            }
            st.befriend(u, t);
            u.blocked.remove(t.uid);
            st.notice(t.uid, State.profileLink(u) + " đã thêm bạn vào danh sách bạn bè.", 3,
                    State.displayName(u) + " đã thêm bạn vào danh sách bạn bè.");
        } else if (name.equals("friendRemove")) {
            st.unfriend(u, t);
        } else if (name.equals("friendBlock")) {
            if (!u.blocked.add(t.uid)) {
                throw new Fail(-3, "already blocked");
            }
        } else {
            u.blocked.remove(t.uid);
        }
        return null;
    }

    private Object friendRefresh(User u, Req r) {
        String ids = r.str("ids");
        int known = 0;
        for (String part : ids.replace('[', ' ').replace(']', ' ').split(",")) {
            try {
                if (st.user(Long.parseLong(part.trim())) != null) {
                    known++;
                }
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return Json.obj("known", known);
    }

    private Object removeAll(User u) {
        for (Integer id : new ArrayList<Integer>(u.friends)) {
            User o = st.users.get(id);
            if (o != null) {
                st.unfriend(u, o);
            }
        }
        return Json.obj("code", 1);
    }

    // ---- photos ----

    private Photo photoParam(Req r) throws Fail {
        Photo p = st.photos.get(r.num("photoId", -1));
        if (p == null) {
            throw new Fail(1001, "photo no longer exists");
        }
        return p;
    }

    private Object photo(User u, Req r) throws Fail {
        String method = r.str("method");
        if (method.equals("PhotoMobile_getListLatest")) {
            User owner = st.user(r.num("userId", u.uid));
            if (owner == null) {
                throw new Fail(1010, "no such user");
            }
            List<Photo> l = new ArrayList<Photo>();
            for (Photo p : st.photos.values()) {
                if (p.owner == owner.uid) {
                    l.add(p);
                }
            }
            Collections.sort(l, NEWEST_FIRST);
            List<Object> list = new ArrayList<Object>();
            for (Photo p : page(l, r.num("page", 1), r.num("records", 30))) {
                list.add(Json.obj("url", p.url, "id", p.id, "album_id", p.albumId, "thumbnail", p.thumb, "tvb",
                        State.formatTime(p.time)));
            }
            return Json.obj("photo", Json.obj("list", list, "total", l.size()));
        }
        if (method.equals("Photo.getInfo")) {
            Photo p = photoParam(r);
            long viewer = r.num("userId", u.uid);
            return Json.obj("albumId", p.albumId, "url", p.url, "thumb", p.thumb, "time", State.formatTime(p.time),
                    "likes", p.likes.size(), "liked", p.likes.contains((int) viewer) ? 1 : 0, "comments",
                    p.comments.size(), "owner", (long) p.owner, "desc", p.desc);
        }
        if (method.equals("PhotoComment.getList")) {
            Photo p = photoParam(r);
            List<Object> l = new ArrayList<Object>();
            for (Comment c : page(p.comments, r.num("page", 1), r.num("records", 20))) {
                User w = st.users.get(c.uid);
                l.add(Json.obj("oid", (long) c.uid, "fdn", w == null ? "" : State.displayName(w), "avt",
                        w == null ? "" : w.avatar, "time", State.formatTime(c.time), "con", c.text));
            }
            return l;
        }
        if (method.equals("PhotoComment.add")) {
            Photo p = photoParam(r);
            String text = r.str("content").trim();
            if (text.length() == 0) {
                throw new Fail(500, "empty comment");
            }
            Comment c = new Comment();
            c.uid = u.uid;
            c.text = text;
            c.time = System.currentTimeMillis();
            p.comments.add(c);
            if (p.owner != u.uid) {
                st.notice(p.owner, State.profileLink(u) + " đã bình luận về <a href=\"zm://Comment/" + p.owner + "/"
                        + p.id + "/x\">ảnh của bạn</a>.", 2, State.displayName(u) + " đã bình luận về ảnh của bạn.");
            }
            return Json.obj("oid", (long) u.uid, "fdn", State.displayName(u), "avt", u.avatar, "con", text);
        }
        if (method.equals("Photo.delete")) {
            Photo p = photoParam(r);
            if (p.owner != u.uid) {
                throw new Fail(500, "not your photo");
            }
            st.photos.remove(p.id);
            return null;
        }
        throw new Fail(1, "unknown method " + method);
    }

    private Object vote(User u, Req r) throws Fail {
        String method = r.str("method");
        Photo p = photoParam(r);
        if (method.equals("Photo.doVote")) {
            if (p.likes.add(u.uid) && p.owner != u.uid) {
                st.notice(p.owner, State.profileLink(u) + " đã thích <a href=\"zm://Photo/" + p.owner + "/" + p.id
                        + "\">ảnh của bạn</a>.", 1, State.displayName(u) + " đã thích ảnh của bạn.");
            }
            return null;
        }
        if (method.equals("Photo.doUnVote")) {
            p.likes.remove(u.uid);
            return null;
        }
        throw new Fail(1, "unknown method " + method);
    }

    /** Community photos, most liked first. */
    private Object hotPhotos(User u, Req r) {
        List<Photo> l = new ArrayList<Photo>();
        for (Photo p : st.photos.values()) {
            if (!u.blocked.contains(p.owner)) {
                l.add(p);
            }
        }
        Collections.sort(l, new Comparator<Photo>() {
            public int compare(Photo a, Photo b) {
                int d = (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size());
                return d != 0 ? d : Long.compare(b.time, a.time);
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Photo p : page(l, r.num("page", 1), r.num("count", 30))) {
            User o = st.users.get(p.owner);
            out.add(Json.obj("url", p.url, "id", p.id, "album_id", p.albumId, "thumbnail", p.thumb, "tvb",
                    State.formatTime(p.time), "dpn", o == null ? "" : State.displayName(o), "avt",
                    o == null ? "" : o.avatar, "user_id", (long) p.owner));
        }
        return out;
    }

    private Object abuse(User u, Req r) {
        Map<String, Object> rep = Json.obj("from", (long) u.uid, "objectid", r.str("objectid"), "uidto", r.str("uidto"),
                "type", r.num("type", 0), "message", r.str("message"), "time", System.currentTimeMillis());
        st.abuseReports.add(rep);
        Log.info("ABUSE REPORT #" + st.abuseReports.size() + ": " + Json.write(rep));
        return null;
    }

    // ---- api.example/api: word database and update check (no session) ----

    private Object api(Req r) throws Fail {
        String method = r.str("method");
        if (method.equals("updateDb")) {
            return Json.obj("version", st.wordDbVersion, "url", st.media.url("db", "draw.db"));
        }
        if (method.equals("checkUpdate")) {
            String ver = r.str("ver");
            Map<String, Object> d = Json.obj("version", st.latestVersion);
            if (st.latestUrl.length() > 0 && !st.latestVersion.equals(ver)) {
                d.put("url", st.latestUrl);
                d.put("title", "Version " + st.latestVersion);
                d.put("platforms", ver + ",");
            }
            return d;
        }
        throw new Fail(1, "unknown method " + method);
    }

    // ---- helpers ----

    static final Comparator<Photo> NEWEST_FIRST = new Comparator<Photo>() {
        public int compare(Photo a, Photo b) {
            return Long.compare(b.time, a.time);
        }
    };

    /** Page number page (from 1) of size size. */
    static <T> List<T> page(List<T> all, long page, long size) {
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 1;
        }
        long from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.length() == 0) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static void parseMultipart(byte[] body, String ctype, Req r) {
        int bi = ctype.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = ctype.substring(bi + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.indexOf('"', 1));
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                next = body.length;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) {
                    r.files.put(name, content);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next < body.length ? next : -1;
        }
    }

    private static String attr(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = head.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int s = i + k.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Checks sig = md5(k1=v1k2=v2... + secret) over the sorted parameters without sig
     * (PROTOCOL.md 1.2). A mismatch is only logged: the client's secret is a setting of its own.
     */
    private void checkSignature(Req r) {
        String sig = r.params.get("sig");
        if (sig == null) {
            return;
        }
        TreeMap<String, String> sorted = new TreeMap<String, String>(r.params);
        sorted.remove("sig");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                b.write((e.getKey() + "=" + e.getValue()).getBytes("UTF-8"));
            }
            b.write(sigSecret.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return;
        } catch (IOException e) {
            return;
        }
        String want = State.md5Hex(b.toByteArray());
        if (!want.equalsIgnoreCase(sig)) {
            Log.info("note: sig " + sig + " does not match " + want + " on " + r.host + r.path);
        }
    }

    static byte[] drain(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
