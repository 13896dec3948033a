/*
 * Matches incoming response frames to the requests and uploads waiting for them and reports each
 * outcome to a listener. One shared instance keeps two tables keyed by sequence id, each entry
 * holding the listener, send time and packet. addResponse queues a frame and starts a worker
 * thread when none is running. run drains the queue, takes the matching entry from the request
 * table or else the upload table, and calls onSuccess or onFailure on that entry's listener or the
 * default one. Entries that never get a reply are failed with code -350 by expireStaleRequests or
 * the two failPending methods.
 */
package unnamed;

import java.util.Vector;

public final class ResponseDispatcher implements Runnable {
    private Vector responses;
    private Thread worker;
    private boolean aborted;
    private ContactList pending;
    private ContactList pendingUploads;
    private long lastExpireCheck;
    /**
     * Receives outcomes for frames with no matching entry or whose entry has no listener; when
     * null, those outcomes are dropped.
     */
    private ResponseListener defaultListener;
    private static ResponseDispatcher instance;

    private ResponseDispatcher() {
        this.worker = null;
        this.responses = new Vector();
        this.aborted = false;
        this.pending = new ContactList();
        this.pendingUploads = new ContactList();
        this.defaultListener = null;
        this.lastExpireCheck = 0L;
    }

    public static synchronized ResponseDispatcher getInstance() {
        if (instance == null) {
            instance = new ResponseDispatcher();
        }

        return instance;
    }

    public final void setDefaultListener(ResponseListener listener) {
        this.defaultListener = listener;
    }

    public final void enqueueRequest(int seqId, Packet packet, ResponseListener listener) {
        // Stamps the entry with the current time, which expireStaleRequests compares against its
        // 40 second limit.
        this.pending.add(seqId, new CacheEntry(this, listener, System.currentTimeMillis(), packet));
    }

    public final void enqueueUpload(int seqId, Packet packet, ResponseListener listener) {
        this.pendingUploads.add(seqId, new CacheEntry(this, listener, System.currentTimeMillis(), packet));
    }

    public final void cancelUpload(int seqId) {
        this.pendingUploads.removeKey(seqId);
    }

    public final void cancelRequest(int seqId) {
        this.pending.removeKey(seqId);
    }

    public final void addResponse(MessageFrame response) {
        // Frames with command id 301 are dropped once more than 50 are queued; other frames are
        // always queued. The size is read outside the lock, so the limit is approximate.
        if (this.responses.size() > 50 && response.getCommandId() == 301) {
            return;
        }

        synchronized (this.responses) {
            this.responses.addElement(response);

            // Starts a worker only when none exists; run clears worker under this same lock when
            // it finds the queue empty, so a frame added meanwhile is either seen by that worker
            // or starts a new one.
            if (this.worker == null) {
                this.aborted = false;
                this.worker = new Thread(this);
                this.worker.start();
            }
        }
    }

    /**
     * Runs at most once per 10 seconds and fails entries at least 40 seconds old with code -350.
     * For example, an entry sent 45 s ago is failed and removed, while one sent 30 s ago stops the
     * scan. Entries without a listener are skipped and kept.
     */
    public final void expireStaleRequests() {
        long now = System.currentTimeMillis();
        if (now - this.lastExpireCheck < 10000L) {
            return;
        }


        this.lastExpireCheck = now;
        IntList expiredKeys = new IntList();

        synchronized (this.pending) {
            // Entries are in insertion order, so stop at the first one that is still fresh
            for (int i = 0; i < this.pending.size(); ++i) {
                CacheEntry entry = (CacheEntry) this.pending.get(i);
                if (entry != null) {
                    if (now - entry.getTimestamp() < 40000L) {
                        break;
                    }

                    ResponseListener owner = entry.getOwner();
                    if (owner != null) {
                        owner.onFailure(new MessageFrame(entry.getData(), -350));
                        expiredKeys.add(i);
                    }
                }
            }

            // Removes by position from the highest index down, so earlier removals do not shift
            // the positions still to be removed.
            for (int i = expiredKeys.size() - 1; i >= 0; --i) {
                int key = expiredKeys.get(i);
                if (this.pending.size() > key) {
                    this.pending.removeAt(key);
                }
            }
        }

        expiredKeys.clear();

        synchronized (this.pendingUploads) {
            for (int i = 0; i < this.pendingUploads.size(); ++i) {
                CacheEntry entry = (CacheEntry) this.pendingUploads.get(i);
                if (entry != null) {
                    if (now - entry.getTimestamp() < 40000L) {
                        break;
                    }


                    ResponseListener owner = entry.getOwner();
                    if (owner != null) {
                        owner.onFailure(new MessageFrame(entry.getData(), -350));
                        expiredKeys.add(i);
                    }
                }
            }

            for (int i = expiredKeys.size() - 1; i >= 0; --i) {
                int key = expiredKeys.get(i);
                if (this.pendingUploads.size() > key) {
                    this.pendingUploads.removeAt(key);
                }
            }

        }
    }

    /**
     * Fails every request entry with code -350, then empties the table; failPendingUploads does
     * the same for uploads.
     */
    public final void failPendingRequests() {
        synchronized (this.pending) {
            for (int i = 0; i < this.pending.size(); ++i) {
                CacheEntry entry = (CacheEntry) this.pending.get(i);
                if (entry != null) {
                    ResponseListener owner = entry.getOwner();
                    if (owner != null) {
                        owner.onFailure(new MessageFrame(entry.getData(), -350));
                    }
                }
            }

            this.pending.clear();
        }
    }

    public final void failPendingUploads() {
        synchronized (this.pendingUploads) {
            for (int i = 0; i < this.pendingUploads.size(); ++i) {
                CacheEntry entry = (CacheEntry) this.pendingUploads.get(i);
                if (entry != null) {
                    ResponseListener owner = entry.getOwner();
                    if (owner != null) {
                        owner.onFailure(new MessageFrame(entry.getData(), -350));
                    }
                }
            }

            this.pendingUploads.clear();
        }
    }

    public final void run() {
        while (true) {

            synchronized (this.responses) {
                // An empty queue ends this thread and clears worker, so the next addResponse
                // starts a new one.
                if (this.responses.size() <= 0) {
                    if (this.worker != null) {
                        this.worker.interrupt();
                        this.worker = null;
                    }

                    this.worker = null;
                    return;
                }
            }

            MessageFrame response = (MessageFrame) this.responses.elementAt(0);
            this.responses.removeElementAt(0);
            if (response == null) {
                continue;
            }

            CacheEntry entry = null;
            int seqId = response.getSeqId();

            boolean inPending;
            // The upload table is searched only when the id is not a pending request. The entry is
            // removed, so a repeated response with the same id falls back to the default listener.
            synchronized (this.pending) {
                inPending = this.pending.containsKey(seqId);
                if (inPending) {
                    entry = (CacheEntry) this.pending.lookup(seqId);
                    this.pending.removeKey(seqId);
                }
            }
            if (!inPending) {
                synchronized (this.pendingUploads) {
                    if (this.pendingUploads.containsKey(seqId)) {
                        entry = (CacheEntry) this.pendingUploads.lookup(seqId);
                        this.pendingUploads.removeKey(seqId);
                    }
                }
            }


            ResponseListener owner = this.defaultListener;
            if (entry != null && entry.getOwner() != null) {
                owner = entry.getOwner();
            }

            // A frame with payload length 3 and a non-zero header size fails with -340. Otherwise
            // a packet flag other than 1 fails with -370, and frames with flag 1 are dispatched
            // and then routed by their result code.
            if ((response.getPayloadLength() != 3 && response.getPayloadLength() != 3)
                    || response.getHeaderSize() == 0) {
                if (response.getPacketFlag() != 1) {
                    response.setResultCode(-370);

                    if (owner != null) {
                        owner.onFailure(response);
                    }
                } else {
                    response.dispatch();


                    // Result 0 is a success; 102 sets the shared Session state to 1 without
                    // telling any listener; any other code is a failure.
                    if (response.getResultCode() == 0) {
                        if (owner != null) {
                            owner.onSuccess(response);
                        }
                    } else if (response.getResultCode() == 102) {
                        Session.getInstance().setState(1);
                    } else if (owner != null) {
                        owner.onFailure(response);
                    }

                }
            } else {
                response.setResultCode(-340);

                if (owner != null) {
                    owner.onFailure(response);
                }
            }
        }
    }

}
