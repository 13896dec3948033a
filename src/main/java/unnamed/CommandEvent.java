package unnamed;

/**
 * The list that hosts the row views a ViewFactory builds (HintedList is the list). A row view asks
 * it for the model behind the rows, under the several names the views use, and tells it to lay
 * the rows out again when one changes size.
 */
public abstract class CommandEvent extends Widget {

    public abstract ListModel getModel();

    public abstract ListModel getSource();

    public abstract ListModel getTarget();

    public abstract ListModel getContent();

    public abstract ListModel getCurrent();

    /** Lays the rows out again, after a row's size changed. */
    public abstract void refreshLayout();

    /** The model's selection moved to index; action is the ListModel event kind. */
    public abstract void handleSelect(int index, int action);
}
