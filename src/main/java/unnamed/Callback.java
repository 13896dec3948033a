package unnamed;

/**
 * Class Callback. Receives a result or an error code.
 */
public interface Callback {

	/**
	 * callback with a result
	 * @param filepath
	 * 		first result value
	 * @param filepath2
	 * 		second result value
	 */
	public void onResult(String filepath, String filepath2);
	
	/**
	 * callback with an error
	 * @param errorCode
	 * 		error happened (reason)
	 */
	public void onError(int errorCode);

}
