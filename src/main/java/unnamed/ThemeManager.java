package unnamed;

import java.util.Hashtable;
import javax.microedition.lcdui.Font;

/**
 * Holds the theme table and the Theme. A style for a widget style id is built from the table:
 * each value is looked up as "id.prefix+key", "prefix+key", "id.key" and "key", the first found
 * winning (prefix is "" for the unselected style, "sel#", "press#" or "dis#" for the others).
 * Keys: fgColor and bgColor (hex), transparency (0-255), padding and margin ("top,bottom,left,
 * right"), align (number), font (a TextHandle), bgImage (a Bitmap), border (a ButtonStyle).
 */
public final class ThemeManager {
    private static ThemeManager instance;

    private Hashtable themeProps = new Hashtable();
    private final Hashtable styles = new Hashtable();
    private Theme theme;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /** Replaces the theme table; styles made before keep their values. */
    public final void setThemes(Hashtable props) {
        this.themeProps = props == null ? new Hashtable() : props;
        this.styles.clear();
    }

    public final Theme getTheme() {
        if (this.theme == null) {
            this.theme = new DefaultTheme();
        }
        return this.theme;
    }

    /**
     * Text for key in the current language. This app keeps its texts in Strings, so the text
     * given is returned as it is.
     */
    public final String localize(String key, String defaultValue) {
        return defaultValue;
    }

    /** A new style for the widget style id in the state named by prefix. */
    public final Style getStyle(String id, String prefix) {
        String key = id + "|" + prefix;
        Style base = (Style) this.styles.get(key);
        if (base == null) {
            base = createStyle(id, prefix);
            this.styles.put(key, base);
        }
        return new Style(base);
    }

    private Object lookup(String id, String prefix, String attribute) {
        Object value = null;
        if (id != null) {
            value = this.themeProps.get(id + "." + prefix + attribute);
        }
        if (value == null && prefix.length() > 0) {
            value = this.themeProps.get(prefix + attribute);
        }
        if (value == null && id != null) {
            value = this.themeProps.get(id + "." + attribute);
        }
        if (value == null) {
            value = this.themeProps.get(attribute);
        }
        return value;
    }

    private Style createStyle(String id, String prefix) {
        Style s = new Style();
        Object v;
        if ((v = lookup(id, prefix, "fgColor")) != null) {
            s.setFgColor(Integer.parseInt(v.toString().trim(), 16));
        }
        if ((v = lookup(id, prefix, "bgColor")) != null) {
            s.setBgColor(Integer.parseInt(v.toString().trim(), 16));
        }
        if ((v = lookup(id, prefix, "transparency")) != null) {
            s.setBgTransparency(Integer.parseInt(v.toString().trim()));
        }
        // Containers and lists show the form under them unless the theme names them; a focused
        // list shows its focus on the selected row, not on the whole list.
        if (("Container".equals(id) || "ContentPane".equals(id) || "List".equals(id))
                && (prefix.length() == 0 || "List".equals(id))
                && this.themeProps.get(id + "." + prefix + "transparency") == null) {
            s.setBgTransparency(0);
        }
        if ((v = lookup(id, prefix, "align")) != null) {
            s.setAlignment(Integer.parseInt(v.toString().trim()));
        }
        int[] four;
        if ((v = lookup(id, prefix, "padding")) != null && (four = parseFour(v.toString())) != null) {
            s.setPadding(four[0], four[1], four[2], four[3]);
        }
        if ((v = lookup(id, prefix, "margin")) != null && (four = parseFour(v.toString())) != null) {
            s.setMargin(four[0], four[1], four[2], four[3]);
        }
        v = lookup(id, prefix, "font");
        s.setFont(v instanceof TextHandle ? (TextHandle) v : TextHandle.create(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        if ((v = lookup(id, prefix, "bgImage")) instanceof Bitmap) {
            s.setBgImage((Bitmap) v);
        }
        if ((v = lookup(id, prefix, "border")) instanceof ButtonStyle) {
            s.setBorder((ButtonStyle) v);
        }
        return s;
    }

    /** "3,7,0,0" as four numbers; null when the value does not hold four. */
    private static int[] parseFour(String value) {
        int[] out = new int[4];
        int start = 0;
        for (int i = 0; i < 4; i++) {
            int comma = value.indexOf(',', start);
            String part = comma < 0 ? value.substring(start) : value.substring(start, comma);
            try {
                out[i] = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                return null;
            }
            if (comma < 0) {
                return i == 3 ? out : null;
            }
            start = comma + 1;
        }
        return out;
    }
}
