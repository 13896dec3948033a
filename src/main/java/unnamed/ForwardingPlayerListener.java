package unnamed;

final class ForwardingPlayerListener
	implements ProgressListener
{
	private final ProfileReportConfirmListener owner;

	/**
	 * Progress is ignored.
	 */
	public final void onProgress(int value)
	{
	}

	public final void onFinish(int value)
	{
		// Always passes -1 as the selected action, whatever value is.
		FriendProfileScreen.setSelectedAction(ProfileReportConfirmListener.getOwner(this.owner), -1);
	}

	ForwardingPlayerListener(ProfileReportConfirmListener owner)
	{
		this.owner = owner;
	}
}
