package unnamed;

final class ForwardingPlayerListener
	implements ProgressListener
{
	private final ConfirmListener2 owner;

	/**
	 * Progress is ignored.
	 */
	public final void onProgress(int value)
	{
	}

	public final void onFinish(int value)
	{
		// Always passes -1 as the selected action, whatever value is.
		FriendProfileScreen.setSelectedAction(ConfirmListener2.getOwner(this.owner), -1);
	}

	ForwardingPlayerListener(ConfirmListener2 owner)
	{
		this.owner = owner;
	}
}
