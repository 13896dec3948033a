/*
 * Runnable that only repaints its answer screen when run.
 */
package unnamed;

final class RedrawTask implements Runnable {
    
    private final AnswerScreen owner;
    
    RedrawTask(AnswerScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.repaint();
    }
}
