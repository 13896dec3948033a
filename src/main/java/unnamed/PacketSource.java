package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The message database: chat messages stored by message id in the record store "$MSG$". Writes
 * and loads run in order on one worker thread (start/stop); results go to a PacketHandler.
 * Each record is the long message id followed by the message bytes.
 */
public final class PacketSource implements Runnable {
    private static final int OP_WRITE = 1;
    private static final int OP_DELETE = 2;
    private static final int OP_LOAD = 3;
    /** Status given to a load whose record could not be read. */
    private static final int READ_ERROR = -105;

    private static PacketSource instance;

    private final Vector queue = new Vector();
    private final LongHashtable recordIds = new LongHashtable();
    private RecordStore store;
    private Thread worker;
    private boolean running;

    private PacketSource() {
    }

    public static synchronized PacketSource getInstance() {
        if (instance == null) {
            instance = new PacketSource();
        }
        return instance;
    }

    /** Starts the worker thread; a running one is kept. */
    public final synchronized void start() {
        synchronized (this.queue) {
            if (!this.running) {
                this.running = true;
                if (this.worker == null) {
                    this.worker = new Thread(this);
                    this.worker.start();
                }
            }
        }
    }

    /** Stops the worker after the queued operations and closes the store. */
    public final void stop() {
        synchronized (this.queue) {
            this.running = false;
            this.queue.notifyAll();
        }
    }

    /** Drops the operations not yet run. */
    public final void clear() {
        synchronized (this.queue) {
            this.queue.removeAllElements();
        }
    }

    /** Drops the queued operations and forgets the record index, which is read again on use. */
    public final synchronized void reset() {
        clear();
        closeStore();
    }

    /** Adds or replaces the record at once; returns its record id, or -1 on failure. */
    public final synchronized int put(long key, byte[] data, PacketHandler handler) {
        try {
            return writeRecord(key, data);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Queues a write of the record. */
    public final void write(long key, byte[] data) {
        enqueue(new PacketData(this, key, data, OP_WRITE, 0, data.length), null);
    }

    public final void save(long key, byte[] data) {
        write(key, data);
    }

    /** Writes the record at once (put): closing the app puts its open chats away this way. */
    public final void removeRecord(long key, byte[] data) {
        put(key, data, null);
    }

    public final void delete(long key) {
        enqueue(new PacketData(this, key, null, OP_DELETE, 0, 0), null);
    }

    /** Queues a read; handler.onDbResult gets the bytes, or null when there is no record. */
    public final void load(long key, int offset, int code, PacketHandler handler) {
        enqueue(new PacketData(this, key, null, OP_LOAD, code, code), handler);
    }

    /**
     * Queues a notice: once the operations before it have run, handler gets (key, null, code).
     * The code is negative, so it never clashes with the operation ids above.
     */
    public final void send(long key, int offset, int code, PacketHandler handler) {
        enqueue(new PacketData(this, key, null, code, code, offset), handler);
    }

    private void enqueue(PacketData op, PacketHandler handler) {
        op.setHandler(handler);
        synchronized (this.queue) {
            this.queue.addElement(op);
            this.queue.notifyAll();
        }
    }

    public final void run() {
        while (true) {
            PacketData op;
            synchronized (this.queue) {
                while (this.running && this.queue.isEmpty()) {
                    try {
                        this.queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                if (this.queue.isEmpty()) {
                    if (this.worker == Thread.currentThread()) {
                        this.worker = null;
                    }
                    break;
                }
                op = (PacketData) this.queue.elementAt(0);
                this.queue.removeElementAt(0);
            }
            execute(op);
        }
        synchronized (this) {
            closeStore();
        }
    }

    private synchronized void execute(PacketData op) {
        long key = op.getTimestamp();
        PacketHandler handler = op.getHandler();
        try {
            switch (op.getId()) {
                case OP_WRITE:
                    writeRecord(key, op.getPayload());
                    break;
                case OP_DELETE:
                    deleteRecord(key);
                    break;
                case OP_LOAD:
                    byte[] data = readRecord(key);
                    if (handler != null) {
                        handler.onDbResult(key, data, op.getLength());
                    }
                    break;
                default:
                    if (handler != null) {
                        handler.onDbResult(key, null, op.getId());
                    }
                    break;
            }
        } catch (Exception e) {
            if (handler != null && op.getId() == OP_LOAD) {
                handler.onDbResult(key, null, READ_ERROR);
            }
        }
    }

    // ---- the record store ----

    private RecordStore openStore() throws Exception {
        if (this.store == null) {
            this.store = RecordStore.openRecordStore("$MSG$", true);
            this.recordIds.clear();
            RecordEnumeration e = this.store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                byte[] record = this.store.getRecord(id);
                long key = new DataInputStream(new ByteArrayInputStream(record)).readLong();
                this.recordIds.put(key, new Integer(id));
            }
            e.destroy();
        }
        return this.store;
    }

    private void closeStore() {
        try {
            if (this.store != null) {
                this.store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        this.store = null;
        this.recordIds.clear();
    }

    private int writeRecord(long key, byte[] data) throws Exception {
        RecordStore rs = openStore();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(key);
        out.write(data);
        byte[] record = bytes.toByteArray();
        Integer id = (Integer) this.recordIds.get(key);
        if (id != null) {
            rs.setRecord(id.intValue(), record, 0, record.length);
            return id.intValue();
        }
        int newId = rs.addRecord(record, 0, record.length);
        this.recordIds.put(key, new Integer(newId));
        return newId;
    }

    private byte[] readRecord(long key) throws Exception {
        RecordStore rs = openStore();
        Integer id = (Integer) this.recordIds.get(key);
        if (id == null) {
            return null;
        }
        byte[] record = rs.getRecord(id.intValue());
        byte[] data = new byte[record.length - 8];
        System.arraycopy(record, 8, data, 0, data.length);
        return data;
    }

    private void deleteRecord(long key) throws Exception {
        RecordStore rs = openStore();
        Integer id = (Integer) this.recordIds.remove(key);
        if (id != null) {
            rs.deleteRecord(id.intValue());
        }
    }
}
