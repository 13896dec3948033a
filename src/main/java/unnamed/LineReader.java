package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads text one line at a time. A line ends at '\n', '\r' or "\r\n", which are not returned.
 */
public final class LineReader {
    private final Reader reader;
    /** A character read past the end of a line, or -1. */
    private int pushedBack = -1;

    public LineReader(InputStream in, String encoding) throws IOException {
        this(new InputStreamReader(in, encoding));
    }

    public LineReader(InputStreamReader reader) {
        this.reader = reader;
    }

    /** The next line, or null at the end of the text. */
    public final String readLine() throws IOException {
        int c = this.pushedBack >= 0 ? this.pushedBack : this.reader.read();
        this.pushedBack = -1;
        if (c < 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        while (c >= 0 && c != '\n' && c != '\r') {
            sb.append((char) c);
            c = this.reader.read();
        }
        if (c == '\r') {
            c = this.reader.read();
            if (c != '\n') {
                this.pushedBack = c;
            }
        }
        return sb.toString();
    }

    public final void close() throws IOException {
        this.reader.close();
    }
}
