package unnamed;

public final class SharedStateHolder implements StoreProvider {
    private Store store;

    public final Store getStore() {
        if (store == null) {
            this.store = new Store();
        }

        return this.store;
    }

}
