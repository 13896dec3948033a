/*
 * Runs the controller's periodic chores on each timer run. It first notifies every registered
 * TimerListener, then checks a series of elapsed-time counters kept in ChatController. Each
 * counter either has reached its limit, in which case it is reset to 0 and its request fires, or
 * grows by 3000. With a >= test, a limit L fires L/3000 + 1 runs after a reset, so 45000 means
 * every 16th run. Every block but the chat save runs only while a matching AppData or controller
 * flag says the work is still needed.
 */
package unnamed;

import java.util.Enumeration;
import java.util.TimerTask;

final class WatchdogTask extends TimerTask {

	private final ChatController cc;
	
	WatchdogTask(ChatController cc) {
		this.cc = cc;
	}

    public final void run() {
        
		TimerListener listener;
		// The listeners are the keys of the controller's table; each gets onTick(3000), and one
		// that throws is skipped so the others and the rest of the run still go ahead.
		Enumeration watchdog = ChatController.getTimerListeners(cc).keys();
        
		// let each pending listener know that a tick has passed
		while( watchdog.hasMoreElements() ) {
			if(( listener = (TimerListener)(watchdog.nextElement()) ) != null ) {
				try{
				listener.onTick(3000);
				}catch(Exception e){}
			}
		}

		// The counter is reset even when no token is available, so an empty token waits a full
		// interval before the next check.
		if(!AppData.pushTokenSent) {
			if( ChatController.getPushTokenElapsed(cc) >= ChatController.getPushTokenInterval(cc) ) {
				ChatController.setPushTokenElapsed(cc, 0);
				
				// Chi gui neu co token, tranh TH FAKE
				String tk = App.PushManager.getInstance().getNid();
				if(!tk.equals(""))
					cc.submitPhoneRequest(tk);
			}
			else ChatController.addPushTokenElapsed(cc, 3000);
		}
		
		// Polling waits while an earlier poll request is pending, and the counter does not grow
		// meanwhile.
		if(!ChatController.isPollRequestPending(cc)) {
			if( ChatController.getUpdateElapsed(cc) >= ChatController.getUpdateLimit(cc) ) {
				ChatController.setUpdateElapsed(cc, 0);
				cc.requestUpdates();
			}
			else ChatController.addUpdateElapsed(cc, 3000);
		}

		// Ask for the own profile periodically until it is loaded
		if(!AppData.isRunning) {
			if( ChatController.getOwnProfileElapsed(cc) >= 45000) {
				ChatController.setOwnProfileElapsed(cc, 0);
				cc.requestOwnProfile();
			}
			else ChatController.addOwnProfileElapsed(cc, 3000);
		}

		// check for a drawing-game database update while the database is missing or stale
		if(ChatController.dbUnavailable) {
			if(ChatController.getDbUpdateElapsed(cc) >= 45000) {
				// The flag is cleared before the request, so this block stops running after one
				// request unless the flag is set to true again.
				ChatController.dbUnavailable = false;
				cc.requestDbUpdate();
				ChatController.setDbUpdateElapsed(cc, 0);
			}
			else ChatController.addDbUpdateElapsed(cc, 3000);
		}

		// Cached contact bytes are sent again every interval until AppData.isLoaded becomes true.
		if( !AppData.isLoaded && ContactCache.getInstance().hasCachedBytes() ) {
			if( ChatController.getContactElapsed(cc) >= ChatController.getContactLimit(cc) ) {
				ChatController.setContactElapsed(cc, 0);
                ChatController.submitContacts(ContactCache.getInstance().getCachedBytes());
			}
			else ChatController.addContactElapsed(cc, 3000);
		}

		// Check for an app update periodically until the check has run.
		if(!AppData.updateChecked) {
			// The 11000 limit is met at 12000, so the update check is requested every fifth run,
			// 15000 ms apart.
			if( ChatController.getUpdateCheckElapsed(cc) >= 11000 ) {
				ChatController.setUpdateCheckElapsed(cc, 0);
				cc.requestUpdateCheck();
			}
			else ChatController.addUpdateCheckElapsed(cc, 3000);
		}

		if(!AppData.skipBlockListLoad) {
			if( ChatController.getBlockListLoadElapsed(cc) >= AppData.blockListLoadInterval ) {
				ChatController.setBlockListLoadElapsed(cc, 0);
                ContactCache.getInstance().startBlockListLoad();
			}
			else ChatController.addBlockListLoadElapsed(cc, 3000);
		}

		if(!AppData.skipFriendListLoad) {
			if( ChatController.getFriendListLoadElapsed(cc) >= AppData.friendListLoadInterval ) {
				ChatController.setFriendListLoadElapsed(cc, 0);
                ContactCache.getInstance().startFriendListLoad(false);
			}
			else ChatController.addFriendListLoadElapsed(cc, 3000);
		}

		if(!ChatController.isFriendSyncPending(cc)) {
			if( ChatController.getFriendSyncElapsed(cc) >= ChatController.getFriendSyncLimit(cc) ) {
				ChatController.setFriendSyncElapsed(cc, 0);
                // When a contact save is pending the counter still resets, so the sync is skipped
                // for a whole interval rather than retried on the next run.
                if(!ContactCache.getInstance().hasPendingSave())
					cc.requestFriendSync();
			}
			
			else ChatController.addFriendSyncElapsed(cc, 3000);
		}
		
		if(!ChatController.isBlockListRequested(cc)) {
			// 600000 takes 200 additions, so after a reset the block list is requested on every
			// 201st run.
			if(ChatController.getBlockListElapsed(cc) >= 600000) {
				ChatController.setBlockListElapsed(cc, 0);
				cc.requestBlockList();
			}
			else ChatController.addBlockListElapsed(cc, 3000);
		}

		if (ChatController.getChatSaveElapsed(cc) >= 120000) {
		    ChatController.setChatSaveElapsed(cc, 0);
		    // Errors while saving are swallowed so the later steps of this run still execute.
		    try {
		    	ChatStore.getInstance().finishSync(AppData.currentUserId);
				AppData.saveUserTimer();
				ImageDownloader.getInstance();
				ImageDownloader.saveCache();
			
		    } catch(Exception e) {
		    }
		}
		else ChatController.addChatSaveElapsed(cc, 3000);

		if(!ChatController.isCacheCleanDone(cc)){
			// These tests use >, so 90000 is passed only at 93000: the cleanup fires on every 32nd
			// run after a reset, until the controller reports it done.
			if(ChatController.getCacheCleanElapsed(cc) > 90000){
				ChatController.setCacheCleanElapsed(cc, 0);
				try{
					ChatController.cleanOldCache(cc);
				}
				catch(Exception e){}
			}
			else ChatController.addCacheCleanElapsed(cc, 3000);
		}
		
		if( !ChatController.isStorageCleanDone(cc) ){
			if(ChatController.getStorageCleanElapsed(cc) > 90000){
				ChatController.setStorageCleanElapsed(cc, 0);
				try{
					ChatController.cleanOldStorage(cc);
				}
				catch(Exception e){}
			}
			else ChatController.addStorageCleanElapsed(cc, 3000);
		}
		
		// Failed conv sync retry
		if(AppData.isOpen) {
			// While AppData.isOpen the counter goes 0, 3000, 6000, so the last failed contact
			// request is retried every third run.
			if(ChatController.getListRetryElapsed(cc) > 5000){
				ChatController.setListRetryElapsed(cc, 0);
                ContactCache.getInstance().retryLastFailedRequest();
			}
			else ChatController.addListRetryElapsed(cc, 3000);
		}
	}//end method run
    
}
