package unnamed;

final class SubmitListener implements TextListener 
{
	private final CommentScreen owner;

	SubmitListener(CommentScreen screen)
	{
		this.owner = screen;
	}

	
	/**
	 * Null text does nothing at all. Blank text sends nothing but still refreshes the comments.
	 */
	public final void onText(String text) 
	{
		if (text == null) 
		{
			return;
		}
		
		String trimmed;
		
		if (!(trimmed = text.trim()).equals("")) 
		{
			// The list's selection is cleared before the trimmed text is posted; the new comment
			// is added to the list when the server confirms it.
			if (CommentScreen.getCommentList(this.owner) != null) 
			{
				CommentScreen.getCommentList(this.owner).clearSelection();
			}
			
			String title = Strings.get(202);
			String message = Strings.get(200);
			new ClearCallback(this);
			MessageUtil.showMessage(title, message);
			PhotoCommentRequest request = new PhotoCommentRequest(CommentScreen.getFriend(this.owner).getId(), 
					CommentScreen.getAlbumId(this.owner), CommentScreen.getImageId(this.owner), trimmed, this.owner);
			ApiRequestQueue.getInstance().enqueue(request);
		}
		
		this.owner.resetSessionItems();
	}

	
	public final void onAction(String action) 
	{
		this.owner.busy = false;
		this.owner.resetSessionItems();
	}

	static CommentScreen getOwner(SubmitListener listener) {
		return listener.owner;
	}
}
