package unnamed;

final class ShowBoundsTask implements Runnable {
    private final InputForm owner;

    ShowBoundsTask(InputForm owner) {
        this.owner = owner;
    }

    /**
     * Shows the form with fixed arguments 80, 80, 10, 10 and false.
     */
    public final void run() {
        this.owner.show(80, 80, 10, 10, false);
    }
}
