package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The string table behind every UI text. load() reads it from the resource /strings.bin, an
 * LZMA-compressed UTF-8 text (the same packing as the emoticon list Emoticons reads) whose line n is
 * string n. An id with no entry shows as "#id".
 */
public final class Strings {
    private static String[] table = new String[0];

    private Strings() {
    }

    /** Reads the table; a missing or unreadable resource leaves it empty. */
    public static void load() {
        InputStream stream = null;
        try {
            stream = Strings.class.getResourceAsStream("/strings.bin");
            if (stream != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                byte[] text = LzmaDecoder.decompress(bytes.toByteArray());
                if (text != null) {
                    table = StringUtil.split(new String(text, "UTF-8"), "\n");
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** The text of the id, or "#id" when the table has none. */
    public static String get(int id) {
        if (id >= 0 && id < table.length && table[id] != null && table[id].length() > 0) {
            return table[id];
        }
        return "#" + id;
    }

    public static String getString(int id) {
        return get(id);
    }

    /** The text of the id with each "{i}" replaced by args[i]. */
    public static String format(int id, String[] args) {
        String text = get(id);
        for (int i = 0; i < args.length; i++) {
            text = StringUtil.replace(text, "{" + i + "}", args[i]);
        }
        return text;
    }
}
