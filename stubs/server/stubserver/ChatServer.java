package stubserver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Model.Category;
import stubserver.Model.Message;
import stubserver.Model.Room;
import stubserver.Model.User;

/**
 * The chat socket (PROTOCOL.md sections 2 and 3): the HTTP-looking preamble, then frames. Logs
 * in with the session key, answers pings, relays one-to-one messages (stored until the
 * recipient acknowledges them, so offline users get them by command 121 when they connect),
 * turns acknowledgements into delivery receipts for the sender, keeps rooms with their members
 * and relays room messages, serves the friend, block and notification lists, and pushes the
 * notifications a user has not fetched yet when a new one comes (181).
 */
final class ChatServer {
    private static ChatServer instance;

    private final State st;
    private final ServerSocket server;
    /** uid to its live connection. */
    private final Map<Integer, Conn> online = new HashMap<Integer, Conn>();
    /** uids whose client said goodbye (cmd 3), one entry for each goodbye. */
    private final List<Integer> goodbyes = new ArrayList<Integer>();

    ChatServer(State st, ServerSocket server) {
        this.st = st;
        this.server = server;
        instance = this;
    }

    static boolean isOnline(int uid) {
        ChatServer c = instance;
        if (c == null) {
            return false;
        }
        synchronized (c.online) {
            return c.online.containsKey(uid);
        }
    }

    /** Whether the client of uid has said goodbye on its chat socket. */
    static boolean saidGoodbye(int uid) {
        ChatServer c = instance;
        if (c == null) {
            return false;
        }
        synchronized (c.goodbyes) {
            return c.goodbyes.contains(uid);
        }
    }

    void start() {
        Main.acceptLoop(server, "chat", new Main.Handler() {
            public void serve(Socket s) {
                new Conn(s).run();
            }
        });
    }

    private Conn connection(int uid) {
        synchronized (online) {
            return online.get(uid);
        }
    }

    /** 181: the notifications uid has not fetched yet, pushed when one is recorded while uid is online. */
    static void pushNotices(int uid, List<Object> fresh) {
        ChatServer c = instance;
        if (c != null) {
            c.sendTo(uid, Frame.push(181, 0, 0, Frame.gzip(Json.write(Json.obj("error_code", 0, "data", fresh)))));
        }
    }

    /** Sends to uid if it is connected; false if not. */
    private boolean sendTo(int uid, Frame f) {
        Conn c = connection(uid);
        return c != null && c.send(f);
    }

    /** One client connection. */
    private final class Conn implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private User user;
        private boolean closed;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(Frame f) {
            if (closed) {
                return false;
            }
            try {
                out.write(f.toBytes());
                out.flush();
                if (f.command != 2) {
                    Log.info("CHAT -> " + who() + " " + f);
                }
                return true;
            } catch (IOException e) {
                Log.info("CHAT send to " + who() + " failed: " + e);
                close();
                return false;
            }
        }

        String who() {
            return user == null ? "?" + socket.getPort() : String.valueOf(user.uid);
        }

        synchronized void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        public void run() {
            try {
                socket.setTcpNoDelay(true);
                InputStream in = new BufferedInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                Frame.handshake(in, out);
                Log.info("CHAT connection from " + socket.getRemoteSocketAddress());
                while (true) {
                    Frame f = Frame.read(in);
                    if (f == null) {
                        break;
                    }
                    if (f.command != 2) {
                        Log.info("CHAT <- " + who() + " " + f + (f.body.length > 0 && f.command != 102
                                ? " " + abbreviate(f.bodyText()) : ""));
                    }
                    if (!handle(f)) {
                        break;
                    }
                }
            } catch (IOException e) {
                Log.info("CHAT connection of " + who() + " ended: " + e.getMessage());
            } finally {
                close();
                offline();
            }
        }

        private void offline() {
            if (user == null) {
                return;
            }
            boolean last;
            synchronized (online) {
                last = online.get(user.uid) == this;
                if (last) {
                    online.remove(user.uid);
                }
            }
            if (last) {
                List<Room> left = new ArrayList<Room>();
                synchronized (st) {
                    user.lastOnline = System.currentTimeMillis();
                    for (Room r : st.rooms.values()) {
                        if (r.members.remove(user.uid)) {
                            left.add(r);
                        }
                    }
                }
                for (Room r : left) {
                    roomEvent(r, user, "room.leave");
                }
                Log.info("CHAT " + user.uid + " is offline");
            }
        }

        /** Handles one frame; false to close the connection. */
        private boolean handle(Frame f) {
            if (user == null) {
                if (f.command != 1) {
                    Log.info("CHAT frame before login dropped: " + f);
                    return f.command != 3;
                }
                return login(f);
            }
            switch (f.command) {
                case 2:
                    send(Frame.reply(f, null));
                    return true;
                case 3:
                    Log.info("CHAT goodbye from " + who() + " (code " + f.returnCode + ")");
                    synchronized (goodbyes) {
                        goodbyes.add(user.uid);
                    }
                    return false;
                case 101:
                    chatMessage(f);
                    return true;
                case 102:
                    ack(f);
                    return true;
                case 121:
                    stored(f);
                    return true;
                case 142:
                    idList(f);
                    return true;
                case 143:
                    friends(f);
                    return true;
                case 151:
                    send(Frame.reply(f, null));
                    return true;
                case 181:
                case 182:
                    notices(f);
                    return true;
                case 251:
                    categories(f);
                    return true;
                case 252:
                    roomsOf(f);
                    return true;
                case 253:
                    members(f);
                    return true;
                case 254:
                    join(f);
                    return true;
                case 255:
                    leave(f);
                    return true;
                case 301:
                    roomMessage(f);
                    return true;
                default:
                    reply(f, Json.obj("error_code", 1, "message", "unknown command " + f.command));
                    return true;
            }
        }

        private boolean login(Frame f) {
            String key = Json.getString(Json.parseObject(f.bodyText()), "session_key", "");
            User u;
            synchronized (st) {
                u = st.bySession(key);
            }
            Frame r = Frame.reply(f, null);
            if (u == null) {
                r.returnCode = -1;
                send(r);
                Log.info("CHAT login refused: unknown session key " + key);
                return false;
            }
            user = u;
            Conn old;
            synchronized (online) {
                old = online.put(u.uid, this);
            }
            if (old != null && old != this) {
                old.close();
            }
            send(r);
            Log.info("CHAT " + u.uid + " (" + State.displayName(u) + ") is online");
            List<long[]> acks;
            synchronized (st) {
                u.lastOnline = System.currentTimeMillis();
                acks = st.pendingAcks.remove(u.uid);
            }
            if (acks != null) {
                for (long[] a : acks) {
                    deliveryAck(u.uid, (int) a[0], new long[] {a[1]});
                }
            }
            return true;
        }

        private void reply(Frame req, Map<String, Object> json) {
            send(Frame.reply(req, Frame.gzip(Json.write(json))));
        }

        /** 101: a message to a user; answered with an empty echo once stored. */
        private void chatMessage(Frame f) {
            Map<String, Object> body = Json.parseObject(f.bodyText());
            String content = Json.getString(body, "msg", "");
            long cli = Json.getLong(body, "cliMsgId", f.globalId);
            Message m;
            synchronized (st) {
                User to = st.user(f.destId);
                if (to == null) {
                    Log.info("CHAT message to unknown user " + f.destId + " dropped");
                    send(Frame.reply(f, null));
                    return;
                }
                m = new Message();
                m.id = st.nextMessageId();
                m.from = user.uid;
                m.to = to.uid;
                m.sub = f.subCmd;
                m.type = f.subCmd == 3 ? "talk.voice.send" : f.subCmd == 5 ? "webchat.draw" : "webchat";
                m.content = content;
                m.cliMsgId = cli;
                m.time = System.currentTimeMillis();
                if (to.blocked.contains(user.uid)) {
                    Log.info("CHAT " + to.uid + " blocks " + user.uid + ": message not delivered");
                    send(Frame.reply(f, null));
                    return;
                }
                st.store(m);
            }
            send(Frame.reply(f, null));
            push(m);
        }

        /** 102: msgType 1 acknowledges received messages; msgType 2 is the sender's answer to a receipt. */
        private void ack(Frame f) {
            long[] ids = new long[f.body.length / 8];
            for (int k = 0; k < ids.length; k++) {
                ids[k] = Frame.le64(f.body, k * 8);
            }
            if (f.msgType == 2) {
                Log.info("CHAT " + user.uid + " confirmed receipts from " + f.destId + " for " + ids.length + " message(s)");
                return;
            }
            Map<Integer, List<Long>> bySender = new HashMap<Integer, List<Long>>();
            List<Message> voice = new ArrayList<Message>();
            synchronized (st) {
                for (long id : ids) {
                    Message m = st.drop(user.uid, id);
                    if (m == null || m.sub == 0) {
                        continue;
                    }
                    List<Long> l = bySender.get(m.from);
                    if (l == null) {
                        l = new ArrayList<Long>();
                        bySender.put(m.from, l);
                    }
                    l.add(m.cliMsgId);
                    if (m.sub == 3) {
                        voice.add(m);
                    }
                }
            }
            for (Map.Entry<Integer, List<Long>> e : bySender.entrySet()) {
                long[] cli = new long[e.getValue().size()];
                for (int k = 0; k < cli.length; k++) {
                    cli[k] = e.getValue().get(k);
                }
                deliveryAck(e.getKey(), user.uid, cli);
            }
            for (Message m : voice) {
                voiceReceipt(m);
            }
        }

        /** 121: stored messages, oldest first, at most max. */
        private void stored(Frame f) {
            Map<String, Object> body = Json.parseObject(f.bodyText());
            long since = Json.getLong(body, "since", 0);
            int max = (int) Json.getLong(body, "max", 15);
            List<Object> msgs = new ArrayList<Object>();
            synchronized (st) {
                List<Message> box = st.inbox.get(user.uid);
                if (box != null) {
                    for (Message m : box) {
                        if (m.time > since && msgs.size() < max) {
                            msgs.add(st.messageJson(m));
                        }
                    }
                }
            }
            reply(f, Json.obj("e", 0, "msg", msgs));
        }

        /** 142/1: my friends who are online; 142/2: my block list. */
        private void idList(Frame f) {
            List<Object> ids = new ArrayList<Object>();
            synchronized (st) {
                if (f.subCmd == 2) {
                    for (Integer id : user.blocked) {
                        ids.add(String.valueOf(id));
                    }
                } else {
                    for (Integer id : user.friends) {
                        if (isOnline(id)) {
                            ids.add(String.valueOf(id));
                        }
                    }
                }
            }
            reply(f, Json.obj("error_code", 0, "data", ids));
        }

        /** 143: the friend list. */
        private void friends(Frame f) {
            List<Object> l = new ArrayList<Object>();
            synchronized (st) {
                for (Integer id : user.friends) {
                    User o = st.users.get(id);
                    if (o != null && !user.blocked.contains(id)) {
                        l.add(st.friendJson(user, o));
                    }
                }
            }
            reply(f, Json.obj("error_code", 0, "data", l));
        }

        private void notices(Frame f) {
            List<Object> l = new ArrayList<Object>();
            synchronized (st) {
                List<Map<String, Object>> mine = st.notices.get(user.uid);
                st.unseen.remove(user.uid);
                if (mine != null) {
                    l.addAll(mine);
                }
            }
            reply(f, Json.obj("error_code", 0, "data", l));
        }

        private void categories(Frame f) {
            Map<String, Object> body = Json.parseObject(f.bodyText());
            List<Category> all;
            List<Object> l = new ArrayList<Object>();
            synchronized (st) {
                all = new ArrayList<Category>(st.categories.values());
                for (Category c : Api.page(all, Json.getLong(body, "page", 1), Json.getLong(body, "count", 100))) {
                    int rooms = 0;
                    for (Room r : st.rooms.values()) {
                        if (r.catId == c.id) {
                            rooms++;
                        }
                    }
                    l.add(Json.obj("id", c.id, "name", c.name, "description", c.description, "avatar", c.avatar,
                            "total_room", rooms, "create_time", c.created));
                }
            }
            reply(f, Json.obj("error_code", 0, "data", l));
        }

        private void roomsOf(Frame f) {
            Map<String, Object> body = Json.parseObject(f.bodyText());
            long cat = Json.getLong(body, "catId", -1);
            List<Object> l = new ArrayList<Object>();
            synchronized (st) {
                List<Room> mine = new ArrayList<Room>();
                for (Room r : st.rooms.values()) {
                    if (r.catId == cat) {
                        mine.add(r);
                    }
                }
                for (Room r : Api.page(mine, Json.getLong(body, "page", 1), Json.getLong(body, "count", 100))) {
                    l.add(Json.obj("id", r.id, "name", r.name, "total_user", r.members.size(), "avatar", r.avatar));
                }
            }
            reply(f, Json.obj("error_code", 0, "data", l));
        }

        private Room roomParam(Frame f) {
            long id = Json.getLong(Json.parseObject(f.bodyText()), "roomId", -1);
            synchronized (st) {
                return id < 0 || id > Integer.MAX_VALUE ? null : st.rooms.get((int) id);
            }
        }

        private void members(Frame f) {
            Map<String, Object> body = Json.parseObject(f.bodyText());
            Room r = roomParam(f);
            if (r == null) {
                reply(f, Json.obj("error_code", 12004, "message", "no such room"));
                return;
            }
            List<Object> l = new ArrayList<Object>();
            synchronized (st) {
                List<Integer> ids = new ArrayList<Integer>(r.members);
                for (Integer id : Api.page(ids, Json.getLong(body, "page", 1), Json.getLong(body, "count", 100))) {
                    User u = st.users.get(id);
                    if (u != null) {
                        l.add(Json.obj("id", u.uid, "dName", State.displayName(u), "avatar", u.avatar));
                    }
                }
            }
            reply(f, Json.obj("error_code", 0, "data", Json.obj("members", l, "total", r.members.size())));
        }

        private void join(Frame f) {
            Room r = roomParam(f);
            if (r == null) {
                reply(f, Json.obj("error_code", 12004, "message", "no such room"));
                return;
            }
            boolean added;
            synchronized (st) {
                if (!r.members.contains(user.uid) && r.members.size() >= r.capacity) {
                    reply(f, Json.obj("error_code", 12003, "message", "room is full"));
                    return;
                }
                added = r.members.add(user.uid);
            }
            reply(f, Json.obj("error_code", 0));
            if (added) {
                roomEvent(r, user, "room.join");
            }
        }

        private void leave(Frame f) {
            Room r = roomParam(f);
            boolean removed = false;
            if (r != null) {
                synchronized (st) {
                    removed = r.members.remove(user.uid);
                }
            }
            reply(f, Json.obj("error_code", 0));
            if (removed) {
                roomEvent(r, user, "room.leave");
            }
        }

        /** 301: a room message, relayed to the room's other members who are online. */
        private void roomMessage(Frame f) {
            Map<String, Object> body = Json.parseObject(f.bodyText());
            Room r;
            synchronized (st) {
                r = f.destId >= 0 ? st.rooms.get(f.destId) : null;
            }
            send(Frame.reply(f, null));
            if (r == null) {
                Log.info("CHAT room message to unknown room " + f.destId + " dropped");
                return;
            }
            List<Integer> to;
            Map<String, Object> msg;
            boolean joined;
            synchronized (st) {
                joined = r.members.add(user.uid);
                to = new ArrayList<Integer>(r.members);
                long now = System.currentTimeMillis();
                Map<String, Object> data = Json.obj("id", st.nextMessageId(), "cliMsgId",
                        Json.getLong(body, "cliMsgId", f.globalId), "fromU", (long) user.uid, "fromD",
                        State.displayName(user), "to", (long) r.id, "msg", Json.getString(body, "msg", ""), "time", now,
                        "roomId", (long) r.id);
                msg = Json.obj("ts", now, "text", Json.obj("type", "webchat", "data", data));
            }
            if (joined) {
                roomEvent(r, user, "room.join");
            }
            byte[] gz = Frame.gzip(Json.write(Json.obj("e", 0, "msg", list(msg))));
            for (Integer id : to) {
                if (id != user.uid) {
                    sendTo(id, Frame.push(301, 1, user.uid, gz));
                }
            }
        }
    }

    // ---- delivery ----

    /** Pushes a stored message to its recipient if connected (it stays stored until acked). */
    private void push(Message m) {
        Map<String, Object> json;
        synchronized (st) {
            json = st.messageJson(m);
        }
        byte[] gz = Frame.gzip(Json.write(Json.obj("e", 0, "msg", list(json))));
        if (!sendTo(m.to, Frame.push(101, m.sub == 0 ? 1 : m.sub, m.from, gz))) {
            Log.info("CHAT " + m.to + " is offline: message " + m.id + " stored");
        }
    }

    /**
     * Tells sender that peer received its messages cliIds: a 102 push whose source is the peer,
     * kept until the sender is online.
     */
    private void deliveryAck(int sender, int peer, long[] cliIds) {
        byte[] b = new byte[cliIds.length * 8];
        for (int k = 0; k < cliIds.length; k++) {
            Frame.put64(b, k * 8, cliIds[k]);
        }
        if (!sendTo(sender, Frame.push(102, 0, peer, b))) {
            synchronized (st) {
                List<long[]> l = st.pendingAcks.get(sender);
                if (l == null) {
                    l = new ArrayList<long[]>();
                    st.pendingAcks.put(sender, l);
                }
                for (long id : cliIds) {
                    l.add(new long[] {peer, id});
                }
            }
        }
    }

    /** A talk.voice.receive receipt to the sender of a voice message its recipient received. */
    private void voiceReceipt(Message voice) {
        Message m = new Message();
        synchronized (st) {
            m.id = st.nextMessageId();
            m.from = voice.to;
            m.to = voice.from;
            m.sub = 0;
            m.type = "talk.voice.receive";
            m.content = Json.write(Json.obj("id", String.valueOf(voice.cliMsgId)));
            m.cliMsgId = 0;
            m.time = System.currentTimeMillis();
            st.store(m);
        }
        push(m);
    }

    /** room.join or room.leave to the room's members who are online. */
    private void roomEvent(Room r, User who, String type) {
        List<Integer> to;
        Map<String, Object> msg;
        synchronized (st) {
            to = new ArrayList<Integer>(r.members);
            long now = System.currentTimeMillis();
            Map<String, Object> data = Json.obj("id", st.nextMessageId(), "roomId", (long) r.id, "to", (long) r.id,
                    "time", now, "updateMember", list(Json.obj("id", (long) who.uid, "dName", State.displayName(who))));
            msg = Json.obj("ts", now, "text", Json.obj("type", type, "data", data));
        }
        byte[] gz = Frame.gzip(Json.write(Json.obj("e", 0, "msg", list(msg))));
        for (Integer id : to) {
            if (id != who.uid) {
                sendTo(id, Frame.push(301, 0, who.uid, gz));
            }
        }
    }

    static List<Object> list(Object one) {
        List<Object> l = new ArrayList<Object>();
        l.add(one);
        return l;
    }

    static String abbreviate(String s) {
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }
}
