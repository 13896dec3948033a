/*
 * Timer task that stores the player's media time in the shared state, moves DisplayController at
 * two position thresholds, then reports the position to the listener.
 */
package unnamed;

import java.util.TimerTask;

final class MediaTimePollTask extends TimerTask
{
	private final MediaPlayerBase state;

	public final void run()
	{
		this.state.position = this.state.player.getMediaTime();
		if (this.state.position > this.state.minPosition)
			DisplayController.moveTo(0, 0);
		if ((this.state.position < 2000000L) && (DisplayController.isActive()))
			DisplayController.moveTo(-1, -1);
		this.state.listener.onTime(this.state.position);
	}

	MediaTimePollTask(MediaPlayerBase state)
	{
		this.state = state;
	}
}
