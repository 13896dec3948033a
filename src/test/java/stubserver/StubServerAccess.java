package stubserver;

/** Lets the job tests read the stand-in backend's state, as a user reads its log (the activation code). */
public final class StubServerAccess {
    private StubServerAccess() {
    }

    /** The activation code last sent to the phone number (as the user types it), or null. */
    public static String activationCode(String phone) {
        synchronized (Main.state) {
            return Main.state.codes.get(State.normalizePhone(phone));
        }
    }
}
