/*
 * Wraps one MMAPI Player behind a lazily created singleton and tracks its lifecycle as integer
 * states. State 0 follows close, 1 follows open or stop, 4 follows a stop or end of media, 5 marks
 * an error and 6 means playing. open creates, realizes and prefetches the player from a locator.
 * play starts it and begins polling, and a stop or end of media deallocates it. Failures call the
 * listener's onDone and set state 5, which is how callers learn of errors.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class AudioPlayer extends MediaPlayerBase implements PlayerListener {

  /**
   * The single shared player. release drops it, so the next getInstance builds a new one.
   */
  private static AudioPlayer instance = null;
    
  private AudioPlayer(MediaPlayerListener listener) {
    super(listener);
  }
  
  public static boolean isPlaying() {
    if (instance != null) {
      // State 6 is set only after start succeeds.
      if (instance.getState() == 6) {
        return true;
      }
    }
    return false;
  }
  
  public static void release() {
    if (instance != null) {
      instance.close();
    }
    instance = null;
  }
  
  public static boolean isReady() {
    if (instance != null) {
      // Ready means opened and idle (1), or closed with no player (0).
      if (instance.getState() == 1 ||
          instance.getState() == 0) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * The listener is used only when the instance is first created. Later calls return the existing
   * player and ignore the argument.
   */
  public static AudioPlayer getInstance(MediaPlayerListener listener) {
    if (instance == null) {
      instance = new AudioPlayer(listener);
    }
    return instance;
  }
  
  /**
   * Loads the media at the given locator into the player.
   */
  public final void open(final String path) {
    // Does nothing while a player already exists, so loading a new locator needs close first.
    if (player == null) {
      try {
        player = Manager.createPlayer(path);
        player.addPlayerListener(this);
        setState(1);
        player.realize();
        player.prefetch();
        player.getControl("VolumeControl");
      } catch (IOException e) {
        MediaPlayerListener l = listener;
        l.onDone();
        // close resets the state to 0, so setState(5) has to come after it for the error to stay
        // visible.
        close();
        setState(5);
      } catch (Exception e) {
        MediaPlayerListener l = listener;
        l.onDone();
        close();
        setState(5);
      } catch (OutOfMemoryError e) {
        MediaPlayerListener l = listener;
        l.onDone();
        close();
        setState(5);
      }
    }
  }
  
  public final void play() {
    if (player != null) {
      // Both branches start the player in the same way. Only state 6 is left untouched, so calling
      // play again while playing does nothing.
      if (getState() == 3) {
        final AudioPlayer self = this;
        if (player != null && self.getState() == 3) {
          try {
            self.player.start();
            self.setState(6);
            self.startPolling();
          } catch (Exception e) {
            MediaPlayerListener l = self.listener;
            l.onDone();
            self.setState(5);
          }
          catch (OutOfMemoryError e) {
            MediaPlayerListener l = self.listener;
            l.onDone();
            self.setState(5);
            self.stopPlayback();
          }
        }
      } else if (getState() != 6) {
        final AudioPlayer self = this;
        try {
          self.player.start();
          self.setState(6);
          self.startPolling();
        } catch (Exception e) {
          MediaPlayerListener l = self.listener;
          l.onDone();
          self.setState(5);
        }
        catch (OutOfMemoryError e) {
          MediaPlayerListener l = self.listener;
          l.onDone();
          self.setState(5);
          self.stopPlayback();
        }
      }
    } else {
      setState(5);
    }
  }

  private void stopPlayback() {
    if (player != null
        && getState() == 6) {
      try {
        // State 4 marks the stop in progress. State 1 afterwards lets play start the player again.
        setState(4);
        player.stop();
        player.deallocate();
        stopPolling();
        setState(1);
      } catch (Exception e) {
        MediaPlayerListener l = listener;
        l.onDone();
        setState(5);
      } catch (OutOfMemoryError e) {
        MediaPlayerListener l = listener;
        l.onDone();
        setState(5);
      }
    }
  }

  /**
   * Release resources
   */
  public final void close() {
    stopPolling();
    if (player != null) {
      player.close();
      player = null;
      setState(0);
    }
  }
  
  public final long getDuration() {
    if (player != null) {
      return player.getDuration();
    } else {
      return 0;
    }
  }
  
  /**
   * @inheritDoc
   */
  public final void playerUpdate(Player source, String event, Object eventData) {
    (new StringBuffer()).append("============== Update Player: ").append(event).toString();
    int newState = 0;
    // Losing the device is reported as an error, through onDone and state 5.
    if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
      MediaPlayerListener l = listener;
      (new StringBuffer()).append((String) eventData).append("unavailable").toString();
      l.onDone();
      setState(5);
    } else if (event.equals(PlayerListener.END_OF_MEDIA) && getState() == 6) {
      try {
        player.stop();
        player.deallocate();
        stopPolling();
        newState = 4;
      } catch (Exception e) {
        MediaPlayerListener l = listener;
        l.onDone();
        newState = 5;
      } catch (OutOfMemoryError e) {
        MediaPlayerListener l = listener;
        l.onDone();
        newState = 5;
      } finally {
        // release closes the player, setting state 0, and drops the singleton. The setState that
        // follows leaves this detached instance in state 4 on success or 5 on failure.
        release();
        setState(newState);
      }
    }
  }
    
}
