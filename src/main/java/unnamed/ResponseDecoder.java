package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ResponseDecoder {

    /**
     * Giải mã body message: nếu compressed thì dùng GzipInputStream
     */
    protected final String decodeString(byte[] body, boolean compressed) {
        // Any failure, such as a corrupt gzip stream, yields "" instead of an exception, so an
        // empty result may also mean an error.
        String good = "";
        try {
            if (!compressed) {
                good = new String(body, "UTF-8");
            } else {
                byte[] decompressed = gunzip(body);
                good = new String(decompressed, "UTF-8");
            }
        } catch (Exception e) {
        }
        return good;
    }

    /**
     * Reads the whole decompressed body into memory in 5 KB chunks until the end of the stream.
     */
    private static byte[] gunzip(byte[] compressed) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        GzipInputStream gis = new GzipInputStream(bais);
        byte[] buf = new byte[5*1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int read;
        while ((read = gis.read(buf)) != -1) {
            baos.write(buf, 0, read);
        }
        baos.flush();
        byte[] result = baos.toByteArray();
        baos.close();
        return result;
    }

    /**
     * Reads a JSON reply {"error_code":int,"data":...} and gives its root to readData when the
     * code is 0. Returns 0 on success or for an empty body, the server's error_code when non-zero,
     * -300 on a JSON error and -310 on any other failure.
     */
    protected final int parseJson(byte[] body) {
        int code = 0;
        if (body != null && body.length > 0) {
            try {
                ApiResponse root = new ApiResponse(decodeString(body, true));
                code = root.getInt("error_code");
                if (code != 0) {
                    handleCode(code);
                } else {
                    readData(root);
                }
            } catch (ConnectionException e) {
                code = -300;
            } catch (Exception e) {
                code = -310;
            }
        }
        return code;
    }

    /** Reads the root of a reply parseJson found without error. */
    protected void readData(ApiResponse root) {
    }

    /**
     * Xử lý response code
     */
    protected static void handleCode(int code) {
        // Only code 102 changes the session state. Every other code is ignored.
        if (code == 102) {
            Session.getInstance().setState(1);
        }
    }
}
