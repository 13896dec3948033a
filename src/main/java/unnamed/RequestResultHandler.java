/*
 * Handles the result of the Request that ServerReplyHandler enqueues for menu code -116. Every
 * callback first closes the screen's dialogs. Success forwards the request to ChatController, and
 * a request error shows an alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class RequestResultHandler implements ResponseHandler
{
	private final ServerReplyHandler handler;

	RequestResultHandler(final ServerReplyHandler handler)
	{
		this.handler = handler;
	}

	public final void onSuccess(final Response data)
	{
		PhotoScreen.cancelDialogs(ServerReplyHandler.getScreen(this.handler));
		Request request = (Request) data;
		// A null response is ignored once the dialogs are closed.
		if (request != null)
		{
			// Only the reply to the latest request the screen issued is acted on; older ones are
			// dropped.
			if (ServerReplyHandler.getScreen(this.handler).requestId == request.getRequestId())
			{
				ChatController.getInstance().handleRequest(request, false);
			}
		}
	}

	public final void onFailure(final Response data)
	{
		PhotoScreen.cancelDialogs(ServerReplyHandler.getScreen(this.handler));
	}

	public final void onRequestError(final Response data)
	{
		PhotoScreen.cancelDialogs(ServerReplyHandler.getScreen(this.handler));
		String message;
		int code = data.getErrorCode();
		// Codes -606 and -607 share message 36, any other code uses 94, and the formatted code
		// follows.
		message = code == -606 || code == -607 ? Strings.get(
						36) : Strings.get(94);
		message += StringUtil.formatErrorCode(data.getErrorCode());
		ChatController.getDialogs().showAlert(
						Strings.get(84), message, AlertType.INFO, null);
	}
}
