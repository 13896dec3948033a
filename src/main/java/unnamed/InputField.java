/*
 * Holds a row of fixed slots, one per element of the constructor's char array, each a
 * TextLabelItem with text and an action argument. addEntry fills the first empty slot,
 * clearEntries empties all slots and toText joins their texts. paint lays the slots out from left
 * to right and records each position, and presses are passed to every slot. reset, showError and
 * showHighlight set a status index and colour that are exposed through the static accessors.
 */
package unnamed;

import java.util.Vector;

public final class InputField extends Panel {

    private Vector items;
    private int contentHeight = 0;
    private StringPairHandler listener;
    private int spacing = 10;
    private int color = 0xaedf;
    private int selectedIndex = -1;

    public final String toText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.items.size(); i++) {
            sb.append(((TextLabelItem) this.items.elementAt(i)).getText());
        }
        return sb.toString();
    }

    /**
     * Fills only the first empty slot. It returns true once no slot is empty, so when every slot
     * is already full the key is dropped and it still returns true. With no slots it returns true.
     */
    public final boolean addEntry(String key, String value) {
        int numItems = this.items.size();
        for (int i = 0; i < numItems; i++) {
            TextLabelItem item = (TextLabelItem) this.items.elementAt(i);
            if (item.getText().equals("")) {
                item.setText(key);
                item.setActionArg(value);
                repaint();
                break;
            }
        }
        // full once no item is empty any more
        for (int i = 0; i < numItems; i++) {
            TextLabelItem item = (TextLabelItem) this.items.elementAt(i);
            if (item.getText().equals("")) {
                return false;
            }
        }
        return true;
    }

    public final void setPosition(int down, int x) {
        for (int i = 0; i < this.items.size(); i++) {
            TextLabelItem state =
                    (TextLabelItem) this.items.elementAt(i);
            state.onPointerPressed(down, x);

        }

    }

    public InputField(char[] items) {
        // The screen size until the first layout; the preferred size is twice the small font's
        // height each way.
        setWidth(AppData.screenWidth);
        setHeight(AppData.screenWidth);
        setPreferredWidth(IconRegistry.smallFont.getHeight() << 1);
        setPreferredHeight(IconRegistry.smallFont.getHeight() << 1);
        this.items = new Vector();
        int numItems = items.length;
        // The width of "W" plus 6 is each slot's size. contentHeight sums those sizes plus half
        // the spacing per slot, and paint uses it as the row width. Example: 4 slots of 16 give
        // 4*16 + 4*5 = 84.
        int itemHeight = IconRegistry.smallFont.stringWidth("W") + 6;

        for (int i = 0; i < numItems; i++) {
            TextLabelItem ti = new TextLabelItem(this, "", itemHeight);
            this.contentHeight += itemHeight;
            this.items.addElement(ti);
        }
        this.contentHeight += this.items.size() * (spacing / 2);
    }

    public final void paint(Graphics2 g) {
        g.fillGradient(0x4c4c4c, 0x343434, getX(), getY(), getWidth(), getHeight(), false);
        // Centres the row: the slots start at x + (width - contentHeight) / 2 plus half the
        // spacing.
        int xPos = getX()
                + ((getWidth() - this.contentHeight) / 2) + (this.spacing / 2);
        int yPos = getY() + 5;
        for (int i = 0; i < this.items.size(); i++) {
            TextLabelItem item =
                    (TextLabelItem) this.items.elementAt(i);
            item.paint(g, xPos, yPos);
            item.setX(xPos);
            // The stored Y includes the top padding, so it differs from the Y the slot was painted
            // at.
            item.setY(yPos + getStyle().getPaddingTop());

            xPos += item.getWidth() + (this.spacing / 2);
        }
    }

    /** A tap, given in screen points, goes to the slots in the coordinates they were painted in. */
    public final void pointerPressed(int px, int py) {
        setPosition(px - getParent().getContentX(), py - getParent().getContentY());
    }

    public final void setListener(StringPairHandler handler) {
        this.listener = handler;
    }

    public final void clearEntries() {
        int numItems = this.items.size();
        for (int i = 0; i < numItems; i++) {
            TextLabelItem item = (TextLabelItem) this.items.elementAt(i);
            item.setText("");
        }
        repaint();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void reset() {
        this.selectedIndex = -1;
        this.color = 44783;
        repaint();
    }

    public final void showError() {
        // Error and highlight both set -2, so only the colour tells them apart.
        this.selectedIndex = -2;
        this.color = 16711680;
        repaint();
    }

    public final void showHighlight() {
        this.selectedIndex = -2;
        this.color = 8572953;
        repaint();
    }

    static int getColor(InputField field) {
        return field.color;
    }

    static StringPairHandler getListener(InputField field) {
        return field.listener;
    }
}
