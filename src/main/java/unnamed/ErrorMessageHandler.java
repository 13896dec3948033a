/*
 * Handles selection of a list entry by its index: four specific negative indices each open a URL
 * taken from a different Strings entry, and any other index does nothing. The AboutForm argument
 * is not kept.
 */
package unnamed;

final class ErrorMessageHandler implements CommandListener2 {

    ErrorMessageHandler(AboutForm form) {
    }

    public final void handleEvent(Event actionEvent) {
        ListEntryItem menuTile = (ListEntryItem) actionEvent.getSource();
        int index = menuTile.getIndex();
        if (index == -186) {
            IconRegistry.openUrl(Strings.get(142));
            return;
        }
        if (index == -188) {
            IconRegistry.openUrl(Strings.get(139));
            return;
        }
        if (index == -187) {
            IconRegistry.openUrl(Strings.get(141));
            return;
        }
        if (index == -191) {
            IconRegistry.openUrl(Strings.get(140));
        }
    }
}
