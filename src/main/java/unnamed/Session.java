package unnamed;

public final class Session implements ResponseHandler
{

	private Session()
	{
		key = "";
		state = 0;
		worker = null;
		listener = null;
	}

	public static Session getInstance()
	{
		if(instance == null)
			instance = new Session();
		return instance;
	}

	public final void setListener(StateListener l)
	{
		listener = l;
	}

	public final void setKey(String k)
	{
		// Null keys are ignored; a new key resets state to 0 so getSessionKey accepts it, and the
		// requests that found no key are queued again.
		if(k == null)
			return;
		key = k;
		setState(0);
		ApiRequestQueue.getInstance().retryWaiting();
	}

	public final String getSessionKey()
		throws InvalidSessionException
	{
		// The key is usable only when state isn't 1 and it is non-empty; otherwise a worker is
		// started and the caller gets an exception.
		if(!hasKey())
		{
			startWorker();
			throw new InvalidSessionException();
		} else
		{
			return key;
		}
	}

	/** The key is usable: state isn't 1 and it is non-empty. */
	final boolean hasKey()
	{
		return state != 1 && key.length() > 0;
	}

	public final String getKey()
	{
		return key;
	}

	public final void setState(int k)
	{
		// State 1 starts the worker; at most one runs until clearWorker drops it.
		state = k;
		if(k == 1)
			startWorker();
	}

	private void startWorker()
	{
		if(worker == null)
		{
			worker = new NetworkWorkerThread(this);
			worker.start();
		}
	}

	public static void reset()
	{
		getInstance().key = "";
		getInstance().state = 0;
	}

	public final void onSuccess(Response resp)
	{
		if(resp instanceof StatusEvent)
		{
			StatusEvent _resp = (StatusEvent)resp;
			setKey(_resp.getSessionKey());
			// lastActiveTime is in seconds, as TimeFormat reads it; the server time is in milliseconds.
			AppData.lastActiveTime = _resp.getServerTime() / 1000L;
			// messageSequence only ever moves forward.
			if(_resp.getServerTime() > AppData.messageSequence)
				AppData.messageSequence = _resp.getServerTime();
			AppData.lastCheckTime = System.currentTimeMillis() / 1000L;
			AppData.saveInfo();
			if(worker != null)
				worker.requestStop();
		}
	}

	public final void onFailure(Response resp)
	{
	}

	public final void onRequestError(Response resp)
	{
		if(resp instanceof StatusEvent)
		{
			int code = resp.getErrorCode();
			// Only code 2003 reports a lost session to the listener.
			if(code == 2003 && listener != null)
			{
				listener.onSessionLost();
			}
		}
	}

	static int getState(Session session)
	{
		return session.state;
	}

	static NetworkWorkerThread clearWorker(Session session, NetworkWorkerThread thread)
	{
		session.worker = null;
		return null;
	}

	private static Session instance = null;
	private String key;
	private int state;
	private NetworkWorkerThread worker;
	private StateListener listener;

}
