package unnamed;

final class CommandDispatcher implements ProgressListener {
    private final int action;
    private final FriendProfileScreen owner;

    CommandDispatcher(FriendProfileScreen owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    public final void onFinish(int result) {
    }

    public final void onProgress(int progress) {
        if (FriendProfileScreen.getUserData(this.owner) == null) {
            return;
        }
        switch (this.action) {
            case 100:
                MessageBox.show(Strings.get(202),
                        Strings.get(200));
                ContactCache.getInstance().queueFriendAction(
                        FriendProfileScreen.getUserData(this.owner), true);
                return;
            case 101:
                MessageBox.show(Strings.get(202),
                        Strings.get(200));
                ContactCache.getInstance().queueFriendAction(
                        FriendProfileScreen.getUserData(this.owner), false);
                return;
            case 102:
                MessageBox.show(Strings.get(202),
                        Strings.get(200));
                if (this.owner.serviceInput != null) {
                    String serviceId = this.owner.serviceInput.getValue();
                    if (!(FriendProfileScreen.getUserData(this.owner) instanceof PhoneFriend)) {
                        PhoneFriend phoneFriend = new PhoneFriend(
                                FriendProfileScreen.getUserData(this.owner), true);
                        FriendProfileScreen.setUserData(this.owner, phoneFriend);
                    }
                    FriendProfileScreen.getUserData(this.owner).setServiceId(serviceId);
                }
                ContactCache.getInstance().queueTalkAction(
                        FriendProfileScreen.getUserData(this.owner), true);
                return;
            case 103:
                MessageBox.show(Strings.get(202),
                        Strings.get(200));
                ContactCache.getInstance().queueTalkAction(
                        FriendProfileScreen.getUserData(this.owner), false);
                break;
            default:
                break;
        }
    }
}
