/*
 * While AppData.isEnabled is false, each run adds 3000 to the login-retry counter and, once it
 * reaches 10000, resets it and requests login.
 */
package unnamed;

import java.util.TimerTask;

final class TickTask extends TimerTask {

	private final ChatController cc;
	
	TickTask(ChatController cc) {
		this.cc = cc;
	}

    public final void run(){
		if( !AppData.isEnabled ) {
			if( ChatController.getLoginRetryElapsed(cc) >= 10000 ) {
				ChatController.setLoginRetryElapsed(cc, 0);
				cc.requestLogin();
			}
			else ChatController.addLoginRetryElapsed(cc, 3000);
		}
	}//end method run
    
}
