package unnamed;

/**
 * Answers the nearby screen's two dialogs (showDialog): the location consent (type -113) and the
 * help text (type -108). Agreeing to the consent lets the list load; refusing it clears the
 * user's location on the server, after which the screen closes. The help dialog needs no answer.
 */
final class ConnectionHandler implements ProgressListener {
    private final FriendListScreen owner;

    ConnectionHandler(FriendListScreen owner) {
        this.owner = owner;
    }

    /** The first command: consent given. */
    public final void onProgress(int type) {
        if (type == -113) {
            AppData.isAuthorized = true;
            FriendListScreen.loadFriendsFor(this.owner, AppData.nearbyGenderFilter);
        }
    }

    /** The second command: consent refused. */
    public final void onFinish(int type) {
        if (type == -113) {
            this.owner.requestFriends();
        }
    }
}
