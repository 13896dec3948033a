package unnamed;

/**
 * Runnable that lays out its recorder form again with zero arguments, unless the form's state is
 * -4.
 */
final class TimedRefresh implements Runnable {

    private final VoiceRecorderForm target;

    TimedRefresh(VoiceRecorderForm target) {
        this.target = target;
    }

    public final void run() {
        if (target.getState() != -4) {
            target.updateLayout(0, 0, 0, 0, false);
        }
    }
}
