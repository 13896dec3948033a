/*
 * Displays text wrapped into lines in the title font, sizes itself from the line count, and can
 * act as a tap target. A press sets pressed when selection is enabled, and the following release
 * clears it and sends an Event to the listener. paint draws a rounded fill behind the lines while
 * pressed or when a highlight color is set. It then draws the lines vertically centered, each
 * centered horizontally when the style alignment is 4.
 */
package unnamed;

public final class SelectableTextItem extends StyledItem {
    private String[] lines;
    /**
     * Used by paint as the text color; -1 means black.
     */
    private int backgroundColor;
    /**
     * Fill color for the rounded background when not pressed; -1 means no fill.
     */
    private int highlightColor;
    private CommandListener2 listener;
    private int width;
    private boolean selectable;
    private boolean pressed;

    public final void setListener(CommandListener2 cmd) {
        this.listener = cmd;
    }

    public final void setLabel(String label) {
    }

    public final int getLineCount() {
        return this.lines != null ? this.lines.length : 0;
    }

    public final void enableSelection(boolean flag) {
        this.selectable = flag;
    }

    public SelectableTextItem(String text) {
        this.lines = null;
        this.backgroundColor = -1;
        this.highlightColor = -1;
        this.width = 0;
        this.selectable = false;
        this.pressed = false;

        this.setContent(text);

        // Wraps to the screen width less 25 and sets the size directly to the lines' height,
        // without the padding that updateSize adds.
        this.width = AppData.screenWidth - 25;
        this.lines = TextWrapper.wrap(text, this.width, -1, IconRegistry.titleFont, true);

        this.setFocusable(false);
        this.setEnabled(false);
        this.getStyle().setBgTransparency((byte) 0);
        this.getStyle().setAlignment(0);
        this.getStyle().setStyle(null);

        if (this.lines != null) {
            this.setWidth(this.width);
            this.setHeight(this.lines.length * IconRegistry.titleFont.getHeight());
        }
    }

    public SelectableTextItem(String text, int widthParam, int optionalParam) {
        this.lines = null;
        this.backgroundColor = -1;
        this.highlightColor = -1;
        this.width = 0;
        this.selectable = false;
        this.pressed = false;

        this.setContent(text);

        this.width = widthParam;
        // Unlike the one-argument constructor, the width comes from the caller and the preferred
        // size from updateSize.
        this.lines = TextWrapper.wrap(text, this.width, 2, IconRegistry.titleFont, true);

        this.setFocusable(false);
        this.setEnabled(false);
        this.getStyle().setBgTransparency((byte) 0);
        this.getStyle().setAlignment(0);
        this.getStyle().setStyle(null);

        this.updateSize();
    }

    public final void onPointerPressed(int x, int y) {
        if (this.selectable) {
            this.pressed = true;
        }

        this.repaint();
    }

    /**
     * Fires only for a release that follows a press registered while selectable; the release
     * position is not checked.
     */
    public final void onPointerReleased(int x, int y) {
        if (this.pressed) {
            this.pressed = false;
            this.repaint();

            if (this.listener != null) {
                this.listener.handleEvent(new Event(this));
            }
        }
    }

    public final void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Null or empty text is ignored and the current lines stay; otherwise the text is rewrapped at
     * the stored width and the item resized.
     */
    public final void setText(String text, int mode) {
        if (text != null && !text.equals("")) {
            this.setContent(text);
            this.lines = TextWrapper.wrap(text, this.width, 2, IconRegistry.titleFont, true);
            this.updateSize();
            this.repaint();
        }
    }

    private void updateSize() {
        int calculatedHeight;
        if (this.lines != null) {
            // Adds 15 pixels of padding to the lines' height; with a 20 pixel font, 3 lines give
            // 75. Null lines count as one line.
            calculatedHeight = this.lines.length * IconRegistry.titleFont.getHeight() + 10 + 5;
        } else {
            calculatedHeight = 1 * IconRegistry.titleFont.getHeight() + 10 + 5;
        }

        // The wrap width and the height of the lines are the size asked of the layout.
        this.setPreferredSize(new Size(this.width, calculatedHeight));
    }

    public final void paint(Graphics2 g) {
        int textX = this.getX() + 2;
        int textY;
        g.setFont(IconRegistry.titleFont);

        if (this.pressed && this.selectable) {
            g.setColor(7372177);
            g.fillRoundRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 15, 15);
        } else if (this.highlightColor != -1) {
            g.setColor(this.highlightColor);
            g.fillRoundRect(this.getX(), this.getY(), this.getWidth(), this.getHeight(), 15, 15);
        }

        g.setColor(this.backgroundColor == -1 ? 0 : this.backgroundColor);

        if (this.lines != null && this.lines.length > 0) {
            if (this.getStyle().getAlignment() != 4) {
                // Unless centered, text starts 7 pixels from the left edge: 2 from textX plus 5
                // here.
                textX += 5;
            }

            // Center the block of lines vertically
            textY = this.getY() + (this.getHeight() - this.lines.length * g.getFont().getHeight()) / 2;

            // With a height of 75 and 3 lines of 20 pixels, the first line sits 7 pixels below the
            // top.
            for (int lineIndex = 0; lineIndex < this.lines.length; ++lineIndex) {
                if (this.getStyle().getAlignment() == 4) {
                    g.drawString(this.lines[lineIndex],
                            textX + (this.getWidth() - IconRegistry.titleFont.stringWidth(this.lines[lineIndex])) / 2,
                            textY);
                } else {
                    g.drawString(this.lines[lineIndex], textX, textY);
                }

                textY += g.getFont().getHeight();
            }
        }
    }
}
