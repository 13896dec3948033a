/*
 * Runnable that repaints the given answer screen when run.
 */
package unnamed;

final class AnswerRepaintTask implements Runnable {
    
    private final AnswerScreen owner;
    
    AnswerRepaintTask(AnswerScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        owner.repaint();
    }
}
