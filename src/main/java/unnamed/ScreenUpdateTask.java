package unnamed;

/**
 * Posted by the comment screen after each action and reply: paints it again.
 */
final class ScreenUpdateTask implements Runnable {
    private final CommentScreen screen;

    ScreenUpdateTask(CommentScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.repaint();
    }
}
