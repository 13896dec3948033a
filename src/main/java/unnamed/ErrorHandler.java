/*
 * Receives download events for a comment screen. A non-empty message closes the dialog, opens the
 * downloaded file if a request is still held, and then clears that request.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorHandler implements DownloadProgressListener 
{
	private final CommentScreen owner;
	
	ErrorHandler(CommentScreen screen) 
	{
		this.owner = screen;
	}

	
	public final void onMessage(String className, int status, String message) 
	{
		if (message == null || message.equals("")) 
		{
			return;
		}		
		ChatController.getDialogs().dismiss();
		
		if (CommentScreen.getHttpRequest(this.owner) != null) 
		{
			CommentScreen.openDownloadedFile(this.owner, message);			
		}		
		CommentScreen.clearHttpRequest(this.owner, null);
	}
	
	
	public final void onProgress(long current, long total) {
		
	}

	
	public final void onResult(String str, int errorCode, int exCode) 
	{
		ChatController.getDialogs().dismiss();
		
		// Only error codes -101, -102 and -103 raise an alert, with the formatted code added to
		// the message; other results just close the dialog.
		if (exCode == -102 || exCode == -103 || exCode == -101) 
		{
			String message = new StringBuffer().append(Strings.get(36)).append(StringUtil.formatErrorCode(exCode)).toString();
			ChatController.getDialogs().showAlert(Strings.get(175), message, AlertType.ERROR, null);
		}
	}
}
