/*
 * A search field that forwards key presses only while the panel's result list exists and is in
 * neither mode -4 nor mode -2, and that starts a panel search on each text change, after the base
 * handling.
 */
package unnamed;

final class SearchPanelField extends SearchField
{
    private final SearchPanel owner;

    SearchPanelField(SearchPanel searchpanel)
    {
        owner = searchpanel;
    }

    public final void onKeyPressed(int keyCode, int gameAction)
    {
        if(owner.resultList != null && owner.resultList.getMode() != -4 && owner.resultList.getMode() != -2)
            super.onKeyPressed(keyCode, gameAction);
    }

    public final void onTextChanged(String s)
    {
        super.onTextChanged(s);
        SearchPanel.startSearch(owner, s);
    }
}
