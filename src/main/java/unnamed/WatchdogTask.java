package unnamed;

import java.util.Enumeration;
import java.util.TimerTask;

final class WatchdogTask extends TimerTask {

	private final ChatController cc;
	
	WatchdogTask(ChatController cc) {
		this.cc = cc;
	}

    /**
     * Each run advances every counter by 3000 ms, and an action fires on the first run that finds
     * its counter at or past the limit, then resets it.
     */
    public final void run() {
        
		TimerListener listener;
		Enumeration watchdog = ChatController.getMessageTable(cc).keys();
        
		// let each pending listener know that a tick has passed
		while( watchdog.hasMoreElements() ) {
			if(( listener = (TimerListener)(watchdog.nextElement()) ) != null ) {
				// Each listener is guarded on its own so one failing listener does not stop the
				// others from ticking.
				try{
				listener.onTick(3000);
				}catch(Exception e){}
			}
		}

		if(!AppData.pushTokenSent) {
			if( ChatController.getPollElapsed(cc) >= ChatController.getPollLimit(cc) ) {
				ChatController.setPollElapsed(cc, 0);
				
				// Chi gui neu co token, tranh TH FAKE
				String tk = App.PushManager.getInstance().getNid();
				// The token is sent only when non-empty.
				if(!tk.equals(""))
					cc.submitPhoneRequest(tk);
			}
			else ChatController.addPollElapsed(cc, 3000);
		}
		
		if(!ChatController.isSessionStopped(cc)) {
			if( ChatController.getUpdateElapsed(cc) >= ChatController.getUpdateLimit(cc) ) {
				ChatController.setUpdateElapsed(cc, 0);
				cc.requestUpdates();
			}
			else ChatController.addUpdateElapsed(cc, 3000);
		}

		// Update room name and member list periodically while in a room
		if(!AppData.isRunning) {
			if( ChatController.getRoomInfoElapsed(cc) >= 45000) {
				ChatController.setRoomInfoElapsed(cc, 0);
				cc.requestRoomInfo();
			}
			else ChatController.addRoomInfoElapsed(cc, 3000);
		}

		// check for a drawing-game database update while the database is missing or stale
		if(ChatController.dbUnavailable) {
			if(ChatController.getLeaveRoomElapsed(cc) >= 45000) {
				// The pending flag is cleared before prompting so the prompt fires once per
				// request.
				ChatController.dbUnavailable = false;
				cc.requestLeaveRoomPrompt();
				ChatController.setLeaveRoomElapsed(cc, 0);
			}
			else ChatController.addLeaveRoomElapsed(cc, 3000);
		}

		if( !AppData.isLoaded && ContactCache.getInstance().hasCachedBytes() ) {
			if( ChatController.getContactElapsed(cc) >= ChatController.getContactLimit(cc) ) {
				ChatController.setContactElapsed(cc, 0);
                ChatController.submitContacts(ContactCache.getInstance().getCachedBytes());
			}
			else ChatController.addContactElapsed(cc, 3000);
		}

		// Request the friend list from the server periodically.
		if(!AppData.updateChecked) {
			// The 11000 limit is met at 12000, so the friend list is requested every fifth run,
			// 15000 ms apart.
			if( ChatController.getFriendListElapsed(cc) >= 11000 ) {
				ChatController.setFriendListElapsed(cc, 0);
				cc.requestFriendList();
			}
			else ChatController.addFriendListElapsed(cc, 3000);
		}

		if(!AppData.skipBlockListLoad) {
			if( ChatController.getRemoteLoadElapsed(cc) >= AppData.blockListLoadInterval ) {
				ChatController.setRemoteLoadElapsed(cc, 0);
                ContactCache.getInstance().startRemoteLoad();
			}
			else ChatController.addRemoteLoadElapsed(cc, 3000);
		}

		if(!AppData.skipFriendListLoad) {
			if( ChatController.getRemoteSaveElapsed(cc) >= AppData.friendListLoadInterval ) {
				ChatController.setRemoteSaveElapsed(cc, 0);
                ContactCache.getInstance().startRemoteSave(false);
			}
			else ChatController.addRemoteSaveElapsed(cc, 3000);
		}

		if(!ChatController.isPollingActive(cc)) {
			if( ChatController.getFriendSyncElapsed(cc) >= ChatController.getFriendSyncLimit(cc) ) {
				// The counter resets even when a pending save skips the sync, so the next attempt
				// waits a full period.
				ChatController.setFriendSyncElapsed(cc, 0);
                if(!ContactCache.getInstance().hasPendingSave())
					cc.requestFriendSync();
			}
			
			else ChatController.addFriendSyncElapsed(cc, 3000);
		}
		
		if(!ChatController.isFbSyncDone(cc)) {
			if(ChatController.getBlockListElapsed(cc) >= 600000) {
				ChatController.setBlockListElapsed(cc, 0);
				cc.requestBlockList();
			}
			else ChatController.addBlockListElapsed(cc, 3000);
		}

		if (ChatController.getSyncElapsed(cc) >= 120000) {
		    // Reset before the work, so a failure caught below still waits another 120000 ms, 41
		    // runs, before retrying.
		    ChatController.setSyncElapsed(cc, 0);
		    try {
		    	ChatStore.getInstance().finishSync(AppData.currentUserId);
				AppData.saveUserTimer();
				ImageDownloader.getInstance();
				ImageDownloader.saveCache();
			
		    } catch(Exception e) {
		    }
		}
		else ChatController.addSyncElapsed(cc, 3000);

		if(!ChatController.isTimeCheckDone(cc)){
			// Strictly greater than 90000, so the check fires on the 32nd run, at 93000.
			if(ChatController.getPhoneBookElapsed(cc) > 90000){
				ChatController.setPhoneBookElapsed(cc, 0);
				try{
					ChatController.cleanOldCache(cc);
				}
				catch(Exception e){}
			}
			else ChatController.addPhoneBookElapsed(cc, 3000);
		}
		
		if( !ChatController.isDbCheckDone(cc) ){
			if(ChatController.getDbElapsed(cc) > 90000){
				ChatController.setDbElapsed(cc, 0);
				try{
					ChatController.cleanOldStorage(cc);
				}
				catch(Exception e){}
			}
			else ChatController.addDbElapsed(cc, 3000);
		}
		
		// Failed conv sync retry
		if(AppData.isOpen) {
			// With the strict comparison the retry happens every third run: 0, 3000, 6000 > 5000.
			if(ChatController.getRetryElapsed(cc) > 5000){
				ChatController.setRetryElapsed(cc, 0);
                ContactCache.getInstance().retryLastFailedRequest();
			}
			else ChatController.addRetryElapsed(cc, 3000);
		}
	}//end method run
    
}
