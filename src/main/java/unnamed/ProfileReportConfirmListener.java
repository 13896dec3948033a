package unnamed;

final class ProfileReportConfirmListener implements ProgressListener 
{
	private final FriendProfileScreen owner;
	
	ProfileReportConfirmListener(FriendProfileScreen screen) 
	{
		this.owner = screen;
	}

	
	/**
	 * Shows the wait dialog and queues an abuse report for the profile's user. A new id is
	 * stored and the listener attached before the request is queued.
	 */
	public final void onProgress(int buttonId) 
	{
		ChatController.getDialogs().showInput(Strings.get(202), 
				Strings.get(200), 0, new ForwardingPlayerListener(this));
		
		AbuseReportRequest request = new AbuseReportRequest(FriendProfileScreen.getFriend(this.owner).getId(), 2, 0L, this.owner);
		FriendProfileScreen.setSelectedAction(this.owner, AppData.nextId());
		request.setRequestId(FriendProfileScreen.getSelectedAction(this.owner));
		ApiRequestQueue.getInstance().enqueue(request);
	}

	public final void onFinish(int code) {}

	static FriendProfileScreen getOwner(ProfileReportConfirmListener listener) {
		return listener.owner;
	}
}
