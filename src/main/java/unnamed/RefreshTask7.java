package unnamed;

final class RefreshTask7 implements Runnable {
    
    private final AnswerScreen owner;
    
    RefreshTask7(AnswerScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        // Repaints only, without the relayout that ReloadTask does.
        owner.repaint();
    }
}
