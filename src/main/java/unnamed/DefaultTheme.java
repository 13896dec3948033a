package unnamed;

/**
 * The theme in use. Labels draw their icon beside, above or below the text (TextItem's right gap
 * holds the text position: 1 left of the icon, 3 right of it, 0 above, 2 below) and are aligned
 * by their style. While the theme is active a focused label whose text does not fit scrolls it.
 * It also keeps the checked and unchecked icons for check items.
 */
public class DefaultTheme extends Theme {
    /** Milliseconds between two steps of a scrolling label. */
    private static final long TICKER_DELAY = 50L;

    private Bitmap checkedIcon;
    private Bitmap uncheckedIcon;

    public final void setIcons(Bitmap checked, Bitmap unchecked) {
        this.checkedIcon = checked;
        this.uncheckedIcon = unchecked;
    }

    /** Starts scrolling a focused label whose text does not fit. */
    public void focusGained(Widget widget) {
        if (isActive() && widget instanceof TextItem) {
            TextItem label = (TextItem) widget;
            if (label.isOverflowing()) {
                label.startAnimation(TICKER_DELAY, true);
            }
        }
    }

    /** Stops a scrolling label and puts its text back. */
    public void focusLost(Widget widget) {
        if (widget instanceof TextItem && ((TextItem) widget).isActive()) {
            ((TextItem) widget).reset();
        }
    }

    public void drawLabel(Graphics2 g, TextItem label) {
        Style s = label.getStyle();
        boolean rtl = label.isRTL();
        TextHandle font = s.getFont();
        g.setFont(font);
        g.setColor(s.getFgColor());
        String text = label.getText();
        Bitmap icon = label.getImage();
        int position = label.getRightGap();
        int left = label.getX() + s.getPadding(rtl, 1);
        int top = label.getY() + s.getPadding(false, 0);
        int innerW = label.getWidth() - s.getPadding(rtl, 1) - s.getPadding(rtl, 3);
        int innerH = label.getHeight() - s.getPadding(false, 0) - s.getPadding(false, 2);
        int textW = text == null ? 0 : font.stringWidth(text);
        int textH = font.getHeight();
        int iconW = icon == null ? 0 : icon.getWidth();
        int iconH = icon == null ? 0 : icon.getHeight();
        int gap = icon == null || textW == 0 ? 0 : label.getGap();
        boolean beside = position == Style.LEFT || position == Style.RIGHT;
        int contentW = beside ? iconW + gap + textW : Math.max(iconW, textW);
        int contentH = beside ? Math.max(iconH, textH) : iconH + gap + textH;
        int x = left;
        int align = s.getAlignment();
        if (contentW < innerW) {
            if (align == Style.CENTER) {
                x += (innerW - contentW) / 2;
            } else if (align == Style.RIGHT) {
                x += innerW - contentW;
            }
        }
        int y = top + (innerH - contentH) / 2;
        int textX;
        int textY;
        if (beside) {
            boolean iconFirst = position == Style.RIGHT;
            int iconX = iconFirst ? x : x + textW + gap;
            textX = iconFirst ? x + iconW + gap : x;
            textY = y + (contentH - textH) / 2;
            if (icon != null) {
                g.drawImage(icon, iconX, y + (contentH - iconH) / 2);
            }
        } else {
            int iconY = position == Style.BOTTOM ? y : y + textH + gap;
            textY = position == Style.BOTTOM ? y + iconH + gap : y;
            textX = x + (contentW - textW) / 2;
            if (icon != null) {
                g.drawImage(icon, x + (contentW - iconW) / 2, iconY);
            }
        }
        if (textW > 0) {
            int[] clip = g.saveClip();
            g.clipRect(left, label.getY(), innerW, label.getHeight());
            g.setColor(s.getFgColor());
            g.drawString(text, textX + label.getValue(), textY);
            g.restoreClip(clip);
        }
    }

    public Size getLabelSize(TextItem label) {
        Style s = label.getStyle();
        TextHandle font = s.getFont();
        String text = label.getText();
        Bitmap icon = label.getImage();
        int textW = text == null || text.length() == 0 ? 0 : font.stringWidth(text);
        int textH = font.getHeight();
        int iconW = icon == null ? 0 : icon.getWidth();
        int iconH = icon == null ? 0 : icon.getHeight();
        int gap = icon == null || textW == 0 ? 0 : label.getGap();
        int position = label.getRightGap();
        int w;
        int h;
        if (position == 1 || position == 3) {
            w = iconW + gap + textW;
            h = Math.max(iconH, textH);
        } else {
            w = Math.max(iconW, textW);
            h = iconH + gap + textH;
        }
        return new Size(w + s.getPadding(1) + s.getPadding(3), h + s.getPadding(0) + s.getPadding(2));
    }
}
