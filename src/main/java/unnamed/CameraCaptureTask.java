/*
 * Opens the device camera for a CameraForm from a queued task. It creates a player for the image
 * capture locator, then realizes, prefetches and wraps it in a CameraPlayer sized to the full
 * screen. After starting the player, it waits for the STARTED state, swaps the hint label for the
 * camera view and queues a VideoShowTask. On any exception it puts localized error text in the
 * hint label and removes the capture button. The form's commands are shown on both paths.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class CameraCaptureTask
	implements Runnable
{
	private final CameraForm owner;

	CameraCaptureTask(CameraForm photographer)
	{
		owner = photographer;
	}

	public final void run()
	{
		try
		{
			

			Thread.sleep(100L);
			CameraForm.setPlayer(owner, Manager.createPlayer("capture://image"));
			CameraForm.getPlayer(owner).addPlayerListener(new VideoPlayerListener(this));
			
			CameraForm.getPlayer(owner).realize();
			
			

			
			CameraForm.getPlayer(owner).prefetch();
			
			CameraForm.setCameraPlayer(owner, new CameraPlayer(CameraForm.getPlayer(owner)));
			CameraForm.getCameraPlayer(owner).setFullScreen(false);
			CameraForm.getCameraPlayer(owner).setSize(
					new Size(
							AppData.screenWidth, 
							AppData.screenHeight));

			
			CameraForm.getPlayer(owner).start();
			
			
			

			// wait until the player has started
			while(true)
			{
				// Polls every 10 ms with no time limit, and leaves only once the state is STARTED
				// or getState throws into the catch below.
				if(CameraForm.getPlayer(owner).getState() == Player.STARTED)
				{
					
					break;
				}
				else
				{
					
					Thread.sleep(10L);
				}
			}

			
			if(CameraForm.getCameraPlayer(owner) != null)
			{
				// The camera view is added only when the hint label is still on the form, so the
				// form never gets it as a second center component.
				if(owner.contains(CameraForm.getHintLabel(owner)))
				{
					owner.remove(CameraForm.getHintLabel(owner));
					owner.add("Center", CameraForm.getCameraPlayer(owner));
				}
				
				owner.doLayout();

				
				TaskQueue.getInstance().enqueue(new VideoShowTask(this));
			}
			else
			{
				CameraForm.getHintLabel(owner).setText(Strings.get(40));

				if (owner.contains(CameraForm.getCaptureButton(owner)))
				{
					owner.remove(CameraForm.getCaptureButton(owner));
				}

				owner.refresh();
			}

			owner.showCommands();

		}
		catch(final Exception e)
		{
			if((CameraForm.getCameraPlayer(owner) != null)
					&& (owner.contains(CameraForm.getCameraPlayer(owner)))
					&& (owner.contains(CameraForm.getCameraPlayer(owner))))				
			{
				owner.remove(CameraForm.getCameraPlayer(owner));
				
				owner.add("Center", CameraForm.getHintLabel(owner));
			}
			
			
			
			
			CameraForm.getHintLabel(owner).setText(Strings.get(40));
			
			if (owner.contains(CameraForm.getCaptureButton(owner)))
			{
				
				owner.remove(CameraForm.getCaptureButton(owner));
			}
			
			owner.showCommands();
			
			owner.refresh();
			
		}
	}

	static CameraForm getOwner(CameraCaptureTask cameraCaptureTask) {
		return cameraCaptureTask.owner;
	}
}
