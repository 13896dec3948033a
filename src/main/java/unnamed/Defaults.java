package unnamed;

/**
 * Defaults
 * @brief default value
 */
public final class Defaults {

	/**
	 * shared flag value
	 */
	public static byte flag = 0;
	
	/**
	 * minimum value, starts at Long.MAX_VALUE
	 */
	public static long minTime = Long.MAX_VALUE;
	
}
