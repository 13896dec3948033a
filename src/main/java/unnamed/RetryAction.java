/*
 * Does nothing on progress; on finish leaves the camera form through CameraForm.exitFromForm, like
 * ReloadAction.
 */
package unnamed;

final class RetryAction
	implements ProgressListener
{
	private final CameraForm playerForm;

	RetryAction(CameraForm photographer)
	{
		playerForm = photographer;
	}

	public final void onProgress(int value)
	{
	}

	public final void onFinish(int value)
	{
		CameraForm.exitFromForm(playerForm);
	}
}
