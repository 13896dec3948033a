/*
 * Callback that receives an UpdateCallback, the current Displayable and the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public interface DisplayCallback
{
    void onDisplay(UpdateCallback display, Displayable currentScreen, MIDlet midlet);
}
