package unnamed;

/**
 * Told how the check or install of the notification enabler ended: 1 running, 2 installed,
 * 4 cancelled, 7 left to the background, other codes errors.
 */
public interface UpdateCallback {
    void onUpdateResult(int code);
}
