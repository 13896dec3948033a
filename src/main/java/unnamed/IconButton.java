/*
 * A 40 by 40 button that draws an emoticon, an image or its text centred in its bounds, with a
 * transparent normal style and a filled, centred-text focused style.
 */
package unnamed;

public final class IconButton extends ActionButton2 {

    public IconButton(int iconId, String text) {
        // One Size is created on the first construction and then shared by every later button.
        if (defaultIcon == null)
            defaultIcon = new Size(40, 40);
        setSize(defaultIcon);
        this.getNormalStyle().setAlpha(0);
        this.getNormalStyle().setBackground((ButtonStyle) null);
        this.getNormalStyle().setBackgroundType((byte) 0);
        this.setStyle(this.getNormalStyle());
        this.getFocusedStyle().setBackground(
                ButtonStyle.create(15, 15, 33470));
        this.getFocusedStyle().setBackgroundType((byte) 6);
        this.getFocusedStyle().setTextColor(1219028);
        this.getFocusedStyle().setShadowColor(2472700);
        this.getFocusedStyle().setAlignment(Style.CENTER);
        this.getFocusedStyle().setStrokeColor(16777215);
        this.setText(text);
        this.iconId = iconId;
    }

    public final void draw(Graphics2 g) {
        g.setColor(0);
        g.setFont(IconRegistry.smallFont);
        // iconId -1 means no emoticon: the image is drawn if present, otherwise the text, which
        // must then be non-empty because charAt(0) is read.
        if (iconId == -1) {
            if (getImage() != null) {
                int i = this.getX() + (this.getWidth() - 20) / 2;
                int j = this.getY() + (this.getHeight() - 20) / 2;
                g.drawImage(getImage(), i, j);
            } else {
                // Without an image only the first character of the text is centred
                int i = this.getX()
                        + (this.getWidth() - g.getFontMetrics()
                                .searchChar(getText().charAt(0))) / 2;
                int j = this.getY()
                        + (this.getHeight() - g.getFontMetrics()
                                .getHeight()) / 2;
                g.drawString(this.getText(), i, j);
            }
        } else {
            // Emoticons and images are both centred as a 20 by 20 area; on a 40 by 40 button at x
            // 0 the drawing starts at x 10.
            int i = this.getX() + (this.getWidth() - 20) / 2;
            int j = this.getY() + (this.getHeight() - 20) / 2;
            Emoticons.drawEmoticon(g, iconId, i, j);
        }

    }

    private int iconId = -1;

    private static Size defaultIcon;
}
