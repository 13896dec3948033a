/*
 * Process-wide store for five session strings held in static fields, so every caller and every
 * instance sees the same values; getters return exactly what was last stored.
 */
package unnamed;

/**
 * All state is static. The api key and signing secret start as ""; the other getters return
 * null until set or until an instance is created.
 */
public class SessionSettings {
    private static String sessionId = "";
    private static String serverUrl = "";
    private static String userToken;
    private static String deviceId;
    private static String locale;

    /**
     * Constructing any instance resets all five shared values to empty strings, including ones set
     * earlier.
     */
    public SessionSettings() {
        sessionId = "";
        serverUrl = "";
        userToken = "";
        deviceId = "";
        locale = "";
    }

    /**
     * Each setter ignores null, so once a value is set it can be replaced but never cleared back
     * to null.
     */
    public static void setSessionId(String id) {
        if (id == null) {
            return;
        }

        sessionId = id;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setServerUrl(String url) {
        if (url == null) {
            return;
        }

        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setUserToken(String token) {
        if (token == null) {
            return;
        }

        userToken = token;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setDeviceId(String deviceIdValue) {
        if (deviceIdValue == null) {
            return;
        }

        deviceId = deviceIdValue;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setLocale(String localeValue) {
        if (localeValue == null) {
            return;
        }

        locale = localeValue;
    }

    public static String getLocale() {
        return locale;
    }
}
