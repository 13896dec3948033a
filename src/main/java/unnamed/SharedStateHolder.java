/*
 * Creates a DataStore on the first getStore call and returns that same instance afterwards.
 */
package unnamed;

public final class SharedStateHolder implements StoreProvider {
    private DataStore store;

    public final DataStore getStore() {
        if (store == null) {
            this.store = new DataStore();
        }

        return this.store;
    }

}
