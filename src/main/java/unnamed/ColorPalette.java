package unnamed;

/**
 * Grid of colour swatches for the drawing board. Tapping (or pressing FIRE on) a swatch makes its
 * colour the selected one and passes it to the owner's onIndex; the pen-size buttons are painted
 * in the selected colour (selectedColor2).
 */
public final class ColorPalette extends Panel {
    /** Colour a new board starts with. */
    public static int defaultColor = 0x000000;
    /** Colour chosen last. */
    public static int selectedColor = defaultColor;
    /** Colour the pen-size buttons are painted in. */
    public static int selectedColor2 = defaultColor;

    private static final int[] COLORS = {
        0x000000, 0xffffff, 0xff0000, 0x00a000, 0x0000ff, 0xffff00,
        0xff8000, 0x8000ff, 0x00ffff, 0xff00ff, 0x804000, 0x808080
    };

    private final IndexListener owner;

    public ColorPalette(IndexListener owner) {
        super(new GridLayout(2, 6));
        this.owner = owner;
        for (int i = 0; i < COLORS.length; i++) {
            add(new Swatch(this, COLORS[i]));
        }
    }

    /** Marks the swatch of the given colour as selected (none when no swatch has it). */
    public final void selectIndex(int color) {
        for (int i = 0; i < getComponentCount(); i++) {
            Swatch s = (Swatch) getComponent(i);
            s.selected = s.color == color;
        }
        repaint();
    }

    /** Repaints the selected swatch. */
    public final void fireSelection() {
        for (int i = 0; i < getComponentCount(); i++) {
            Swatch s = (Swatch) getComponent(i);
            if (s.selected) {
                s.repaint();
            }
        }
    }

    final void choose(Swatch swatch) {
        selectedColor = swatch.color;
        selectedColor2 = swatch.color;
        selectIndex(swatch.color);
        if (this.owner != null) {
            this.owner.onIndex(swatch.color);
        }
    }

    /** One colour; a frame marks the selected one. */
    static final class Swatch extends Widget {
        private final ColorPalette palette;
        final int color;
        boolean selected;

        Swatch(ColorPalette palette, int color) {
            this.palette = palette;
            this.color = color;
            setPreferredSize(new Size(24, 24));
        }

        public final void paint(Graphics2 g) {
            g.setColor(this.color);
            g.fillRect(getX() + 3, getY() + 3, getWidth() - 6, getHeight() - 6);
            if (this.selected || hasFocus()) {
                g.setColor(this.selected ? 0xffffff : 0x3485c7);
                g.drawRect(getX() + 1, getY() + 1, getWidth() - 3, getHeight() - 3);
            }
        }

        public final void keyReleased(int keyCode) {
            if (gameAction(keyCode) == FIRE) {
                this.palette.choose(this);
            }
        }

        public final void pointerReleased(int px, int py) {
            boolean wasPressed = isPressed();
            super.pointerReleased(px, py);
            if (wasPressed && contains(px, py)) {
                this.palette.choose(this);
            }
        }
    }
}
