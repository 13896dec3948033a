package unnamed;

/**
 * Callback interface for receiving events.
 */
public interface ResultListener {
	/**
	 * Implementations receive the event that describes the result.
	 */
	void onResult(Message event);
}
