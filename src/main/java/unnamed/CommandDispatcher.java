/*
 * Performs one of four contact actions for the friend shown on a FriendProfileScreen when a
 * progress notification arrives; the action is chosen by a code fixed at construction. onProgress
 * reads the screen's friend through FriendProfileScreen's static accessors and shows the same
 * message for each known code. It then passes the friend to ContactCache's friend queue or talk
 * queue with a true or false flag. onFinish does nothing.
 */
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
        // With no friend on the screen, no message is shown and nothing is queued, whatever the
        // code.
        if (FriendProfileScreen.getFriend(this.owner) == null) {
            return;
        }
        // Codes 100 and 101 queue a friend action with true and false, and 102 and 103 queue a
        // talk action with true and false. Any other code does nothing.
        switch (this.action) {
            case 100:
                MessageUtil.showMessage(Strings.get(202),
                        Strings.get(200));
                ContactCache.getInstance().queueFriendAction(
                        FriendProfileScreen.getFriend(this.owner), true);
                return;
            case 101:
                MessageUtil.showMessage(Strings.get(202),
                        Strings.get(200));
                ContactCache.getInstance().queueFriendAction(
                        FriendProfileScreen.getFriend(this.owner), false);
                return;
            case 102:
                MessageUtil.showMessage(Strings.get(202),
                        Strings.get(200));
                // The number given with the request is the one on the loaded profile.
                if (this.owner.userData != null) {
                    // The profile's phone number is cleaned before parseNumber reads it.
                    String serviceId = FriendProfileScreen.cleanPhone(this.owner.userData.getPhone());
                    // A friend that is not yet a PhoneFriend is wrapped in one and stored back on
                    // the screen before the cast below. The wrapper stays on the screen for later
                    // calls.
                    if (!(FriendProfileScreen.getFriend(this.owner) instanceof PhoneFriend)) {
                        PhoneFriend phoneFriend = new PhoneFriend(
                                FriendProfileScreen.getFriend(this.owner), true);
                        FriendProfileScreen.setFriend(this.owner, phoneFriend);
                    }
                    ((PhoneFriend) FriendProfileScreen.getFriend(this.owner)).parseNumber(serviceId);
                }
                ContactCache.getInstance().queueTalkAction(
                        FriendProfileScreen.getFriend(this.owner), true);
                return;
            case 103:
                MessageUtil.showMessage(Strings.get(202),
                        Strings.get(200));
                ContactCache.getInstance().queueTalkAction(
                        FriendProfileScreen.getFriend(this.owner), false);
                break;
            default:
                break;
        }
    }
}
