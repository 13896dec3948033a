package unnamed;

/**
 * Draws the rows of the notification list: each FeedItemParser as its laid-out text, links in
 * their own colour.
 */
final class MessageModel extends Widget implements ViewFactory {
    private TextWrapper text;
    private TextItem emptyItem = new TextItem();

    /** Unselected rows show the form's dark background under their white text. */
    MessageModel() {
        this.getUnselectedStyle().setBgTransparency(0);
    }

    public final Widget createView(CommandEvent host, Object item, int position, boolean selected) {
        if (item != null) {
            this.text = ((FeedItemParser) item).getTextView();
            int height = (this.text != null ? this.text.getHeight() : 0) + 10;
            this.setHeight(height);
            this.setPreferredHeight(height);
            return this;
        }
        return this.emptyItem;
    }

    public final Widget createDefaultView() {
        return this.emptyItem;
    }

    public final void paint(Graphics2 g) {
        if (this.text != null) {
            ListPainter.drawItems(g, this.getX() + 5, this.getY() + 5, this.text, false);
        }
    }
}
