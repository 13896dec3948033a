/*
 * Ignores progress updates; when the operation finishes it calls CameraForm.exitFromForm for the
 * stored form.
 */
package unnamed;

final class ReloadAction implements ProgressListener
{

	public final void onProgress(int value)
	{
	}

	public final void onFinish(int value)
	{
		CameraForm.exitFromForm(this.forms);
	}

	ReloadAction(CameraForm form)
	{
		this.forms = form;
	}

	private final CameraForm forms;
}
