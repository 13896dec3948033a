/*
 * Asks the phone's file-selection service, at the local message URL set in the constructor, to let
 * the user pick one picture, and reads back what was picked. buildRequest encodes the FileSelect
 * event, which the inherited ProtocolClient code sends once start is called. The reply arrives in
 * onEvent, which stores the chosen file's details in fields and reports the result through
 * notifyReady, notifyDone or notifyError. getFileUrl then returns the stored path.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

public final class FileSelectScreen extends ProtocolClient {

    private static final String pathSeparator = System.getProperty("file.separator");
    /**
     * Static, so every instance hands the same object to the inherited lock field.
     */
    private static Object fileUiLock = new Object();
    private String mimeType;
    private String displayName;
    private String fileUrl = "";
    private boolean shared;
    private long fileSize = 0;

    public FileSelectScreen(PresenceListener listener) {
        super();
        this.url = "localmsg://nokia.file-ui";
        this.listener = listener;
        this.versions = "1.0";
        this.lock = fileUiLock;
    }

    protected final byte[] buildRequest() {
        // The transaction id is the clock modulo 255, so it always falls between 0 and 254.
        short transId = (short) (System.currentTimeMillis() % 0X00FF);
        byte[] bs = null;
        try {
            DataEncoder encoder = new DataEncoder(
                    "Conv-BEB");
            encoder.putStart(14,
                    "event");
            encoder.put(13, "name", "FileSelect");
            encoder.put(5, "trans_id", transId);
            encoder.put(10, "memory", "All");
            encoder.put(10, "media_type", "Picture");
            encoder.put(0, "multiple_selection", false);
            encoder.put(11, "starting_url", "C:/predefgallery/predefphotos");
            encoder.putEnd(14,
                    "event");
            bs = encoder.getData();
        } catch (IOException e) {
        }
        return bs;
    }

    protected final void onEvent(String name, DataDecoder dataDecoder) {
        if (name.equalsIgnoreCase("FileSelect")) {
            long tranId = dataDecoder.getInteger(5);
            String status = dataDecoder.getString(10);
            if (!status.equalsIgnoreCase("OK")) {
                notifyError();
                return;
            }
            dataDecoder.getStart(16);
            int index = 0;
            // read file entries until the decoder runs out of them
            while (true) {
                try {
                    dataDecoder.getStart(14);
                    mimeType = dataDecoder.getString(10);
                    displayName = dataDecoder.getString(11);
                    fileUrl = dataDecoder.getString(11);
                    // Backslashes in the reported path are replaced with this platform's file
                    // separator.
                    fileUrl = StringUtil.replace(fileUrl, "\\", pathSeparator);
                    shared = dataDecoder.getBoolean();
                    fileSize = dataDecoder.getInteger(6);
                    dataDecoder.getEnd(14);
                    index++;
                } catch (Exception e) {
                    break;
                }
            }
            // The list is closed and readiness reported only when at least one entry was read. An
            // empty list counts as done, with nothing picked.
            if (index > 0) {
                dataDecoder.getEnd(16);
                notifyReady();
            } else {
                notifyDone();
            }
        }
    }

    /** Opens the phone's file picker (start); the result goes to the listener. */
    public final void show() {
        start();
    }

    /** Opens the phone's file picker (start). */
    public final void open() {
        start();
    }

    public final String getFileUrl() {
        return fileUrl;
    }
}
