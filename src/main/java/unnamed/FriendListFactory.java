/*
 * Supplies list rows from one styled label reused for every MenuItem, refilled with its
 * two-space-indented label and image; null items and the default view get a separate blank label.
 */
package unnamed;

/**
 * Draws the rows of the More tab's list: each MenuItem as its icon and label.
 */
final class FriendListFactory implements ViewFactory {
    private TextItem itemLabel = new TextItem();
    private TextItem emptyItem = new TextItem();

    FriendListFactory(PhotoScreen screen) {
        this.itemLabel.getStyle().setFont(IconRegistry.smallFont);
        this.itemLabel.getStyle().setColor(0xffffff);
        this.itemLabel.getStyle().setPadding(5, 5, 5, 5);
    }

    public final Widget createView(CommandEvent host, Object item, int position, boolean selected) {
        if (item != null) {
            MenuItem menuItem = (MenuItem) item;
            this.itemLabel.setText(new StringBuffer().append("  ").append(menuItem.getLabel()).toString());
            this.itemLabel.setImage(menuItem.getImage());
            // Each call overwrites the previous row's text and image on this shared label.
            return this.itemLabel;
        }
        return this.emptyItem;
    }

    public final Widget createDefaultView() {
        return this.emptyItem;
    }
}
