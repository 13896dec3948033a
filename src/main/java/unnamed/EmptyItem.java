package unnamed;

/**
 * The row shown for the "load more" entry (id -113) of a friend list: the load-more icon.
 */
final class EmptyItem extends TextItem {

    EmptyItem() {
        super(IconRegistry.loadMoreIcon);
    }
}
