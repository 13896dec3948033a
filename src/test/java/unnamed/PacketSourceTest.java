/*
 * Writes two records to a freshly reset PacketSource, deletes the second, then asks for both by
 * key and waits up to five seconds for the handler callbacks. The result array is both the lock
 * and the mailbox: key 1 fills slot 0 and any other key fills slot 1. A null payload is stored as
 * "none", so an answered miss can be told apart from no answer.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Messages written to the message store are loaded back by id, in queue order. */
public class PacketSourceTest {
    @Test
    public void aStoredMessageIsLoadedBackAndADeletedOneIsMissing() throws Exception {
        RmsTestSupport.freshStores();
        PacketSource db = PacketSource.getInstance();
        db.reset();
        db.start();
        final Object[] result = new Object[2];
        PacketHandler handler = new PacketHandler() {
            public void onDbResult(long key, byte[] data, int status) {
                synchronized (result) {
                    result[key == 1L ? 0 : 1] = data == null ? "none" : new String(data);
                    result.notifyAll();
                }
            }
        };
        assertTrue(db.put(1L, "hello".getBytes(), handler) != -1);
        db.put(2L, "gone".getBytes(), handler);
        db.delete(2L);
        // The delete is issued before the loads, so the load of key 2 is expected to find nothing.
        db.load(1L, 0, -103, handler);
        db.load(2L, 0, -103, handler);
        synchronized (result) {
            long end = System.currentTimeMillis() + 5000;
            while ((result[0] == null || result[1] == null) && System.currentTimeMillis() < end) {
                // The timed wait rechecks both slots after each wakeup or 100 ms, because one
                // notifyAll can arrive before the second answer.
                result.wait(100);
            }
        }
        assertEquals("hello", result[0]);
        assertEquals("none", result[1]);
        db.stop();
    }
}
