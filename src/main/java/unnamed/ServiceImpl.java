/*
 * Wraps one EventClient session opened through ConnectionUtil and reports its events to a single
 * ServiceListener. open must come first: until a session exists, checkOpen fails the other public
 * calls with code 2. Session callbacks become NotificationStateImpl notices through updateState,
 * which also records the state code that requestNid requires to be 2. Notification ids go to
 * handleUpdate and messages to handleResponse, and every listener exception is swallowed. The
 * static doOpen, doClose and doReadMessage take the service explicitly and report through the same
 * paths.
 */
package unnamed;

import java.util.Date;

import javax.microedition.midlet.MIDlet;

/**
 * Turns EventClient session callbacks into notices, updates and messages for one ServiceListener;
 * sendAsync runs other work on new threads.
 */
public final class ServiceImpl implements ResultListener, ConnectionListener, NotificationListener,
                                          Service
{
    /**
     * Null until open succeeds; open connects only once, so later calls reuse this session.
     */
    private EventClient session;
    private MIDlet midlet;
    private ServiceListener listener;
    /**
     * Last state code taken from a notice, 0 to 2; it starts at 0, so requestNid fails until a
     * state of 2 is reported.
     */
    private int state = 0;
    /**
     * Set once a status of 2 is seen and never cleared; until then, status 1 reports are ignored.
     */
    private boolean disconnected = false;

    public final void open(MIDlet midlet,
    				 String url,
                     String target,
                     ServiceListener listener)
            throws ServiceException {
        try {
            if (session == null) {
                // This object registers itself for status, point-to-point and notification
                // callbacks on the new session.
                session = (EventClient)ConnectionUtil.connect(url, target);
                this.midlet = midlet;
                session.addStatusListener(this);
                session.addPointToPointListener(this);
                session.addNotificationListener(this);
            }
        } catch (ReasonException rex) {
            // The session's reason is translated by mapError, for example reason 19 becomes error
            // 15.
            throw new ServiceException(mapError(rex.getReason()));
        }
        // Reached only when no ReasonException was thrown. It runs on every call, so a later open
        // replaces the listener while keeping the existing session.
        this.listener = listener;
    }

    public final void stop()
            throws ServiceException {
        // fails if open() has not been called
        checkOpen();
        // Action 1 runs in a DeferredTask on a new thread, so stop returns without waiting for it.
        sendAsync(1,
                  new Boolean(false));
    }

    public final void requestNid()
            throws ServiceException {
        checkOpen();
        // requestNid is allowed only when the last recorded state is 2, as set by updateState.
        if (state != 2) {
            // Code 3 signals that the recorded state is not 2.
            throw new ServiceException(3);
        }
        sendAsync(3, null);
    }

    public final void setEnabled(boolean value)
            throws ServiceException {
        checkOpen();
        try {
            // Unlike stop and requestNid, this runs synchronously on the caller's thread.
            session.setWakeUp(value);
        } catch (ReasonException rex) {
            throw new ServiceException(mapError(rex.getReason()));
        }
    }

    /**
     * Status 0 gives state 1, status 1 or 2 gives state 2, and any other status gives state 0. For
     * example, to -1 with from 17 yields error 4 with state 0.
     */
    public final void onConnectionStatus(int to, int from) {
        if (to == 1 && !disconnected) return;
        int value = 0;
        switch (to) {
            case 0:
                value = 1;
                break;
            case 1:
            case 2:
                value = 2;
                break;
            default:
                value = 0;
        }
        int notifyError = 0;
        if (to == 2) {
            // Errors from getStored are ignored so the notice below is still sent.
            try{session.getStored();}catch(ReasonException re){}
            disconnected = true;
        } else if (to == -1) {
            // Only status -1 carries an error, chosen by the from value; other from values leave
            // error 0.
            if (from == 19) {
                notifyError = 15;
            } else if (from == 17) {
                notifyError = 4;
            } else if (from == 3) {
                notifyError = 10;
            } else if (from == 10) {
                notifyError = 16;
            }
        }
        updateState(new NotificationStateImpl(notifyError,
                                              value),
                    listener);
    }

    public final void onAuthFailed() {
        // Reports error 10 with state 0, which also blocks requestNid until a state of 2 is
        // reported again.
        updateState(new NotificationStateImpl(10,
                                              0),
                    listener);
    }

    public final void onNotificationReceived(String nid) {
        try {
            // dispatchInfo already catches listener exceptions; this outer catch also covers
            // building the info object.
            dispatchInfo(new NotificationInfoImpl(nid));
        } catch (Exception ex) {
            return;
        }
    }

    public final void onNotificationInvalidated() {
        // Reuses the last recorded state so that only the error, 14, changes.
        updateState(new NotificationStateImpl(14,
                                              state),
                    listener);
    }

    public final void onResult(Message event) {
        try {
            final PayloadData data = event.getPayloadData();
            ReadableResource resource = null;
            // Without payload data, the message carries a null payload.
            if (data != null) {
                resource = new NotificationPayloadImpl(data.data,
                                                       data.encoding,
                                                       data.type);
            }

            // A null sender or any other exception while building or delivering the message drops
            // it silently.
            NotificationMessageImpl message = new NotificationMessageImpl(event.getFrom().toString(),
                                                                          resource,
                                                                          event.getSenderInfo(),
                                                                          new Date(event.getTimestamp()),
                                                                          event.getTitle());
            try{
                if (listener != null) {
                    listener.handleResponse(message);
                }
            } catch(Exception e) {
                return;
            }
        } catch (Exception ex) {
            return;
        }
    }

    private void updateState(Sized state,
                             ServiceListener listener) {
        // A null notice is a no-op. The parameter shadows the field, so the field is reached
        // through this.state. It is stored before the listener runs, so a listener exception still
        // leaves it updated.
        if (state != null) {
            try{
                // getHeight returns the notice's state value, the one requestNid checks.
                this.state = state.getHeight();
                if (listener != null) {
                    listener.handleNotice(state);
                }
            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Sends nothing when the info or the listener is null; listener exceptions are swallowed.
     */
    private void dispatchInfo(NotificationInfo info) {
        try {
            if (info != null && listener != null) {
                listener.handleUpdate(info);
            }
        } catch (Exception ex) {
            return;
        }
    }

    private void checkOpen()
            throws ServiceException {
        // Code 2 means no session yet; open is the only place the session is set.
        if (session == null) {
            throw new ServiceException(2);
        }
    }

    /**
     * Translates a session reason to a service error. Unknown reasons map to 1, and reasons 2 and
     * 17 both map to 4. Every result falls within 0 to 17, the error range NotificationStateImpl
     * accepts.
     */
    private static final int mapError(int reason) {
        switch (reason) {
            case 2:
                return 4;
            case 3:
                return 10;
            case 10:
                return 6;
            case 11:
                return 7;
            case 13:
                return 8;
            case 17:
                return 4;
            case 18:
                return 17;
            case 19:
                return 15;
            default:
                return 1;
        }
    }

    /**
     * Always pairs the mapped error with state 0.
     */
    private static NotificationStateImpl errorState(int reason) {
        int error = mapError(reason);
        return new NotificationStateImpl(error, 0);
    }

    /**
     * Each call starts its own thread, so several pending actions may run concurrently and finish
     * in any order.
     */
    private void sendAsync(int action,
                           Boolean push) {
        DeferredTask task = new DeferredTask(this,
                                             action,
                                             push);
        new Thread(task).start();
    }

    /**
     * Static accessor for the midlet stored by the open call that created the session.
     */
    static MIDlet getMidlet(ServiceImpl service) {
        return service.midlet;
    }

    /**
     * Registers the midlet with the session. On success the notice stays null, so the finally
     * block reports nothing. Reason 13 becomes error 8, and reason 14 becomes error 9, which
     * mapError alone would turn into 1.
     */
    static void doOpen(ServiceImpl service,
                       MIDlet midlet,
                       boolean value) {
        NotificationStateImpl notice = null;
        try {
            service.session.register(midlet, value);
        } catch (ReasonException rex) {
            switch (rex.getReason()) {
                case 13: {
                    notice = new NotificationStateImpl(8,
                                                       0);
                    break;
                }
                case 14: {
                    notice = new NotificationStateImpl(9,
                                                       0);
                    break;
                }
                default: {
                    notice = errorState(rex.getReason());
                    if (notice == null) {
                        notice = new NotificationStateImpl(11,
                                                           0);
                    }
                }
            }
            return;
        } catch (Exception ex) {
            notice = new NotificationStateImpl(11,
                                               0);
            return;
        } finally {
            // The finally block runs after either return, so each failure is reported exactly
            // once, with state 0.
            service.updateState(notice, service.listener);
        }
    }

    /**
     * A successful unregister sends nothing, since updateState ignores null. A ReasonException is
     * mapped by errorState, and any other exception is reported as error 12 with state 0.
     */
    static void doClose(ServiceImpl service) {
        NotificationStateImpl notice = null;
        boolean unregistered = false;
        try {
            service.session.unregister();
            unregistered = true;
        } catch (ReasonException rex) {
            notice = errorState(rex.getReason());
        } catch (Exception ex) {
            // reported below as a generic error state
        } finally {
            if (unregistered) {
                service.updateState(null, service.listener);
            } else {
                if (notice == null) {
                    notice = new NotificationStateImpl(12,
                                                       0);
                }
                service.updateState(notice, service.listener);
            }
        }
    }

    /**
     * Fetches this client's notification id and passes it to handleUpdate only when it is a
     * String; any other value is dropped without a notice. A ReasonException is mapped through
     * errorState, and any other exception uses reason 7, which mapError turns into error 1.
     */
    static void doReadMessage(ServiceImpl service) {
        NotificationStateImpl notice = null;
        try {
            Object ownNid = service.session.getOwnNid();
            if (ownNid instanceof String) {
                String nid = (String)ownNid;
                service.dispatchInfo(new NotificationInfoImpl(nid));
            }
        } catch (ReasonException rex) {
            notice = errorState(rex.getReason());
            return;
        } catch (Exception ex) {
            notice = errorState(7);
            return;
        } finally {
            // On success the notice is null, so this call does nothing.
            service.updateState(notice, service.listener);
        }
    }
}
