package unnamed;

final class MainScreenRefreshTask implements Runnable { 
    private final MainScreen2 owner; 

    MainScreenRefreshTask(MainScreen2 owner1) {
        this.owner = owner1; 
    }

    public final void run() {
        this.owner.refresh();
    }
}
