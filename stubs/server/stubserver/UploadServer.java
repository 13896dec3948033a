package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubserver.Model.Photo;
import stubserver.Model.User;

/**
 * The upload socket (PROTOCOL.md section 4): the chat socket's preamble and login, then files
 * in parts (commands 161 chat file, 162 avatar, 163 album photo). Each part is answered; the
 * part that completes a file gets its URL. Files are written under the data dir and served by
 * the HTTP port; an avatar becomes the user's avatar, an album photo joins the user's album.
 */
final class UploadServer implements Main.Handler {
    private final State st;
    private final ServerSocket server;
    /** uid:uploadId to the parts received so far. */
    private final Map<String, Partial> partials = new HashMap<String, Partial>();
    /** uid:uploadId to {url, thumb} of finished files. */
    private final Map<String, String[]> finished = new HashMap<String, String[]>();

    private static final class Partial {
        byte[][] parts;
        int received;
        Map<String, Object> meta;
        int command;
    }

    UploadServer(State st, ServerSocket server) {
        this.st = st;
        this.server = server;
    }

    void start() {
        Main.acceptLoop(server, "upload", this);
    }

    public void serve(Socket s) {
        User user = null;
        try {
            s.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Frame.handshake(in, out);
            Log.info("UPLOAD connection from " + s.getRemoteSocketAddress());
            while (true) {
                Frame f = Frame.read(in);
                if (f == null) {
                    break;
                }
                Frame reply;
                if (user == null) {
                    if (f.command != 1) {
                        Log.info("UPLOAD frame before login dropped: " + f);
                        continue;
                    }
                    String key = Json.getString(Json.parseObject(f.bodyText()), "session_key", "");
                    synchronized (st) {
                        user = st.bySession(key);
                    }
                    reply = Frame.reply(f, null);
                    reply.returnCode = user == null ? -1 : 0;
                    write(out, reply);
                    Log.info("UPLOAD login " + (user == null ? "refused: unknown session key" : "of " + user.uid));
                    if (user == null) {
                        break;
                    }
                    continue;
                }
                if (f.command == 2) {
                    write(out, Frame.reply(f, null));
                } else if (f.command == 3) {
                    break;
                } else if (f.command == 161 || f.command == 162 || f.command == 163) {
                    write(out, Frame.reply(f, Frame.gzip(Json.write(part(user, f)))));
                } else {
                    Log.info("UPLOAD unknown command from " + user.uid + ": " + f);
                    write(out, Frame.reply(f, Frame.gzip(Json.write(Json.obj("error_code", 2, "message",
                            "unknown command " + f.command)))));
                }
            }
        } catch (IOException e) {
            Log.info("UPLOAD connection of " + (user == null ? "?" : String.valueOf(user.uid)) + " ended: "
                    + e.getMessage());
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void write(OutputStream out, Frame f) throws IOException {
        out.write(f.toBytes());
        out.flush();
    }

    /** Takes one part; the reply's data tells whether the file is complete and where it is. */
    private synchronized Map<String, Object> part(User user, Frame f) {
        byte[] b = f.body;
        if (b.length < 4) {
            return Json.obj("error_code", 2, "message", "short part");
        }
        int metaLen = Frame.le32(b, 0);
        if (metaLen < 0 || metaLen > b.length - 4) {
            return Json.obj("error_code", 2, "message", "bad meta length");
        }
        Map<String, Object> meta = Json.parseObject(new String(b, 4, metaLen, StandardCharsets.UTF_8));
        if (meta == null) {
            return Json.obj("error_code", 2, "message", "bad meta");
        }
        long id = Json.getLong(meta, "id", 0);
        int index = (int) Json.getLong(meta, "part", -1);
        int count = (int) Json.getLong(meta, "parts", 0);
        byte[] data = new byte[b.length - 4 - metaLen];
        System.arraycopy(b, 4 + metaLen, data, 0, data.length);
        String key = user.uid + ":" + id;
        Log.info("UPLOAD " + user.uid + " cmd " + f.command + " upload " + id + " part " + index + "/" + count + " ("
                + data.length + " bytes)");
        String[] done = finished.get(key);
        if (done != null) {
            return result(id, index, true, done[0], done[1]);
        }
        if (count < 1 || count > 512 || index < 0 || index >= count) {
            return Json.obj("error_code", 2, "message", "bad part index");
        }
        Partial p = partials.get(key);
        if (p == null) {
            p = new Partial();
            p.parts = new byte[count][];
            p.meta = meta;
            p.command = f.command;
            partials.put(key, p);
        }
        if (p.parts.length != count) {
            return Json.obj("error_code", 2, "message", "part count changed");
        }
        if (p.parts[index] != null) {
            return Json.obj("error_code", 1, "message", "part already received");
        }
        p.parts[index] = data;
        p.received++;
        if (p.received < count) {
            return result(id, index, false, "", "");
        }
        partials.remove(key);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : p.parts) {
            all.write(part, 0, part.length);
        }
        byte[] file = all.toByteArray();
        long size = Json.getLong(meta, "size", file.length);
        if (size != file.length) {
            Log.info("UPLOAD " + key + ": " + file.length + " bytes received, meta said " + size);
        }
        try {
            String[] urls = store(user, p.command, id, p.meta, file);
            if (urls == null) {
                return Json.obj("error_code", 3, "message", "not an image");
            }
            finished.put(key, urls);
            return result(id, index, true, urls[0], urls[1]);
        } catch (IOException e) {
            Log.info("UPLOAD " + key + " not stored: " + e);
            return Json.obj("error_code", 4, "message", "not stored");
        }
    }

    private static Map<String, Object> result(long id, int part, boolean complete, String url, String thumb) {
        return Json.obj("error_code", 0, "data", Json.obj("id", id, "part", part, "complete", complete ? 1 : 0, "dup",
                0, "url", url, "thumb", thumb));
    }

    private static String extension(Map<String, Object> meta, String def) {
        String name = Json.getString(meta, "name", "");
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return def;
        }
        String ext = name.substring(dot + 1).toLowerCase();
        for (int k = 0; k < ext.length(); k++) {
            if (!Character.isLetterOrDigit(ext.charAt(k))) {
                return def;
            }
        }
        return ext;
    }

    /** Writes a finished file; returns {url, thumbnail url}, null when an image was required and this is none. */
    private String[] store(User user, int command, long id, Map<String, Object> meta, byte[] file) throws IOException {
        Media media = st.media;
        String stem = user.uid + "_" + id;
        if (command == 162) {
            byte[] avatar = Media.cropAvatar(file, (int) Json.getLong(meta, "x1", 0), (int) Json.getLong(meta, "y1", 0),
                    (int) Json.getLong(meta, "x2", 0), (int) Json.getLong(meta, "y2", 0), (int) Json.getLong(meta, "rotation", 0));
            if (avatar == null) {
                return null;
            }
            String url = media.save("avatar", "u" + stem + ".png", avatar);
            synchronized (st) {
                user.avatar = url;
            }
            Log.info("UPLOAD new avatar of " + user.uid + ": " + url);
            return new String[] {url, url};
        }
        if (command == 163) {
            byte[] thumb = Media.thumbnail(file, 75);
            if (thumb == null) {
                return null;
            }
            String url = media.save("photo", stem + "." + extension(meta, "jpg"), file);
            String turl = media.save("thumb", stem + "_t.jpg", thumb);
            synchronized (st) {
                Photo p = new Photo();
                p.id = st.nextPhotoId();
                p.owner = user.uid;
                p.albumId = user.uid * 10L + 1;
                p.url = url;
                p.thumb = turl;
                p.desc = Json.getString(meta, "desc", "");
                p.time = System.currentTimeMillis();
                st.photos.put(p.id, p);
                Log.info("UPLOAD new photo " + p.id + " in the album of " + user.uid + ": " + url);
            }
            return new String[] {url, turl};
        }
        int type = (int) Json.getLong(meta, "type", 4);
        if (type == 2) {
            String url = media.save("voice", stem + "." + extension(meta, "amr"), file);
            return new String[] {url, ""};
        }
        String kind = type == 1 ? "chat" : type == 3 ? "doodle" : type == 5 ? "draw" : "file";
        String url = media.save(kind, stem + "." + extension(meta, type == 4 ? "bin" : "jpg"), file);
        String turl = "";
        if (type != 4) {
            byte[] thumb = Media.thumbnail(file, 75);
            if (thumb != null) {
                turl = media.save(kind, stem + "_t.jpg", thumb);
            }
        }
        return new String[] {url, turl};
    }
}
