package unnamed;

import java.util.Vector;

public final class DualColumnList
        extends Panel {
    private StringPairHandler listener;
    private Vector firstColumn = null;
    private Vector lastColumn = null;
    private Bitmap font;
    private int lastHeight = 0;
    private int firstHeight = 0;
    private boolean locked = false;

    /**
     * Passes a click to every button, tagging each with its column letter and index, such as "F0"
     * or "L3".
     */
    public final void pointerReleased(int n, int n2) {
        // Screen points to where paint placed the buttons: x in the parent's content, y in the
        // parent's own parent, so a scrolled screen still hits the button drawn under the finger.
        n -= this.getParent().getContentX();
        n2 += this.getParent().getY() - this.getParent().getContentY();
        int n3;
        for (n3 = 0; n3 < this.firstColumn.size(); ++n3) {
            MenuButton button = (MenuButton) this.firstColumn.elementAt(n3);
            button.handleClick(n, n2, new StringBuffer().append("F").append(n3).toString());
        }
        for (n3 = 0; n3 < this.lastColumn.size(); ++n3) {
            MenuButton button = (MenuButton) this.lastColumn.elementAt(n3);
            button.handleClick(n, n2, new StringBuffer().append("L").append(n3).toString());
        }
    }

    public final void deselectItem(String string) {
        char c = string.charAt(0);
        String string2 = string.substring(1);
        int n = Integer.parseInt(string2);
        if (c == 'F') {
            MenuButton button = (MenuButton) this.firstColumn.elementAt(n);
            button.setDisabled(false);
        } else if (c == 'L') {
            MenuButton button = (MenuButton) this.lastColumn.elementAt(n);
            button.setDisabled(false);
        }
        this.repaint();
    }

    public DualColumnList(Vector vector) {
        // The screen width until the first layout, so setItems can size the buttons; the preferred
        // width and height are both four times the small font's height.
        this.setWidth(AppData.soundVolume);
        this.setHeight(AppData.soundVolume);
        this.setPreferredWidth(IconRegistry.smallFont.getHeight() * 3 + IconRegistry.smallFont.getHeight());
        this.setPreferredHeight(IconRegistry.smallFont.getHeight() * 3 + IconRegistry.smallFont.getHeight());
        this.font = dw.getIcon(46);
        this.setItems(vector);
    }

    public final void lock() {
        this.locked = true;
    }

    /**
     * Needs at least two items: n3 is half the count, and with 0 or 1 items getWidth() / n3 throws
     * ArithmeticException. Items with index up to n3 go to the first column, so 7 items split 4
     * and 3, and 6 items split 4 and 2.
     */
    public final void setItems(Vector vector) {
        String string;
        int n;
        MenuButton button;
        int n2 = vector.size();
        int n3 = n2 / 2;
        if (this.firstColumn == null) {
            this.firstColumn = new Vector();
        } else {
            this.firstColumn.removeAllElements();
        }
        if (this.lastColumn == null) {
            this.lastColumn = new Vector();
        } else {
            this.lastColumn.removeAllElements();
        }
        int n4 = Math.min(this.getWidth() / n3, IconRegistry.smallFont.stringWidth("W") + 10);
        for (n = 0; n < n2; ++n) {
            string = (String) vector.elementAt(n);
            button = new MenuButton(this, string, n4);
            if (n <= n3) {
                this.firstColumn.addElement(button);
                continue;
            }
            this.lastColumn.addElement(button);
        }
        // The extra "B" button is added unless lock() was called earlier or activeLimit is not
        // positive.
        if (!this.locked && AppData.activeLimit > 0) {
            button = new MenuButton(this, "B", n4);
            button.setSelected(true);
            this.lastColumn.addElement(button);
        }
        // Row widths used to center each row in paint, counted as (count + 1) cells of n4.
        this.firstHeight = (this.firstColumn.size() + 1) * n4;
        this.lastHeight = (this.lastColumn.size() + 1) * n4;
    }

    public final void paint(Graphics2 g) {
        g.setColor(6536940);
        g.fillGradient(3421236, 0, this.getX(), this.getY(), this.getWidth(), this.getHeight(), false);
        // Centers the first row; for example, a width of 80 and a firstHeight of 75 start it 2
        // pixels in.
        int n = this.getX() + (this.getWidth() - this.firstHeight) / 2;
        int n2 = this.getY() + 5;
        for (int i = 0; i < this.firstColumn.size(); ++i) {
            MenuButton button = (MenuButton) this.firstColumn.elementAt(i);
            button.draw(g, n, n2);
            // Each button keeps its last painted position, with y made absolute by adding the
            // parent's y.
            button.setX(n);
            button.setY(n2 + this.getParent().getY());
            n += button.getWidth() + 5;
        }
        n = this.getX() + (this.getWidth() - this.lastHeight) / 2;
        // The second row sits AnswerScreen.sessionLimit + 10 below the first.
        n2 += AnswerScreen.sessionLimit + 10;
        for (int i = 0; i < this.lastColumn.size(); ++i) {
            MenuButton button = (MenuButton) this.lastColumn.elementAt(i);
            button.draw(g, n, n2);
            button.setX(n);
            button.setY(n2 + this.getParent().getY());
            n += button.getWidth() + 5;
        }
    }

    public final void setListener(StringPairHandler listener) {
        this.listener = listener;
    }

    public final void selectItem(String string) {
        char c = string.charAt(0);
        String string2 = string.substring(1);
        int n = Integer.parseInt(string2);
        if (c == 'F') {
            MenuButton button = (MenuButton) this.firstColumn.elementAt(n);
            button.setDisabled(true);
            return;
        }
        if (c == 'L') {
            MenuButton button = (MenuButton) this.lastColumn.elementAt(n);
            button.setDisabled(true);
        }
    }

    static Bitmap getFont(DualColumnList list) {
        return list.font;
    }

    static StringPairHandler getListener(DualColumnList list) {
        return list.listener;
    }
}
