/*
 * Acts on the menu item chosen in a PhotoScreen's friend list. It packs the screen code and the
 * selected friend id into a Bundle with action 7, then branches on the item's code. Codes -117,
 * -118, -125 and -113 push that bundle onto MessageSender and destroy the screen before opening
 * another screen. -126 passes the bundle to startRequest, and -116 sends a Request.
 */
package unnamed;

final class ServerReplyHandler implements CommandListener2
{
	private final PhotoScreen screen;

	ServerReplyHandler(final PhotoScreen screen)
	{
		this.screen = screen;
	}

	public final void handleEvent(final Event event)
	{
		int c;
		Bundle p = new Bundle();
		p.setAction(7);
		p.setValue(PhotoScreen.getScreen(this.screen));
		// The friend list must be non-null here and its current item must be a MenuItem, or this
		// throws.
		p.setExtra(PhotoScreen.getFriendList(this.screen).getSelectedId());
		c = ((MenuItem) PhotoScreen.getFriendList(this.screen).getCurrentItem()).getCode();
		if (c == -117)
		{
			MessageSender.push(p);
			this.screen.onDestroy();
			ChatController.getInstance().showFriendsScreen2(new Bundle());
			return;
		} else if (c == -126)
		{
			this.screen.startRequest(p);
			return;
		} else if (c == -118)
		{
			MessageSender.push(p);
			this.screen.onDestroy();
			ChatController.getInstance().showAbout();
			return;
		} else if (c == -125)
		{
			MessageSender.push(p);
			this.screen.onDestroy();
			ChatController.getInstance().showSettings();
			return;
		} else if (c == -113)
		{
			MessageSender.push(p);
			this.screen.onDestroy();
			Bundle packet;
			packet = new Bundle();
			packet.setAction(14);
			// This second bundle, with action 14 and mode 130, is what the contact screen
			// receives; the pushed bundle stays on the stack.
			packet.setMode(130);
			ChatController.getInstance().showContactScreen(packet);
			return;
		} else if (c == -119)
		{
			IconRegistry.openUrl(Strings.get(140));
			return;
		} else if (c == -115 || c == -130 ||
						c == -131)
		{
			return;
		} else if (c == -116)
		{
			// A fresh id is stored on the screen before enqueueing, so RequestResultHandler can
			// compare the reply against it and ignore replies to any earlier request.
			Request request = new Request(new RequestResultHandler(this));
			this.screen.requestId = AppData.nextId();
			request.setRequestId(this.screen.requestId);
			ApiRequestQueue.getInstance().enqueue(request);
			PhotoScreen.requestTo(this.screen, Strings.get(48));
			return;
		}
		if (c == -120)
		{
			ChatController.getInstance().showNotifyDialog();
			return;
		}
	}
	/**
	 * Static accessor that lets RequestResultHandler reach the private screen.
	 */
	static PhotoScreen getScreen(ServerReplyHandler serverreplyhandler)
	{
		return serverreplyhandler.screen;
	}
}
