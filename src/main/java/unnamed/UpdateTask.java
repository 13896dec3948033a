/*
 * Runnable that only calls refresh on the friend screen.
 */
package unnamed;

final class UpdateTask implements Runnable {

    private final FriendScreen owner;

    UpdateTask(FriendScreen screen) {
        owner = screen;
    }
    
    public final void run() {
        owner.refresh();
    }
}
