package unnamed;

import java.util.Timer;

import javax.microedition.media.Player;

/**
 * Abstract base class for {@link Player}-backed players. Holds the
 * player, the current state and a timer that runs a
 * {@link MediaTimePollTask} at a fixed rate.
 */
public abstract class MediaPlayerBase {

    /** The underlying MIDP Player instance. */
    protected Player player = null;

    /** Current state, initially 0. */
    private int state = 0;

    /** Callback notified of state changes and of the media time. */
    protected MediaPlayerListener listener = null;

    /** Timer running the poll task. */
    private Timer positionTimer = null;

    /** Task run by the timer. */
    private MediaTimePollTask positionTask = null;

    /** Timer period in milliseconds. */
    private int interval = 500;

    /** Initialised to Integer.MAX_VALUE. */
    protected long minPosition = Integer.MAX_VALUE;

    /** Current position. */
    protected long position = 0;

    /**
     * Creates a player base reporting to the given listener.
     */
    protected MediaPlayerBase(MediaPlayerListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Returns the current state.
     */
    public final int getState() {
        return state;
    }

    /**
     * Sets the state and notifies the status listener of the new state.
     * Only calls the listener if the new state differs from the current one.
     */
    protected final void setState(int newState) {
        // Setting the current state again sends no notification.
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onStatus(state);
            }
        }
    }

    /**
     * Stops any running timer, then starts a new one that runs a
     * {@link MediaTimePollTask} every {@code interval} milliseconds.
     */
    protected final void startPolling() {
        // Stopping first keeps at most one timer alive. stopPolling also reports the media time,
        // so each start sends one onTime callback when a player and listener exist.
        stopPolling();
        positionTimer = new Timer();
        positionTask = new MediaTimePollTask(this);
        // A delay of 0 makes the first poll run at once.
        positionTimer.scheduleAtFixedRate(positionTask, 0, interval);
    }

    /**
     * Stops the polling timer task. Sends a final time callback
     * with the player's current media time before stopping if
     * a listener is registered.
     */
    protected final void stopPolling() {
        if (listener != null && player != null) {
            // The final time is read before cancelling, while the player is still set.
            listener.onTime(player.getMediaTime());
        }
        if (positionTask != null) {
            positionTask.cancel();
            positionTask = null;
        }
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    /**
     * Returns the current stored position value.
     */
    public final long getPosition() {
        return position;
    }

    /**
     * Resets the polling interval to 500 milliseconds; the argument is ignored.
     */
    public final void resetInterval(int interval) {
        this.interval = 500;
    }
}
