/*
 * When its operation finishes, with any code, shows message 35, cancels and drops the panel's
 * uploader, hides the waiting view and dismisses the panel.
 */
package unnamed;

final class UuFailureListener implements ProgressListener {

  private final AvatarEditPanel layout;

  UuFailureListener(AvatarEditPanel layout) {
    this.layout = layout;
  }
  
  public void onProgress(int progress) {
  }

  public void onFinish(int code) {
    ChatController.getDialogs().showMessage(Strings.get(35));
    if (layout.uploader != null) {
      layout.uploader.cancel();
      layout.uploader = null;
    }
    AvatarEditPanel.hideWaiting(layout);
    layout.dismiss();
  }
}
