package unnamed;

/**
 * The reply to the automatic update check: a newer version or a server notice is offered.
 * AppData.updateChecked stays set, so the check runs once a session.
 */
final class FriendListCallback implements ResponseHandler {
    private final ChatController controller;

    FriendListCallback(ChatController controller) {
        this.controller = controller;
    }

    public final void onSuccess(Response response) {
        this.controller.handleRequest((Request) response, true);
    }

    public final void onFailure(Response response) {
    }

    public final void onRequestError(Response response) {
    }
}
