/*
 * When the on-screen keyboard hides, repaints the owner's canvas from 0,0 over the width and
 * height given at construction; showing it does nothing.
 */
package unnamed;

import com.nokia.mid.ui.KeyboardVisibilityListener;

final class KeyboardListener implements KeyboardVisibilityListener
{
    private final int width;
	private final int height;
    private final DisplayController owner;

	KeyboardListener(DisplayController owner, int width, int height)
	{
		this.owner = owner;
		this.width  = width;
		this.height = height;
	}

	public final void showNotify(int keyboardHeight)
	{
	}

	public final void hideNotify(int keyboardHeight)
	{
		final int w = width;
		final int h = height;
		
		this.owner.canvas.repaint(0, 0, w, h);
	}

}
