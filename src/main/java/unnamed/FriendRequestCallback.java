/*
 * The wait dialog is dismissed on success or error, then a reply is used only when its request id
 * equals the form's current requestId, so replies to superseded requests are ignored. On success a
 * contact is built from the profile's uid and display name and opened with the stored image id and
 * time.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * The profile of a notification's sender has loaded: the photo it is about opens with its
 * comments. Only the reply to the form's latest request counts.
 */
final class FriendRequestCallback implements ResponseHandler {
    private final NotificationForm form;
    private final long imageId;
    private final String time;

    FriendRequestCallback(NotificationForm form, long imageId, String time) {
        this.form = form;
        this.imageId = imageId;
        this.time = time;
    }

    public final void onSuccess(Response response) {
        ChatController.getDialogs().dismiss();
        if (response.getRequestId() == this.form.requestId) {
            UserInfo profile = ((ProfileRequest) response).getProfile();
            // A null profile is ignored, with no alert.
            if (profile != null) {
                UserContact contact = new UserContact();
                contact.setId(profile.getUid());
                contact.setName(profile.getDisplayName());
                this.form.openChat(contact, this.imageId, this.time);
            }
        }
    }

    public final void onFailure(Response response) {
    }

    public final void onRequestError(Response response) {
        ChatController.getDialogs().dismiss();
        if (response.getRequestId() == this.form.requestId) {
            // Error text: string 36 followed by the formatted error code.
            ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(36) + StringUtil.formatErrorCode(response.getErrorCode()), AlertType.ERROR, null);
        }
    }
}
