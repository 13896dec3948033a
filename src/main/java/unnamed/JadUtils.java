/*
 * Static helpers for reading an installed suite's version and for handling device files.
 * readJadForSuite gets a suite's install location from the MIDlet registry and swaps its last four
 * characters for ".jad". readVersion then scans that file line by line for the MIDlet-Version
 * value, and isVersionSupported compares such a version with 1.3.5. recreateFile and deleteFile
 * resolve a name under system file path 7 and delete any file already there, while openInput and
 * openOutput wrap a File in streams.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.MIDletRegistry;
import com.nokia.mid.impl.jms.file.File;
import com.nokia.mid.impl.jms.file.FileInputStream;
import com.nokia.mid.impl.jms.file.FileOutputStream;
import com.nokia.mid.impl.jms.file.FileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.midlet.MIDlet;

public final class JadUtils {

    private static String readVersion(InputStream jadStream)
            throws IOException {
        LineReader reader = new LineReader(jadStream,
                "UTF-8");
        String line;
        String version = null;
        for (line = reader.readLine(); line != null;
                line = reader.readLine()) {
            // The text after the first colon is the value, and a later matching line overrides an
            // earlier one. "MIDlet-Version: 1.3.5" yields " 1.3.5", six characters, which is
            // trimmed to "1.3.5".
            if (line.startsWith("MIDlet-Version")) {
                int index = line.indexOf(':');
                if (index == -1) {
                    break;
                }
                String versionString = line.substring(
                        index + 1, line.length());
                // A line with no colon, or with fewer than four characters after the colon before
                // trimming, ends the scan and keeps any version found earlier.
                if (versionString.length() < 4) {
                    break;
                }
                version = versionString.trim();
            }
        }
        // Closed only when the loop ends normally; readJadForSuite closes the underlying stream in
        // its own finally block.
        reader.close();
        return version;
    }

    public static boolean isVersionSupported(
            String version) {
        String[] parts = ListNode.split(
                version, '.');
        // Exactly three dot-separated parts are required, and a non-numeric part makes parseInt
        // throw NumberFormatException.
        if (parts.length != 3) {
            throw new IllegalArgumentException(
                    "Bad format for version string: "
                            + version);
        }
        int major = Integer.parseInt(parts[0]);
        int minor = Integer.parseInt(parts[1]);
        int rev = Integer.parseInt(parts[2]);

        // Accepts 1.3.5 and later: 2.0.0 passes on major, 1.4.0 on minor and 1.3.5 on revision,
        // while 1.3.4 and 0.9.9 are rejected.
        boolean supported = false;
        if (major > 1) {
            supported = true;
        } else if (major == 1 && minor > 3) {
            supported = true;
        } else if (major == 1 && minor == 3
                && rev >= 5) {
            supported = true;
        }
        return supported;
    }

    public static boolean isAutoStart(MIDlet midlet) {
        boolean isAutoStart = false;
        String autoStart = midlet.getAppProperty(
                "Nokia-MIDlet-auto-start");
        if (StringUtils.areEqual(autoStart,
                "yes")
                || StringUtils.areEqual(
                        autoStart, "once")) {
            isAutoStart = true;
        }
        return isAutoStart;
    }

    /**
     * Returns null when the registry has no location, when the JAD file does not exist, or when no
     * usable version line is found.
     */
    public static String readJadForSuite(int suiteId)
            throws IOException {
        String result = null;
        MIDletRegistry registry = MIDletRegistry
                .getMIDletRegistry();
        String installLocation = registry
                .getMIDletLocation(suiteId);
        if (installLocation == null) {
            return result;
        }
        // Expects the location to end in a four-character extension, so "app.jar" becomes
        // "app.jad".
        String jadLocation = installLocation.substring(
                0, installLocation.length() - 4)
                + ".jad";
        File file = File.getFile(jadLocation);
        if (!file.exists()) {
            return result;
        }
        InputStream in = openInput(file);
        try {
            result = readVersion(in);
        } finally {
            in.close();
        }
        return result;
    }

    /**
     * Returns the File for the path after deleting any existing file there. Any failure, including
     * the file system lookup, is rethrown as an IOException.
     */
    public static File recreateFile(String path)
            throws IOException {
        File result = null;
        try {
            FileSystem fileSystem = FileSystem
                    .getFileSystem();
            String filePath = fileSystem.getSystemFilePath(7)
                    + "\\"
                    + path;
            result = File.getFile(filePath);
            if (result.exists()) {
                result.delete();
            }
        } catch (Exception e) {
            throw new IOException(
                    "openFile failed: " + e);
        }
        return result;
    }

    /**
     * Resolves the path the same way as recreateFile, but failures inside the try are ignored.
     * Failures while getting the file system or its path lie outside the try and propagate.
     */
    public static void deleteFile(String path) {
        FileSystem fileSystem = FileSystem
                .getFileSystem();
        String filePath = fileSystem.getSystemFilePath(7)
                + "\\" + path;
        try {
            File result = File.getFile(filePath);
            if (result.exists()) {
                result.delete();
            }
        } catch (Exception ignored) {
        }
    }

    public static InputStream openInput(File file) {
        return new FileInputStream(file);
    }

    public static OutputStream openOutput(File file) {
        return new FileOutputStream(file, true,
                false);
    }
}
