/*
 * Supplies the widgets for a ConnectScreen menu list. createView reuses one 50 by 50 white-text
 * label, refilling it with the MenuItem's label (prefixed by two spaces) and its image. When there
 * is no command, it returns a shared item with a grey background.
 */
package unnamed;

final class ItemRenderer implements ViewFactory {

    private TextItem itemLabel;
    private TextItem emptyItem;  
    private final ConnectScreen owner;  

    ItemRenderer(ConnectScreen owner) { 
        this.owner = owner;  
        this.itemLabel = new TextItem();
        this.itemLabel.getStyle().setFont(IconRegistry.smallFont);
        this.itemLabel.getStyle().setColor(0xffffff);
        this.emptyItem = new TextItem();
        this.emptyItem.getStyle().setAlpha(255);
        this.emptyItem.getStyle().setBackground(0x707D91);
        this.itemLabel.setWidth(50);
        this.itemLabel.setHeight(50);
    }

    /**
     * The same label object is returned for every command, so each call overwrites the text and
     * image of the view it returned before.
     */
    public final Widget createView(CommandEvent owner1, Object command, int numCommands, boolean enabled) {
        if (command != null) {
            // A non-null command must be a MenuItem, or the cast throws ClassCastException.
            MenuItem menuItem = (MenuItem) command;
            this.itemLabel.setText(new StringBuffer().append("  ").append(menuItem.getLabel()).toString());
            this.itemLabel.getStyle().setColor(0xffffff);
            this.itemLabel.setImage(menuItem.getImage());
            return this.itemLabel;
        }
        return this.emptyItem;
    }

    public final Widget createDefaultView() {
        return this.emptyItem;
    }
}
