package unnamed;

/**
 * RecentFriendsListener
 * @brief confirmation handler for the selected friend
 */
final class RecentFriendsListener implements ProgressListener 
{
	
	/**
	 * reference to the screen
	 */
	private final FriendProfileScreen panel;

	
	/**
	 * constructor
	 * @param panel
	 * 		screen to set
	 */
	RecentFriendsListener(FriendProfileScreen panel)
	{
		this.panel = panel;
	}	

	/*
	 * notify on progress
	 * @see unnamed.ProgressListener#onProgress(int)
	 */
	public final void onProgress(final int percent) 
	{
		/*
		 * leave the room of the selected chat (ignored by the server for a friend)
		 */
		MessageDispatcher.getInstance().submit(
				MessageFactory.newLeaveRoom(AppData.getSelectedChatId(), null));
		
		/*
		 * remove chat data of the selected friend
		 */
		ChatStore.getInstance().removeChat(AppData.getSelectedChat());
		
		/*
		 * delete order message that is currently waiting for this friend
		 */
		Bundle waiting, left;
		// No entry follows the last one checked, so the first entry examined has no follower to
		// remove.
		left = null;
		
		// Scans from the end and stops at the first match, so only the last matching request is
		// removed. Index i+1 is removed before i, so i stays valid.
		for (int i = MessageSender.size() - 1; i >= 0; i--){
			
			/*
			 * get waiting data
			 */
			waiting = MessageSender.getAt(i);
			
			// Matches type 3 requests whose FRIEND id equals AppData.getSelectedDuration().
			if (waiting != null && waiting.getType() == 3){
				SessionBase friend = (SessionBase)waiting.get("FRIEND");
				
				/*
				 * check if friend matches
				 */
				if (friend != null && friend.getId() == AppData.getSelectedChatId()){					

					/*
					 * also remove the following request of type 28 / 155
					 */
					if (left != null && left.getType() == 28 
							&& left.getSubType() == 155 
								&& MessageSender.size() > i + 1){
						
						/*
						 * clear last offset
						 */
						ProfileCache.getInstance().clearListF();
						
						/*
						 * remove current request
						 */
						MessageSender.removeAt(i + 1);
					}
					
					/*
					 * remove current waiting
					 */
					MessageSender.removeAt(i);
					break;
				}
			}
			
			/*
			 * remember the entry after the next one checked
			 */
			left = waiting;
		}
		
		/*
		 * clear selected friend
		 */
		AppData.setSelectedChat((SessionBase)null);
		
		/*
		 * notify the screen
		 */
		FriendProfileScreen.startChatFor(panel);
	}

	/*
	 * notify on finish
	 * @see unnamed.ProgressListener#onFinish(int)
	 */
	public final void onFinish(int result) {
	}
}
