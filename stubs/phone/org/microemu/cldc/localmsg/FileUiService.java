// Stand-in for the phone's nokia.file-ui local service (the platform file picker), emulator side.
package org.microemu.cldc.localmsg;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import com.nokia.mid.s40.codec.DataEncoder;

/**
 * Answers FileSelect {5 trans_id; 10 memory; 10 media_type; 0 multiple_selection; 11 starting_url}
 * with {13 name=FileSelect; 5 trans_id; 10 status=OK; 16 files{ per file 14 file{10 mime_type;
 * 11 display_name; 11 url; 0 shared; 6 size} }}. The files are those of the starting_url folder in
 * MicroEmulator's file system (only images when media_type is Picture), oldest first, so a picker
 * that keeps the last entry gets the newest. An empty or missing folder gives an empty list.
 */
final class FileUiService extends LocalService {

    FileUiService() {
        super("nokia.file-ui", "1.0");
    }

    void handle(String request, Element event) throws IOException {
        if (!request.equals("FileSelect")) {
            answerUnknown(request, event);
            return;
        }
        String folder = event.text("starting_url", "C:/predefgallery/predefphotos");
        while (folder.endsWith("/") || folder.endsWith("\\")) {
            folder = folder.substring(0, folder.length() - 1);
        }
        boolean pictures = "Picture".equalsIgnoreCase(event.text("media_type", ""));
        Vector files = listFiles(hostFile(folder), pictures);
        log(files.size() + " file(s) in " + folder);

        DataEncoder e = reply(request, event);
        e.put(10, "status", "OK");
        e.putStart(16, "files");
        for (int i = 0; i < files.size(); i++) {
            File f = (File) files.elementAt(i);
            e.putStart(14, "file");
            e.put(10, "mime_type", mimeType(f.getName()));
            e.put(11, "display_name", f.getName());
            e.put(11, "url", folder + "/" + f.getName());
            e.put(0, "shared", false);
            e.put(6, "size", f.length());
            e.putEnd(14, "file");
        }
        e.putEnd(16, "files");
        send(e);
    }

    /** The plain files of dir, oldest first (then by name). */
    private static Vector listFiles(File dir, boolean pictures) {
        Vector result = new Vector();
        File[] all = dir.listFiles();
        if (all == null) {
            return result;
        }
        for (int i = 0; i < all.length; i++) {
            File f = all[i];
            if (!f.isFile() || (pictures && mimeType(f.getName()).indexOf("image/") != 0)) {
                continue;
            }
            int at = result.size();
            while (at > 0 && before(f, (File) result.elementAt(at - 1))) {
                at--;
            }
            result.insertElementAt(f, at);
        }
        return result;
    }

    private static boolean before(File a, File b) {
        if (a.lastModified() != b.lastModified()) {
            return a.lastModified() < b.lastModified();
        }
        return a.getName().compareTo(b.getName()) < 0;
    }

    private static String mimeType(String fileName) {
        String n = fileName.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".bmp")) {
            return "image/bmp";
        }
        return "application/octet-stream";
    }
}
