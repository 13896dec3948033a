package unnamed;

/**
 * Items of a list widget and its selection. Selection listeners (ItemListener) hear about item
 * changes, change listeners (ChangeListener) about the selected index moving.
 */
public interface ListModel {
    Object getItem(int index);

    int size();

    int getSelectedIndex();

    void setSelectedIndex(int index);

    void addSelectionListener(ItemListener listener);

    void removeSelectionListener(ItemListener listener);

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    void removeItem(int index);
}
