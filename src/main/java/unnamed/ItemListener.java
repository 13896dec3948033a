package unnamed;

/**
 * Told when the items of a list model change: the two values are those the model fires.
 */
public interface ItemListener {
    void onItemSelected(int index, int action);
}
