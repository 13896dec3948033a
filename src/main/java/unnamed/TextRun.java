package unnamed;

/**
 * One run of a laid-out text line: a word of plain text (type -2), a styled prefix (type -1) or
 * an inline emoticon (type -3, whose text is the emoticon code). Its length is its width in
 * pixels.
 */
public final class TextRun {

    private final int type;
    private String text;
    private final TextHandle font;
    private final int color;
    private int length;

    public TextRun(int type, String text, TextHandle font, int color) {
        this.type = type;
        this.font = font;
        this.color = color;
        this.setText(text);
    }

    public final int getType() {
        return this.type;
    }

    /** Same as {@link #getType()}: -3 marks an emoticon. */
    public final int getKind() {
        return this.type;
    }

    public final String getText() {
        return this.text;
    }

    /** Replaces the text; the width is measured again. */
    public final void setText(String text) {
        this.text = text;
        if (this.type == -3) {
            this.length = 20;
        } else {
            this.length = this.font.searchString(text);
        }
    }

    public final TextHandle getFont() {
        return this.font;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getLength() {
        return this.length;
    }
}
