/*
 * Thread that runs the form's capture. Any exception becomes an error alert built from the
 * exception message and localized follow-up string 201.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ConnectTask extends Thread{
	private final CameraForm playerForm;

	ConnectTask(CameraForm form)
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
					e.getMessage()  + "\n" + Strings.get(201), 
			AlertType.ERROR, null);
		}
	}
}
