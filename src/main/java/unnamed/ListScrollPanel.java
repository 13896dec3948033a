/*
 * A panel for a WordGameForm that, after the usual scroll handling, clears the board's points on
 * every scroll whenever the form has a board.
 */
package unnamed;

final class ListScrollPanel extends Panel { 
    private final WordGameForm owner;

    ListScrollPanel(WordGameForm owner, LayoutManager layout) {
        super(layout);
        this.owner = owner;
    }
    
    public final void onScroll(int lastSeen, int current) {
        super.onScroll(lastSeen, current);
        if (WordGameForm.getBoard(this.owner) != null) {
            WordGameForm.getBoard(this.owner).clearPoints();
        }
    }
}
