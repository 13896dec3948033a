/*
 * Thread that runs the form's capture, as ConnectTask does. On an exception, its error alert
 * appends localized string 41 instead of 201.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class FetchTask extends Thread{
	private final CameraForm playerForm;

	FetchTask(CameraForm form)
	{
		playerForm = form;
	}

	public final void run()
	{
		try
		{
			CameraForm.doCapture(playerForm);
			return;
		}
		catch(final Exception e)
		{
			CameraForm.showErrorAlert(playerForm,
					Strings.get(84),
					e.getMessage()  + "\n" + Strings.get(41), 
			AlertType.ERROR, null);
		}
	}
}
