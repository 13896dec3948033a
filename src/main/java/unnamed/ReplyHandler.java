/*
 * Listens for the reply to one Bundle sent from a PhotoScreen. A matching command-182 reply with
 * items pushes the bundle onto MessageSender, destroys the screen and shows a notification form
 * holding the items under "$data$". Failures show an alert.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

final class ReplyHandler implements ResponseListener
{
	private final PhotoScreen screen;
	private final Bundle packet;

	ReplyHandler(
					final PhotoScreen screen, final Bundle packet)
	{
		this.screen = screen;
		this.packet = packet;
	}

	public final void onSuccess(final PacketResponse data)
	{
		int pid;
		Vector list;
		// Dialogs are closed before any check, so even an ignored reply dismisses them.
		PhotoScreen.cancelDialogs(this.screen);
		if (!(data instanceof MessageFrame))
		{
			return;
		}
		MessageFrame msg = (MessageFrame) data;
		if (msg.getCommandId() == 182)
		{
			pid = msg.getSeqId();
			// A reply whose sequence id differs from the screen's current requestId is dropped, so
			// a superseded request cannot act on the screen.
			if (pid != this.screen.requestId)
			{
				return;
			}
			if ((list = ((ReplyPayload) msg.getPayload()).getItems()) != null)
			{
				MessageSender.push(this.packet);
				this.screen.onDestroy();
				Bundle obj = new Bundle();
				obj.put("$data$", list);
				ChatController.getInstance().showNotificationForm(obj);
			}
			return;
		}
	}

	public final void onFailure(final PacketResponse data)
	{
		int code = data.getResultCode();
		String message;
		// Code -606 uses string 36 and any other code uses string 55; the formatted code is
		// appended in both cases.
		message = code == -606 ? Strings.get(36) : Strings.get(55);
		message += StringUtil.formatErrorCode(data.getResultCode());
		ChatController.getDialogs().showAlert(
						Strings.get(84), message, AlertType.INFO, null);
	}
}
