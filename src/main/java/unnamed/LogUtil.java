/*
 * Static-only helper whose one method reads the clock and discards it.
 */
package unnamed;

public final class LogUtil
{
	public static void currentTime()
	{
		System.currentTimeMillis();
	}

	private LogUtil()
	{

	}
}
