package unnamed;

final class ShowBoundsTask implements Runnable {
    private final InputForm owner;

    ShowBoundsTask(InputForm owner) {
        this.owner = owner;
    }

    /**
     * Calls showBounds with fixed arguments 80, 80, 10, 10 and false.
     */
    public final void run() {
        this.owner.showBounds(80, 80, 10, 10, false);
    }
}
