/*
 * Callback for an operation's result, carrying a code, a chat and a parameter, plus a hook that
 * validates a code and a message.
 */
package unnamed;

public interface ResultCallback {

    void onResult(int code, SessionBase chat, String param);

    boolean onValidate(int code, String message);
}
