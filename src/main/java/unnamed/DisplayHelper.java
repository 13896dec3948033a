/*
 * Static helpers that set or clear what an LCDUI Display shows, using the Nokia LCDUIUtils
 * extension calls.
 */
package unnamed;

import com.nokia.mid.ui.lcdui.LCDUIUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DisplayHelper
{
    public static final void setCurrentNoWait(Display d, Displayable displayable)
    {
        // Any exception from the Nokia call is caught and dropped, so a failure gives the caller
        // no signal.
        try
        {
            LCDUIUtils.setCurrentNoWaitForForeground(d, displayable);
        }
        catch (Exception ex)
        {
        }
    }

    public static final void clearCurrent(Display d)
    {
        Displayable cur = d.getCurrent();
        // A current non-Canvas screen is swapped for an empty Form before clearing; a Canvas, or
        // no current screen, skips this step.
        if (cur != null && !(cur instanceof Canvas))
        {
            d.setCurrent(new Form(""));
        }
        LCDUIUtils.setCurrent(d, null, null);
    }
}
