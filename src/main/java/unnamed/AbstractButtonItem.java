package unnamed;

/**
 * The status row of a media message: an image (the kind of media), an icon (the state), a text
 * and, while uploading, a percentage. Subclasses draw the bubble around it and call paintContent.
 */
public class AbstractButtonItem extends Widget {

    /** The text shown. */
    protected String text2 = "";

    /** Width of the bubble: the content plus 8 pixels on each side. */
    protected int itemWidth;

    /** Height of one line of the font. */
    protected int lineHeight;

    private String title;
    private Bitmap image;
    private Bitmap icon;
    private int state;
    private int percent = -1;

    public AbstractButtonItem() {
        this.setStyleId("Label");
        this.setFocusable(false);
        this.measure();
    }

    public void setText(String text) {
        this.text2 = text == null ? "" : text;
        this.measure();
    }

    public void setTitle(String title) {
        this.title = title;
        this.repaint();
    }

    /** The image before the text. */
    public void setImage(Bitmap image) {
        this.image = image;
        this.measure();
    }

    /** The state icon drawn by the subclass. */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        this.repaint();
    }

    public Bitmap getIcon2() {
        return this.icon;
    }

    public void setState(int state) {
        this.state = state;
        this.repaint();
    }

    /** Upload progress in percent, shown after the text; below 0 shows none. */
    public void setPercent(int percent) {
        this.percent = percent;
        this.measure();
    }

    private String shownText() {
        return this.percent >= 0 ? this.text2 + " " + this.percent + "%" : this.text2;
    }

    private void measure() {
        TextHandle font = this.getStyle().getFont();
        this.lineHeight = font.size2();
        int w = font.searchString(this.shownText());
        if (this.image != null) {
            w += this.image.getWidth() + 4;
        }
        this.itemWidth = w + 16;
        this.setSizeDirty(true);
        this.repaint();
    }

    protected Size preferredSize() {
        int h = this.lineHeight;
        if (this.image != null) {
            h = Math.max(h, this.image.getHeight());
        }
        return new Size(this.itemWidth, h + 12);
    }

    /** Draws the image and the text from x, centred in height h. */
    protected void paintContent(Graphics2 g, int x, int h) {
        Style s = this.getStyle();
        if (this.image != null) {
            g.drawImage(this.image, x, this.getY() + (h - this.image.getHeight()) / 2);
            x += this.image.getWidth() + 4;
        }
        g.setFont(s.getFont());
        g.setColor(s.getFgColor());
        g.drawString(this.shownText(), x, this.getY() + (h - this.lineHeight) / 2);
    }
}
