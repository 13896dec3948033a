package unnamed;

import java.util.Vector;

/**
 * Wraps text into lines for a width and a font.
 * <p>
 * The static {@link #wrap} splits plain text into lines of at most a given width. An instance
 * lays out rich text: each line is an {@link ItemList} of {@link TextRun}s (words of type -2,
 * styled prefixes of type -1, and emoticons of type -3 drawn 20 pixels wide), as ListPainter
 * draws them.
 */
public final class TextWrapper {

    /** The lines, each an ItemList of TextRuns. */
    private final Vector lines = new Vector();

    /** Wrap width in pixels; 0 or less means no limit. */
    private int maxWidth;

    /** Lines kept at most; 0 or less means no limit. */
    private int maxLines;

    private TextHandle font;
    private int color;
    private TextHandle linkFont;
    private int linkColor;

    private boolean truncated;
    private boolean hasLink;
    private StringBuffer source = new StringBuffer();

    /**
     * Lays out a chat text with the chat font: emoticon codes become icons when parseIcons is set.
     */
    public TextWrapper(String text, int maxWidth, boolean parseIcons) {
        this(text, maxWidth, parseIcons, -1, IconRegistry.chatFont, 0x000000);
    }

    /**
     * Lays out a text in one font and colour, keeping at most maxLines lines; the last kept line
     * ends in ".." when text was cut.
     */
    public TextWrapper(String text, int maxWidth, boolean parseIcons, int maxLines, TextHandle font, int color) {
        this.maxWidth = maxWidth;
        this.maxLines = maxLines;
        this.font = font;
        this.color = color;
        this.linkFont = font;
        this.linkColor = color;
        this.appendText(text, parseIcons, false);
    }

    /**
     * Lays out a notice's markup: the text of each &lt;a href=...&gt;...&lt;/a&gt; in the link font and
     * colour, the rest in the font and colour; tags are not shown.
     */
    public TextWrapper(String text, int maxWidth, TextHandle font, int color, TextHandle linkFont, int linkColor) {
        this.maxWidth = maxWidth;
        this.maxLines = -1;
        this.font = font;
        this.color = color;
        this.linkFont = linkFont;
        this.linkColor = linkColor;
        boolean inLink = false;
        int i = 0;
        while (i < text.length()) {
            int lt = text.indexOf('<', i);
            int gt = lt < 0 ? -1 : text.indexOf('>', lt);
            String part = gt < 0 ? text.substring(i) : text.substring(i, lt);
            this.source.append(part);
            this.addWords(inLink ? -1 : -2, part, inLink ? linkFont : font, inLink ? linkColor : color, true);
            if (gt < 0) {
                break;
            }
            String tag = text.substring(lt + 1, gt).trim().toLowerCase();
            if (tag.equals("a") || tag.startsWith("a ")) {
                inLink = true;
                this.hasLink = true;
            } else if (tag.equals("/a")) {
                inLink = false;
            }
            i = gt + 1;
        }
    }

    /**
     * An empty layout in the font and foreground colour of a style, filled by appendStyled and
     * appendText. A maxWidth of -1 is a line across a screen's list: the screen width less the
     * list's margins and the row's indent (195 of 240), as a room's lines are.
     */
    public TextWrapper(Style style, int maxWidth) {
        this.maxWidth = maxWidth == -1 ? AppData.screenWidth - 45 : maxWidth;
        this.maxLines = -1;
        this.font = style.getFont();
        this.color = style.getFgColor();
        this.linkFont = this.font;
        this.linkColor = this.color;
    }

    /**
     * Appends text in a font and colour as runs of the given type. With newLine set, the text
     * starts on a new line.
     */
    public final void appendStyled(int type, String text, TextHandle font, int color, boolean newLine) {
        if (text == null) {
            return;
        }
        if (newLine) {
            this.newLine();
        }
        this.source.append(text);
        this.addWords(type, text, font, color, false);
    }

    /**
     * Appends text in this layout's font and colour. parseIcons turns emoticon codes into icons;
     * newLine starts the text on a new line.
     */
    public final void appendText(String text, boolean parseIcons, boolean newLine) {
        if (text == null) {
            return;
        }
        if (newLine) {
            this.newLine();
        }
        this.source.append(text);
        if (StringUtil.containsUrl(text) || StringUtil.containsPhoneNumber(text)) {
            this.hasLink = true;
        }
        this.addWords(-2, text, this.font, this.color, parseIcons);
    }

    /** The lines, each an ItemList of TextRuns. */
    public final Vector getLines() {
        return this.lines;
    }

    /** Width of the widest line. */
    public final int getWidth() {
        int w = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            w = Math.max(w, ((ItemList) this.lines.elementAt(i)).getTotalLength());
        }
        return w;
    }

    /** Sum of the line heights. */
    public final int getHeight() {
        int h = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            h += ((ItemList) this.lines.elementAt(i)).getMaxHeight();
        }
        return h;
    }

    /** Whether the text holds a link or a phone number, which makes a chat message tappable. */
    public final boolean hasInvalidFormat() {
        return this.hasLink;
    }

    /** Whether a line holds an emoticon, which needs a little more width than its runs. */
    public final boolean needsExtraWidth() {
        for (int i = 0; i < this.lines.size(); i++) {
            if (((ItemList) this.lines.elementAt(i)).hasSpecialItem()) {
                return true;
            }
        }
        return false;
    }

    /** The laid-out text: the runs of the kept lines, with ".." where the text was cut. */
    public final String getText() {
        if (!this.truncated) {
            return this.source.toString();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.lines.size(); i++) {
            ItemList line = (ItemList) this.lines.elementAt(i);
            for (int j = 0; j < line.size(); j++) {
                sb.append(line.get(j).getText());
            }
        }
        return sb.toString();
    }

    private ItemList currentLine() {
        if (this.lines.isEmpty()) {
            this.lines.addElement(new ItemList());
        }
        return (ItemList) this.lines.lastElement();
    }

    /** Starts a new line; false when maxLines lines are already there. */
    private boolean newLine() {
        if (this.maxLines > 0 && this.lines.size() >= this.maxLines) {
            this.truncate();
            return false;
        }
        this.lines.addElement(new ItemList());
        return true;
    }

    /** Marks the text cut and ends the last line with "..". */
    private void truncate() {
        if (this.truncated) {
            return;
        }
        this.truncated = true;
        ItemList line = this.currentLine();
        TextHandle f = this.font;
        int dotsWidth = f.searchString("..");
        while (this.maxWidth > 0 && !line.isEmpty() && line.getTotalLength() + dotsWidth > this.maxWidth) {
            TextRun last = line.get(line.size() - 1);
            if (last.getType() != -3 && last.getText().length() > 1) {
                String t = last.getText();
                line.remove(line.size() - 1);
                line.add(new TextRun(last.getType(), t.substring(0, t.length() - 1), last.getFont(), last.getColor()));
            } else {
                line.remove(line.size() - 1);
            }
        }
        line.add(new TextRun(-2, "..", f, this.color));
    }

    /** Adds one run, wrapping to a new line when it does not fit. */
    private void addRun(TextRun run) {
        if (this.truncated) {
            return;
        }
        ItemList line = this.currentLine();
        if (this.maxWidth > 0 && !line.isEmpty() && line.getTotalLength() + run.getLength() > this.maxWidth) {
            if (run.getType() != -3 && run.getText().trim().length() == 0) {
                // Spaces at a line end are dropped.
                return;
            }
            if (!this.newLine()) {
                return;
            }
            line = this.currentLine();
        }
        if (this.maxWidth > 0 && run.getType() != -3 && run.getLength() > this.maxWidth) {
            // A word wider than a whole line is broken between characters.
            String t = run.getText();
            int start = 0;
            while (start < t.length()) {
                int end = start + 1;
                while (end < t.length() && line.getTotalLength() + run.getFont().searchString(t.substring(start, end + 1)) <= this.maxWidth) {
                    end++;
                }
                line.add(new TextRun(run.getType(), t.substring(start, end), run.getFont(), run.getColor()));
                start = end;
                if (start < t.length()) {
                    if (!this.newLine()) {
                        return;
                    }
                    line = this.currentLine();
                }
            }
            return;
        }
        line.add(run);
    }

    /**
     * Splits text into words (each with its trailing spaces), line breaks and, with parseIcons,
     * emoticon codes, and adds them as runs.
     */
    private void addWords(int type, String text, TextHandle font, int color, boolean parseIcons) {
        int len = text.length();
        int i = 0;
        StringBuffer word = new StringBuffer();
        while (i < len) {
            char c = text.charAt(i);
            if (c == '\n') {
                this.flushWord(type, word, font, color);
                this.currentLine();
                if (!this.newLine()) {
                    return;
                }
                i++;
                continue;
            }
            if (parseIcons) {
                int codeLength = this.matchEmoticon(text, i);
                if (codeLength > 0) {
                    this.flushWord(type, word, font, color);
                    this.addRun(new TextRun(-3, text.substring(i, i + codeLength), font, color));
                    i += codeLength;
                    continue;
                }
            }
            if (c == ' ' && (i + 1 >= len || text.charAt(i + 1) != ' ')) {
                word.append(c);
                this.flushWord(type, word, font, color);
            } else {
                word.append(c);
            }
            i++;
        }
        this.flushWord(type, word, font, color);
    }

    private void flushWord(int type, StringBuffer word, TextHandle font, int color) {
        if (word.length() == 0) {
            return;
        }
        String w = word.toString();
        word.setLength(0);
        String t = w.trim();
        if (type == -2 && (StringUtil.isUrl(t) || StringUtil.isPhoneNumber(t))) {
            this.addRun(new TextRun(type, w, this.linkFont, this.linkColor));
        } else {
            this.addRun(new TextRun(type, w, font, color));
        }
    }

    /** Length of the longest emoticon code at position i, or 0. */
    private int matchEmoticon(String text, int i) {
        if (!Emoticons.startChars.containsKey(String.valueOf(text.charAt(i)))) {
            return 0;
        }
        int max = Math.min(Emoticons.maxLength, text.length() - i);
        for (int n = max; n > 0; n--) {
            if (Emoticons.getEmoticonIndex(text.substring(i, i + n)) >= 0) {
                return n;
            }
        }
        return 0;
    }

    /**
     * Splits plain text into lines no wider than width (0 or less: no limit) in the font. Line
     * breaks in the text are kept. With maxLines above 0 at most that many lines are returned, and
     * with ellipsis set the last one ends in "..." when text was left out.
     */
    public static String[] wrap(String text, int width, int maxLines, TextHandle font, boolean ellipsis) {
        Vector out = new Vector();
        if (text == null) {
            text = "";
        }
        boolean cut = false;
        int start = 0;
        int len = text.length();
        while (start <= len) {
            int nl = text.indexOf('\n', start);
            String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
            cut = wrapParagraph(para, width, font, out, maxLines);
            if (cut || nl < 0) {
                break;
            }
            start = nl + 1;
            if (maxLines > 0 && out.size() >= maxLines) {
                cut = true;
                break;
            }
        }
        if (out.isEmpty()) {
            out.addElement("");
        }
        if (cut && ellipsis) {
            String last = (String) out.lastElement();
            while (last.length() > 0 && width > 0 && font.searchString(last + "...") > width) {
                last = last.substring(0, last.length() - 1);
            }
            out.setElementAt(last + "...", out.size() - 1);
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    /** Same as {@link #wrap}; the first line is the text cut to the width. */
    public static String[] truncate(String text, int width, int maxLines, TextHandle font, boolean ellipsis) {
        return wrap(text, width, maxLines, font, ellipsis);
    }

    /** Adds the lines of one paragraph; true when maxLines stopped it early. */
    private static boolean wrapParagraph(String para, int width, TextHandle font, Vector out, int maxLines) {
        if (width <= 0 || font.searchString(para) <= width) {
            out.addElement(para);
            return false;
        }
        int pos = 0;
        int len = para.length();
        while (pos < len) {
            if (maxLines > 0 && out.size() >= maxLines) {
                return true;
            }
            int end = pos;
            int lastSpace = -1;
            while (end < len && font.searchString(para.substring(pos, end + 1)) <= width) {
                if (para.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end >= len) {
                out.addElement(para.substring(pos));
                return false;
            }
            if (lastSpace > pos) {
                end = lastSpace;
            } else if (end == pos) {
                end = pos + 1;
            }
            out.addElement(para.substring(pos, end));
            pos = end;
            while (pos < len && para.charAt(pos) == ' ') {
                pos++;
            }
        }
        return false;
    }
}
