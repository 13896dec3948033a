package unnamed;

/**
 * On {@code onProgress}, restarts the session and switches the controller to
 * screen 16.
 */
final class SendPacketCommand implements ProgressListener {
  SendPacketCommand(ChatController app) {}

  public final void onProgress(int status) {
    // The session is restarted before the screen 16 bundle is built and replaces the current
    // screen.
    SessionManager.restartSession();
    Bundle intent = new Bundle();
    intent.setScreenId(16);
    intent.setMode(0);
    ChatController.getInstance().showActivation(intent);
  }

  public final void onFinish(int status) {
  }
}
