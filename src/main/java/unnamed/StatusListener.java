package unnamed;

/**
 * Callback for connection status changes carrying a reason code.
 */
public interface StatusListener {
	/**
	 * Receives a connection status and the code explaining it.
	 *
	 * @param connStatus the current connection status
	 * @param code the code explaining the current state
	 */
	public void onConnectionStatus(int connStatus, int code);
}
