package unnamed;

/**
 * Places the children of a Panel and measures the size they need. Positions are relative to
 * the panel's content origin and leave room for its padding.
 */
public abstract class LayoutManager {
    /** Sets the x, y, width and height of every child of parent. */
    public abstract void layoutContainer(Panel parent);

    /** The size parent needs to show all children at their preferred sizes, padding included. */
    public abstract Size preferredLayoutSize(Panel parent);

    /** Told of a child added with a constraint (BorderLayout keeps its position). */
    public void addLayoutComponent(Object constraint, Widget child, Panel parent) {
    }

    public void removeLayoutComponent(Widget child) {
    }

    /** The constraint child was added with, or null. */
    public Object getConstraint(Widget child) {
        return null;
    }

    /** Layouts of the same class are equal (subclasses add their settings). */
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
