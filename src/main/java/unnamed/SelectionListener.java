/*
 * On item selection, passes the search field's mode to the field's removal handler when one is
 * set; the two selection arguments are not used.
 */
package unnamed;

final class SelectionListener
    implements ItemListener
{
    private final SearchPanel owner;

    SelectionListener(SearchPanel searchpanel)
    {
        owner = searchpanel;
    }

    public final void onItemSelected(int i, int j)
    {
        if(owner.searchField.getInputHandler() != null)
        {
            IndexedRemovalListener handler = owner.searchField.getInputHandler();
            int mode = owner.searchField.getMode();
            owner.searchField.getIntValue();
            handler.onIndexRemoved(mode);
        }
    }
}
