package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import stubserver.Model.Category;
import stubserver.Model.Comment;
import stubserver.Model.Location;
import stubserver.Model.Message;
import stubserver.Model.Photo;
import stubserver.Model.Room;
import stubserver.Model.User;

/**
 * The data the server starts with: users with avatars, albums, friendships and a block, likes,
 * comments and notifications, one stored message, room categories and rooms with members, the
 * word-game database and the Notifications enabler's JAD and JAR. Pictures are drawn at start
 * with javax.imageio.
 */
final class Seed {
    private Seed() {
    }

    /** uid, local phone, name, gender (0 male, 1 female), date of birth, status, address, cell id, LAC. */
    private static final Object[][] USERS = {
        {1001, "0901000001", "Nguyễn Lan", 1, "12/05/1995", "Hôm nay trời đẹp quá!", "Hoàn Kiếm, Hà Nội", 1234, 10},
        {1002, "0901000002", "Trần Minh", 0, "03/09/1993", "Đang bận, nhắn tin sau nhé", "Ba Đình, Hà Nội", 1234, 10},
        {1003, "0901000003", "Lê Hoa", 1, "21/01/1998", "Thích chụp ảnh", "Quận 1, TP HCM", 5678, 20},
        {1004, "0901000004", "Phạm Tuấn", 0, "30/11/1990", "", "Hải Châu, Đà Nẵng", 9012, 30},
        {1005, "0901000005", "Võ Mai", 1, "07/07/2000", "Kết bạn nhé!", "Cầu Giấy, Hà Nội", 1235, 10},
        {1006, "0901000006", "Đỗ Nam", 0, "15/02/1997", "", "Đống Đa, Hà Nội", 1236, 10},
    };

    private static final int[][] FRIENDS = {
        {1001, 1002}, {1001, 1003}, {1001, 1004}, {1002, 1003}, {1002, 1005}, {1003, 1004}, {1004, 1005},
    };

    /** blocker, blocked. */
    private static final int[][] BLOCKS = {{1001, 1006}};

    /** owner, description, hours ago. */
    private static final Object[][] PHOTOS = {
        {1001, "Hồ Gươm buổi sáng", 5}, {1001, "Cuối tuần", 30}, {1001, "Đi dã ngoại", 200},
        {1002, "Ba Vì", 12}, {1002, "Chiều hè", 80},
        {1003, "Sài Gòn", 2}, {1003, "Hoàng hôn", 26}, {1003, "Cây xanh", 50}, {1003, "Đồi cỏ", 400},
        {1004, "Biển Mỹ Khê", 9}, {1004, "Núi", 150},
        {1005, "Mùa thu", 40},
        {1006, "Phố đêm", 60},
    };

    /** photo index in PHOTOS, liker uid. */
    private static final int[][] LIKES = {
        {0, 1002}, {0, 1003}, {0, 1004}, {1, 1002}, {3, 1001}, {5, 1001}, {5, 1002}, {5, 1004}, {5, 1005},
        {6, 1001}, {9, 1003}, {9, 1005}, {11, 1002},
    };

    /** photo index, commenter uid, text, hours ago. */
    private static final Object[][] COMMENTS = {
        {0, 1002, "Đẹp quá!", 4}, {0, 1003, "Hôm nào đi cùng nhé", 3}, {5, 1001, "Nhớ Sài Gòn ghê", 1},
        {5, 1004, "Chụp bằng máy gì vậy?", 1}, {9, 1003, "Biển xanh quá", 6}, {3, 1001, "Đi lúc nào thế?", 10},
    };

    /** id, name, description. */
    private static final Object[][] CATEGORIES = {
        {1, "Hà Nội", "Trò chuyện với bạn bè Hà Nội"},
        {2, "TP Hồ Chí Minh", "Trò chuyện với bạn bè Sài Gòn"},
        {3, "Sở thích", "Âm nhạc, thể thao, nhiếp ảnh"},
    };

    /** id, category, name, members. */
    private static final Object[][] ROOMS = {
        {101, 1, "Phố cổ", new int[] {1004, 1006}}, {102, 1, "Hồ Tây", new int[] {1005}},
        {201, 2, "Cà phê Sài Gòn", new int[] {1003}}, {202, 2, "Quận 1", new int[] {}},
        {301, 3, "Âm nhạc", new int[] {1002, 1005}}, {302, 3, "Bóng đá", new int[] {1004}},
        {303, 3, "Nhiếp ảnh", new int[] {1003, 1006}},
    };

    /** Words for the draw-and-guess game: "word,level" lines, level 1 easy to 3 hard, words of at most 8 letters. */
    private static final String[] WORDS = {
        "meo,1", "cho,1", "ca,1", "nha,1", "cay,1", "hoa,1", "qua tao,1", "but,1", "sach,1", "mat troi,1", "trang,1",
        "xe dap,2", "may bay,2", "con voi,2", "o to,2", "tau hoa,2", "dong ho,2", "cau vong,2", "ban ghe,2",
        "con rong,3", "nui lua,3", "ca sau,3", "sao hoa,3", "bao tang,3", "vu tru,3", "phao hoa,3",
    };

    static void load(State st) throws IOException {
        st.seeding = true;
        Media media = st.media;
        long now = System.currentTimeMillis();
        for (Object[] row : USERS) {
            int uid = (Integer) row[0];
            String phone = State.normalizePhone((String) row[1]);
            User u = st.addUser(uid, phone, (String) row[2], (Integer) row[3]);
            u.dob = (String) row[4];
            u.status = (String) row[5];
            u.avatar = media.save("avatar", "u" + uid + ".png", Media.makeAvatar(uid, u.gender == 1));
            u.lastOnline = now - (uid % 7) * 3600000L;
            Location l = new Location();
            l.mcc = 452;
            l.mnc = 4;
            l.cellId = (Integer) row[7];
            l.lac = (Integer) row[8];
            l.address = (String) row[6];
            l.time = u.lastOnline;
            u.location = l;
        }
        for (int[] f : FRIENDS) {
            st.befriend(st.users.get(f[0]), st.users.get(f[1]));
        }
        for (int[] b : BLOCKS) {
            st.users.get(b[0]).blocked.add(b[1]);
        }
        Photo[] photos = new Photo[PHOTOS.length];
        for (int k = 0; k < PHOTOS.length; k++) {
            Photo p = new Photo();
            p.id = st.nextPhotoId();
            p.owner = (Integer) PHOTOS[k][0];
            p.albumId = p.owner * 10L + 1;
            p.desc = (String) PHOTOS[k][1];
            p.time = now - (Integer) PHOTOS[k][2] * 3600000L;
            byte[] jpg = Media.makePhoto(k + 1, 320, 240);
            p.url = media.save("photo", "p" + p.id + ".jpg", jpg);
            p.thumb = media.save("thumb", "p" + p.id + "_t.jpg", Media.thumbnail(jpg, 75));
            st.photos.put(p.id, p);
            photos[k] = p;
        }
        for (int[] l : LIKES) {
            Photo p = photos[l[0]];
            p.likes.add(l[1]);
            User who = st.users.get(l[1]);
            st.notice(p.owner, State.profileLink(who) + " đã thích <a href=\"zm://Photo/" + p.owner + "/" + p.id
                    + "\">ảnh của bạn</a>.", 1, State.displayName(who) + " đã thích ảnh của bạn.");
        }
        for (Object[] c : COMMENTS) {
            Photo p = photos[(Integer) c[0]];
            Comment m = new Comment();
            m.uid = (Integer) c[1];
            m.text = (String) c[2];
            m.time = now - (Integer) c[3] * 3600000L;
            p.comments.add(m);
            User who = st.users.get(m.uid);
            st.notice(p.owner, State.profileLink(who) + " đã bình luận về <a href=\"zm://Comment/" + p.owner + "/"
                    + p.id + "/x\">ảnh của bạn</a>.", 2, State.displayName(who) + " đã bình luận về ảnh của bạn.");
        }
        for (Object[] row : CATEGORIES) {
            Category c = new Category();
            c.id = (Integer) row[0];
            c.name = (String) row[1];
            c.description = (String) row[2];
            c.avatar = media.save("room", "c" + c.id + ".png", Media.makeIcon(c.id));
            c.created = now - 30L * 86400000L;
            st.categories.put(c.id, c);
        }
        for (Object[] row : ROOMS) {
            Room r = new Room();
            r.id = (Integer) row[0];
            r.catId = (Integer) row[1];
            r.name = (String) row[2];
            r.avatar = media.save("room", "r" + r.id + ".png", Media.makeIcon(r.id));
            for (int m : (int[]) row[3]) {
                r.members.add(m);
            }
            st.rooms.put(r.id, r);
        }
        Message m = new Message();
        m.id = st.nextMessageId();
        m.from = 1003;
        m.to = 1001;
        m.sub = 1;
        m.type = "webchat";
        m.content = "Chào Lan, cuối tuần đi cà phê không?";
        m.cliMsgId = now - 7200000L;
        m.time = now - 7200000L;
        st.store(m);
        StringBuilder db = new StringBuilder();
        for (String w : WORDS) {
            db.append(w).append('\n');
        }
        media.save("db", "draw.db", db.toString().getBytes(StandardCharsets.UTF_8));
        // The Notifications enabler that update.push.nokia.com hands out (Api): a JAR holding only its
        // manifest, and its JAD with the version the client checks and the JAR's size.
        String suite = "MIDlet-Name: Notifications\nMIDlet-Vendor: Nokia\nMIDlet-Version: 1.4.0\n";
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        new JarOutputStream(jar, new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n" + suite)
                .getBytes(StandardCharsets.UTF_8)))).close();
        media.save("dist", "Notifications.jar", jar.toByteArray());
        media.save("dist", "Notifications.jad", (suite + "MIDlet-Jar-URL: http://update.push.nokia.com/dist/jar\n"
                + "MIDlet-Jar-Size: " + jar.size() + "\n").getBytes(StandardCharsets.UTF_8));
        st.seeding = false;
        Log.info("seed: " + st.users.size() + " users, " + st.photos.size() + " photos, " + st.rooms.size()
                + " rooms, " + WORDS.length + " words");
    }
}
