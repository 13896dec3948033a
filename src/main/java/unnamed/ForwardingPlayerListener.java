package unnamed;

final class ForwardingPlayerListener
	implements ProgressListener
{
	private final ConfirmListener2 owner;

	/**
	 * Progress is ignored.
	 */
	public final void onProgress(int paramInt)
	{
	}

	public final void onFinish(int paramInt)
	{
		// Always passes -1 as the selected action, whatever paramInt is.
		FriendProfileScreen.setSelectedAction(ConfirmListener2.getOwner(this.owner), -1);
	}

	ForwardingPlayerListener(ConfirmListener2 paramConfirmListener2)
	{
		this.owner = paramConfirmListener2;
	}
}
