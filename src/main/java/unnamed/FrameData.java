package unnamed;

/**
 * One part of a FrameAnimation: it takes part in frames start..end (a negative bound leaves
 * that side open) and is told the frame being shown.
 */
final class FrameData {
    int start;
    int end;
    int frame;

    final int getStart() {
        return this.start;
    }

    final int getEnd() {
        return this.end;
    }

    final void setFrame(int frame) {
        this.frame = frame;
    }
}
