package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

/**
 * this class handle recording requests for audio recording.
 * @see MediaPlayerBase
 */
public final class AudioRecorder extends MediaPlayerBase implements PlayerListener {

	/**
	 * the default filepath for recording
	 */
	private static String recordPath = System
			.getProperty("fileconn.dir.recordings")
			+ "temp.amr";

	/**
	 * control recording parameter
	 */
	private RecordControl recordControl = null;

	/**
	 * store file location for recording, in default, we use
	 * AudioRecorder.recordPath
	 */
	private String location = recordPath;

	private int state2 = 0;
	
	/**
	 * cached instance
	 */
	private static AudioRecorder instance = null;

	/**
	 * The listener's onDone is called on every failure that sets state 5.
	 */
	public AudioRecorder(MediaPlayerListener listener) {
		super(listener);
	}
	
	/**
	 * clear current instance
	 * @brief clear current instance
	 */
	public static void reset(){
		// Drops the cached instance only; any player it held is not closed.
		instance = null;
	}
	
	/**
	 * check if audio recorder is supported
	 * @brief always reports that audio recording is not supported
	 */
	public static boolean isSupported(){
		// Always false.
		return false;
	}

	/**
	 * init recording environment, we should call this function first
	 */
	public final void init() {
		// Builds the player only once; close sets it back to null so that init can build it again.
		if (this.player == null) {
			try {
				// Opens an AMR audio capture player. IO and media failures call onDone and set
				// state 5.
				player = Manager.createPlayer("capture://audio?audio_enc=amr");
				player.addPlayerListener(this);
				this.setState(1);

				/*
				 * for realize state
				 */
				player.realize();

				/*
				 * get recordControl
				 */
				recordControl = (RecordControl) player
						.getControl("RecordControl");
			} catch (IOException e) {
				listener.onDone();
				this.close();
				this.setState(5);
			} catch (MediaException e) {
				listener.onDone();
				this.close();
				this.setState(5);
			}
		}
	}

	/**
	 * start to record first to raw recording file <br>
	 * this function is used to prepare recording context
	 */
	public final void startRecording() {
		if (player != null) {
			// In state 3 recording resumes without setting the location again.
			if (this.getState() == 3) {
				/*
				 * resume recording with the current location
				 */
				if (player != null && this.getState() == 3) {
					try {
						recordControl.startRecord();
						player.start();
						this.setState(2);
						this.startPolling();
						return;
					} catch (MediaException e) {
						listener.onDone();
						this.setState(5);
						return;
					} catch (OutOfMemoryError e) {
						this.stopRecording();
					}
				}
				return;
			}else if (this.getState() != 2) {
				// State 2 means recording is already running, so the call does nothing. A null
				// record control also does nothing.
				try {
					if (recordControl != null) {
						/*
						 * setting record parameters
						 */
						recordControl.setRecordLocation(location);
						// Recording is started before the player.
						recordControl.startRecord();
						if (player != null) {
							player.start();
						}

						/*
						 * update state
						 */
						this.setState(2);
						this.startPolling();
					}
				} catch (IOException e) {
					listener.onDone();
					this.setState(5);
				} catch (SecurityException e) {
					/*
					 * user did not allow writing the record file
					 */
					this.setState(7);
				} catch (MediaException e) {
					listener.onDone();
					this.setState(5);
				} catch (OutOfMemoryError e) {
					this.stopRecording();
				} catch (Exception e) {
					this.stopRecording();
				}
			}
		} else {
			// No player yet, because init has not run or has failed.
			this.setState(5);
		}
	}

	/**
	 * stop recording and commit the recorded data
	 */
	public final void stopRecording() {
		if (player != null) {
			synchronized (player) {
				// Acts only in state 2.
				if (this.getState() != 2) {
				} else {
					try {
						// State 4 is set before commit, so a RECORD_STOPPED event from the commit
						// is skipped by playerUpdate and the player is not stopped twice.
						this.setState(4);
						this.stopPolling();
						
						/*
						 * end file
						 */
						recordControl.commit();
						
						player.stop();
						player.deallocate();
						
						// State 1 lets the next startRecording begin again at the current
						// location. Other exceptions are handled like MediaException.
						super.setState(1);
					} catch (MediaException e) {
						listener.onDone();
						this.setState(5);
					} catch (Exception e) {
						listener.onDone();
						this.setState(5);
					}
				}
			}
		}
	}
	
	/**
	 * only call this function when you want to deallocate completely <br>
	 * Destroy all
	 */
	public final void close() {
		if (player != null) {
			// Releases the player completely; state 0.
			player.close();
			player = null;
			super.setState(0);
		}
	}

	/**
	 * set recording file for this recorder <br>
	 * (should be setting location type as file://filepath)
	 * 
	 * @param location
	 */
	public final void setLocation(String location) {
		// Used at the next fresh start only, not on resume from state 3.
		this.location = location;
	}

	/*
	 * (non-Javadoc) playerListener of AudioRecorder, using for exception
	 * handling
	 * @see
	 * javax.microedition.media.PlayerListener#playerUpdate
	 * (javax.microedition.media.Player, java.lang.String, java.lang.Object)
	 */
	public final void playerUpdate(final Player player, String event,
			Object eventData) {

		if (event.equals(PlayerListener.RECORD_ERROR)) {
			/*
			 * may occur error in recording ( e.g. I/O problem)
			 */
			listener.onDone();
			this.setState(5);
		} else {
			if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
				/*
				 * record device(e.g. microphone) is busy,or inaccessible when
				 * this notification is triggered
				 */
				listener.onDone();
				this.setState(5);
			} else if (event.equals(PlayerListener.RECORD_STOPPED)) {
				/*
				 * this event is when recording stop properly ( by stopRecord()
				 * call)
				 */
				if (this.getState() != 2) {
				} else {
					try {
						this.setState(4);
						this.stopPolling();
						this.player.stop();
						this.player.deallocate();
					} catch (MediaException e) {
						listener.onDone();
						this.setState(5);
					}
				}
			}
		}
	}

	/**
	 * set the stored position value
	 * 
	 * @param state
	 *            : value to store
	 */
	public final void setState(long state) {
		// Stored in the inherited minPosition field.
		minPosition = state;
	}
}
