/*
 * Runnable that revalidates its answer screen so the layout is recomputed, then repaints it.
 */
package unnamed;

final class ReloadTask implements Runnable {
    
    private final AnswerScreen owner;
    
    ReloadTask(AnswerScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.revalidate();
        owner.repaint();
    }
}
