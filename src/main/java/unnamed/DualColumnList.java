package unnamed;

import java.util.Vector;

public final class DualColumnList
        extends Panel {
    private StringPairHandler listener;
    private Vector firstColumn = null;
    private Vector lastColumn = null;
    private Bitmap selectedIcon;
    private int lastRowWidth = 0;
    private int firstRowWidth = 0;
    private boolean locked = false;

    /**
     * Passes a click to every button, tagging each with its column letter and index, such as "F0"
     * or "L3".
     */
    public final void pointerReleased(int x, int y) {
        // Screen points to where paint placed the buttons: x in the parent's content, y in the
        // parent's own parent, so a scrolled screen still hits the button drawn under the finger.
        x -= this.getParent().getContentX();
        y += this.getParent().getY() - this.getParent().getContentY();
        int i;
        for (i = 0; i < this.firstColumn.size(); ++i) {
            MenuButton button = (MenuButton) this.firstColumn.elementAt(i);
            button.handleClick(x, y, new StringBuffer().append("F").append(i).toString());
        }
        for (i = 0; i < this.lastColumn.size(); ++i) {
            MenuButton button = (MenuButton) this.lastColumn.elementAt(i);
            button.handleClick(x, y, new StringBuffer().append("L").append(i).toString());
        }
    }

    public final void deselectItem(String tag) {
        char column = tag.charAt(0);
        String number = tag.substring(1);
        int index = Integer.parseInt(number);
        if (column == 'F') {
            MenuButton button = (MenuButton) this.firstColumn.elementAt(index);
            button.setDisabled(false);
        } else if (column == 'L') {
            MenuButton button = (MenuButton) this.lastColumn.elementAt(index);
            button.setDisabled(false);
        }
        this.repaint();
    }

    public DualColumnList(Vector vector) {
        // The screen width until the first layout, so setItems can size the buttons; the preferred
        // width and height are both four times the small selectedIcon's height.
        this.setWidth(AppData.screenWidth);
        this.setHeight(AppData.screenWidth);
        this.setPreferredWidth(IconRegistry.smallFont.getHeight() * 3 + IconRegistry.smallFont.getHeight());
        this.setPreferredHeight(IconRegistry.smallFont.getHeight() * 3 + IconRegistry.smallFont.getHeight());
        this.selectedIcon = Emoticons.getIcon(46);
        this.setItems(vector);
    }

    public final void lock() {
        this.locked = true;
    }

    /**
     * Needs at least two items: half is half the count, and with 0 or 1 items getWidth() / half throws
     * ArithmeticException. Items with index up to half go to the first column, so 7 items split 4
     * and 3, and 6 items split 4 and 2.
     */
    public final void setItems(Vector vector) {
        String label;
        int i;
        MenuButton button;
        int count = vector.size();
        int half = count / 2;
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
        int cellWidth = Math.min(this.getWidth() / half, IconRegistry.smallFont.stringWidth("W") + 10);
        for (i = 0; i < count; ++i) {
            label = (String) vector.elementAt(i);
            button = new MenuButton(this, label, cellWidth);
            if (i <= half) {
                this.firstColumn.addElement(button);
                continue;
            }
            this.lastColumn.addElement(button);
        }
        // The extra "B" button is added unless lock() was called earlier or activeLimit is not
        // positive.
        if (!this.locked && AppData.activeLimit > 0) {
            button = new MenuButton(this, "B", cellWidth);
            button.setSelected(true);
            this.lastColumn.addElement(button);
        }
        // Row widths used to center each row in paint, counted as (count + 1) cells of cellWidth.
        this.firstRowWidth = (this.firstColumn.size() + 1) * cellWidth;
        this.lastRowWidth = (this.lastColumn.size() + 1) * cellWidth;
    }

    public final void paint(Graphics2 g) {
        g.setColor(6536940);
        g.fillGradient(3421236, 0, this.getX(), this.getY(), this.getWidth(), this.getHeight(), false);
        // Centers the first row; for example, a width of 80 and a firstRowWidth of 75 start it 2
        // pixels in.
        int x = this.getX() + (this.getWidth() - this.firstRowWidth) / 2;
        int y = this.getY() + 5;
        for (int i = 0; i < this.firstColumn.size(); ++i) {
            MenuButton button = (MenuButton) this.firstColumn.elementAt(i);
            button.draw(g, x, y);
            // Each button keeps its last painted position, with y made absolute by adding the
            // parent's y.
            button.setX(x);
            button.setY(y + this.getParent().getY());
            x += button.getWidth() + 5;
        }
        x = this.getX() + (this.getWidth() - this.lastRowWidth) / 2;
        // The second row sits AnswerScreen.sessionLimit + 10 below the first.
        y += AnswerScreen.sessionLimit + 10;
        for (int i = 0; i < this.lastColumn.size(); ++i) {
            MenuButton button = (MenuButton) this.lastColumn.elementAt(i);
            button.draw(g, x, y);
            button.setX(x);
            button.setY(y + this.getParent().getY());
            x += button.getWidth() + 5;
        }
    }

    public final void setListener(StringPairHandler listener) {
        this.listener = listener;
    }

    public final void selectItem(String tag) {
        char column = tag.charAt(0);
        String number = tag.substring(1);
        int index = Integer.parseInt(number);
        if (column == 'F') {
            MenuButton button = (MenuButton) this.firstColumn.elementAt(index);
            button.setDisabled(true);
            return;
        }
        if (column == 'L') {
            MenuButton button = (MenuButton) this.lastColumn.elementAt(index);
            button.setDisabled(true);
        }
    }

    static Bitmap getSelectedIcon(DualColumnList list) {
        return list.selectedIcon;
    }

    static StringPairHandler getListener(DualColumnList list) {
        return list.listener;
    }
}
