/*
 * An ordered list of text runs that keeps running totals as runs are added: the tallest line
 * height and the summed length. Runs of kind -3 count as 22 high and set the special-item flag,
 * while other runs use their font height.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ItemList {

    private boolean hasSpecialItem = false;
    private int maxHeight = 0;
    private int totalLength = 0;
    private Vector items;

    public final void add(TextRun item) {
        if (item == null) {
            return;
        }
        // Only the first run of a list that is not of kind -3 has its leading space trimmed, so
        // the list does not start with blank text.
        if (items.isEmpty() && item.getKind() != -3) {
            item.setText(StringUtil.trimStart(item.getText()));
        }
        items.addElement(item);
        int kind = item.getKind();
        if (kind != -3) {
            maxHeight = Math.max(maxHeight, item.getFont().getHeight());
        } else {
            maxHeight = Math.max(maxHeight, 22);
            hasSpecialItem = true;
        }
        totalLength += item.getLength();
    }

    public final TextRun get(int index) {
        return (TextRun) items.elementAt(index);
    }

    /**
     * The removed run's length is subtracted from the total, while maxHeight and the special flag
     * keep their values.
     */
    public final void remove(int index) {
        TextRun item = get(index);
        totalLength -= item.getLength();
        items.removeElementAt(index);
    }

    public final int size() {
        return items.size();
    }

    public final boolean hasSpecialItem() {
        return hasSpecialItem;
    }

    public final int getMaxHeight() {
        return maxHeight;
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    public final int getTotalLength() {
        return totalLength;
    }

    public final Enumeration elements() {
        return items.elements();
    }

    public ItemList() {
        items = new Vector();
    }
}
