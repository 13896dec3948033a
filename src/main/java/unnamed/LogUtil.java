package unnamed;

public final class LogUtil
{
	public static void currentTime()
	{
		System.currentTimeMillis();
	}

	/**
	 * Private so the class cannot be instantiated from outside.
	 */
	private LogUtil()
	{

		String file = System.getProperty("fileconn.dir.photos")+"messenger01234.log";
	}
}
