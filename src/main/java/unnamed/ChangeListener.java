package unnamed;

/**
 * Told when the selection of a list model moves from one index to another.
 */
public interface ChangeListener {
    void onChanged(int oldIndex, int newIndex);
}
