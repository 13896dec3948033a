package unnamed;

/**
 * Interface for remove index list.
 */
public abstract interface IndexedRemovalListener
{
    /**
     * on index removed
     * 
     * @param idx
     */
    public abstract void onIndexRemoved(int idx);
}
