package unnamed;

/**
 * exit midlet
 * @brief exit midlet
 */
final class ExitTask implements Runnable 
{
	
	/**
	 * reference to midlet
	 */
	private final ActivationScreen midlet;

	/**
	 * constructor
	 * @param midlet
	 * 		reference to screen
	 */
	ExitTask(ActivationScreen midlet) 
	{
		this.midlet = midlet;
	}

	/*
	 * run to exit midlet
	 * @see java.lang.Runnable#run()
	 */
	public final void run() 
	{
		// Calls exit on the held screen every time it runs.
		midlet.exit();
	}
}
