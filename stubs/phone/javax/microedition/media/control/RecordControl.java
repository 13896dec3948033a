// Stand-in for MMAPI's javax.microedition.media.control.RecordControl (absent from MicroEmulator; JVM -cp).
package javax.microedition.media.control;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface RecordControl extends Control {

    /** Where the next recording goes, a file:// URL. */
    void setRecordLocation(String locator) throws IOException, MediaException;

    /** Records while the player is started. */
    void startRecord();

    /** Ends the recording and writes it to the record location. */
    void commit() throws IOException;
}
