package unnamed;

/**
 * Told when the session ends: by the server closing the chat socket for good, or by a login
 * reply saying the session is lost.
 */
public interface StateListener {
	/** The login was refused with code 2003. */
	void onSessionLost();

	/** The server closed the chat socket with reason -16: no reconnect. */
	void onStop();
}
