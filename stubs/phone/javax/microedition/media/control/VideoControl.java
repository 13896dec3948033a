// Stand-in for MMAPI's javax.microedition.media.control.VideoControl (absent from MicroEmulator; JVM -cp).
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl {
    int USE_DIRECT_VIDEO = 1;

    void setDisplayLocation(int x, int y);

    void setVisible(boolean visible);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreen) throws MediaException;

    /** A picture of the current frame, e.g. for "encoding=image/jpeg&width=640&height=480&quality=80". */
    byte[] getSnapshot(String imageType) throws MediaException;
}
