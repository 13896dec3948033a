package unnamed;

/**
 * The state of the last connection attempt, as an HTTP-like code: 200 when the connection's
 * stream opened, 201 when it failed.
 */
public final class SettingsHolder {
    private static SettingsHolder instance;
    private int state;

    private SettingsHolder() {
    }

    public static synchronized SettingsHolder getInstance() {
        if (instance == null) {
            instance = new SettingsHolder();
        }
        return instance;
    }

    public final void setMaxLength(int state) {
        this.state = state;
    }
}
