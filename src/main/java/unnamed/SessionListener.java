/*
 * Handles the current user's profile reply: copies name, avatar, status, gender and birth date
 * into AppData, saves them, and refreshes the photo screen when one exists. Failures and request
 * errors only clear AppData.isRunning.
 */
package unnamed;

/**
 * Copies the current user's profile into {@link AppData} when a profile
 * request succeeds.
 */
final class SessionListener implements ResponseHandler {
  private final ChatController app;

  SessionListener(ChatController app) {
    this.app = app;
  }

  public final void onSuccess(Response response) {
    ProfileRequest req = (ProfileRequest) response;
    // Replies that are missing or that belong to another user are ignored and leave isRunning
    // unchanged.
    if (req == null || req.getProfile() == null || req.getProfile().getUid() != AppData.currentUserId) {
      return;
    }
    AppData.isRunning = true;
    UserInfo profile = req.getProfile();
    if (profile != null) {
      AppData.userDisplayName = profile.getDisplayName();
      AppData.userAvatarUrl = profile.getAvatar();
      // An empty status, or one equal to the stored status, keeps the current status message.
      if (profile.getStatus() != null
          && !profile.getStatus().equals("")
          && !profile.getStatus().equals(AppData.userStatusMessage)) {
        AppData.userStatusMessage = profile.getStatus();
      }
      AppData.userGenderCode = profile.getGed();
      AppData.userDateOfBirth = profile.getDob2();
      AppData.saveInfo();
    }
    if (ChatController.getPhotoScreen(this.app) != null) {
      ChatController.getPhotoScreen(this.app).refreshView();
    }
  }

  public final void onFailure(Response r) {
    AppData.isRunning = false;
  }

  public final void onRequestError(Response r) {
    AppData.isRunning = false;
  }
}
