package unnamed;

/**
 * Receives the watchdog tick (every 3 s) of {@link WatchdogTask}.
 */
public interface TimerListener {
	/**
	 * @param elapsed milliseconds since the previous tick
	 */
	void onTick(int elapsed);
}
