/*
 * A Runnable whose run calls refresh on the ConnectScreen passed to its constructor.
 */
package unnamed;

final class MainScreenRefreshTask implements Runnable { 
    private final ConnectScreen owner; 

    MainScreenRefreshTask(ConnectScreen owner1) {
        this.owner = owner1; 
    }

    public final void run() {
        this.owner.refresh();
    }
}
