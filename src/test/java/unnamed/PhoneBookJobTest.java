package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import stubserver.StubServerAccess;

/**
 * Job 7: a changed phone book is submitted once, and friends in it show under their phone-book names
 * right after; signed in again, the phone posts the same book once more.
 */
public class PhoneBookJobTest {
    @Test
    public void thePhoneBookIsSubmittedOnceAndNamesTheFriendsInIt() throws Exception {
        File book = File.createTempFile("phonebook", ".txt");
        FileOutputStream file = new FileOutputStream(book);
        file.write("Hoa bạn học;0901000003\nMai;+84901000005\nAi đó;0912345678\n".getBytes("UTF-8"));
        file.close();
        System.setProperty("phone.phonebook", book.getPath());
        final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new TeeStream(System.out, serverLog), true, "UTF-8"));
        // The first run, in a JVM of its own, has an empty phone book; this one finds it changed.
        JobTestSupport.startReturningPhone("0901000001");
        JobTestSupport.waitForForm(FriendScreen.class);
        JobTestSupport.waitUntil("the phone book on the server", new JobTestSupport.Condition() {
            public boolean holds() {
                return StubServerAccess.phoneBookOf(1001).size() == 3;
            }
        });
        assertEquals(new HashSet(Arrays.asList(new String[] {"84901000003", "84901000005", "84912345678"})),
            StubServerAccess.phoneBookOf(1001));

        JobTestSupport.tap(((MenuScreen) JobTestSupport.find(MenuScreen.class)).getComponent(1));
        JobTestSupport.waitForForm(ContactsScreen.class);
        final HintedList list = (HintedList) JobTestSupport.find(HintedList.class);
        JobTestSupport.waitUntil("Lê Hoa under her phone-book name", new JobTestSupport.Condition() {
            public boolean holds() {
                for (int i = 0; i < list.size(); i++) {
                    SessionBase friend = (SessionBase) list.getModel().getItem(i);
                    if (friend.getId() == 1003L && friend.getName().equals("Hoa bạn học")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // The phone book is read again at every start; unchanged, it is not sent again.
        final long lastSync = AppData.phoneTime;
        ChatController.getInstance().startLoadContacts();
        JobTestSupport.waitUntil("the phone book read again", new JobTestSupport.Condition() {
            public boolean holds() {
                return AppData.phoneTime > lastSync;
            }
        });
        // longer than the watchdog's delay before it sends a list again
        Thread.sleep(15000);
        assertEquals(1, count(serverLog.toString("UTF-8"), "Contact_submitPhones"));

        // Signed out and in again, the phone has no hash of the book: it posts the same book once more, and
        // keeps the hash of that post.
        JobTestSupport.onUiThread(new Runnable() {
            public void run() {
                ChatController.getInstance().showNotifyDialog();
            }
        });
        JobTestSupport.answer(true);
        JobTestSupport.signIn("0901000001");
        JobTestSupport.waitUntil("the phone book posted again", new JobTestSupport.Condition() {
            public boolean holds() throws Exception {
                return count(serverLog.toString("UTF-8"), "Contact_submitPhones") >= 2;
            }
        });
        Thread.sleep(15000);
        assertEquals(2, count(serverLog.toString("UTF-8"), "Contact_submitPhones"));
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    /** Writes to two streams: the console and a copy the test reads. */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }

        public void flush() throws java.io.IOException {
            a.flush();
        }
    }
}
