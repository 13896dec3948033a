/*
 * A background thread that pauses the API request queue, then sends up to two status events while
 * the session stays in state 1. The second event is sent after a half-second pause. When it is
 * done, the thread clears itself from the session, resumes the queue, wakes the socket worker and
 * cancels dispatched messages.
 */
package unnamed;

final class NetworkWorkerThread extends Thread {

  private final Session    session;
  private volatile boolean stopRequested;
  
  NetworkWorkerThread(Session session) {
    this.session   = session;
    this.stopRequested = false;
  }

  public void run() {
    ApiRequestQueue.getInstance().pause();
    int counter = 0;
    // requestStop is checked only between attempts, so an execute already running finishes first.
    while (Session.getState(session) == 1 && counter < 2 && !stopRequested) {
      if (++counter == 2) {
        try {
          Thread.currentThread().sleep(500);
        } catch (InterruptedException e) {}
      }
      StatusEvent stat = new StatusEvent(AppData.ownPhone, AppData.token, Session.getInstance());
      try {
        stat.execute();
      } catch (InvalidSessionException e) { 
      } catch (AuthException e) { 
      }
    }
    Session.clearWorker(session, null);
    ApiRequestQueue.getInstance().resume();
    SocketWorker.getInstance().wakeUp();
    MessageDispatcher.getInstance().cancelAll();
  }
  
  public void requestStop() {
    stopRequested = true;
  }
  
}
