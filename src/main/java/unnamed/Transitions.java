package unnamed;

/**
 * Makes the effects a panel swaps two widgets with (Panel.swap).
 */
public final class Transitions {

    private Transitions() {
    }

    /**
     * A slide over duration ms: the old widget moves out and the new one in, right to left, or
     * left to right when reverse is set. Type 1 is the horizontal slide, the only one used.
     */
    public static PairHolder create(int type, boolean reverse, int duration) {
        return new Slide(reverse, duration);
    }

    private static final class Slide extends PairHolder {
        private final boolean reverse;
        private final int duration;
        private long start;

        Slide(boolean reverse, int duration) {
            this.reverse = reverse;
            this.duration = duration;
        }

        /** Called when the transition starts. */
        public final void onUpdate() {
            this.start = System.currentTimeMillis();
        }

        /** True while the slide is still moving (SceneTransition finishes it when false). */
        public final boolean isDone() {
            return System.currentTimeMillis() - this.start < this.duration;
        }

        public final void render(Graphics2 g) {
            Widget from = getFirst();
            Widget to = getSecond();
            if (from == null || to == null) {
                return;
            }
            int width = from.getWidth();
            long elapsed = System.currentTimeMillis() - this.start;
            int shift = elapsed >= this.duration ? width : (int) (width * elapsed / this.duration);
            int direction = this.reverse ? 1 : -1;
            g.translate(direction * shift, 0);
            from.paintComponent(g);
            g.translate(-direction * width, 0);
            to.paintComponent(g);
            g.translate(direction * (width - shift), 0);
        }
    }
}
