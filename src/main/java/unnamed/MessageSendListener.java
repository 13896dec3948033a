/*
 * Handles the server reply to a friend-screen request with command id 254, matched against the
 * screen's pending sequence id. On a matching success, or on a failure with result code 12005, it
 * clears the playing chat and the room join time, re-enables the friend list and sends the friend
 * action for the selected friend. Other matching failures show an alert whose text depends on the
 * result code, with the formatted code appended. Replies for other commands or sequence ids only
 * dismiss the dialog.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class MessageSendListener implements ResponseListener {

    private final FriendScreen owner;

    MessageSendListener(FriendScreen screen) {
        owner = screen;
    }
    
    public final void onSuccess(PacketResponse response) {
        if (response instanceof MessageFrame) {
            MessageFrame frame = (MessageFrame) response;
            ChatController.getDialogs().dismiss();
            // The sequence id check ignores replies to requests the screen is no longer waiting
            // for.
            if (frame.getCommandId() == 254 && FriendScreen.getPendingId(owner) == frame.getSeqId()) {
                AppData.setPlayingChat(null);
                AppData.roomJoinTime = 0L;
                if (FriendScreen.getSelectedFriend(owner) != null) {
                    FriendScreen.getFriendList(owner).setEnabled(true);
                    FriendScreen.sendFriendAction(owner, FriendScreen.getSelectedFriend(owner));
                }
            }

        }
    }

    public final void onFailure(PacketResponse response) {
        ChatController.getDialogs().dismiss();
        String text;
        if (response.getCommandId() == 254 && FriendScreen.getPendingId(owner) == response.getSeqId()) {
            AppData.setPlayingChat(null);
            AppData.roomJoinTime = 0L;
            int resultCode;
            // 12005 is handled like a success only while a friend is still selected; with no
            // selection it falls through to the alert branch.
            if ((resultCode = response.getResultCode()) == 12005 && FriendScreen.getSelectedFriend(owner) != null) {
                FriendScreen.getFriendList(owner).setEnabled(true);
                FriendScreen.sendFriendAction(owner, FriendScreen.getSelectedFriend(owner));
            } else {
                // Code -606 and any unlisted code share the generic text 36, and 12009 and 12004
                // share text 343.
                if (resultCode != -606) {
                    if (resultCode == 12003) {
                        text = Strings.get(340);
                    } else if (resultCode == 12010) {
                        text = Strings.get(341);
                    } else if (resultCode == 12011) {
                        text = Strings.get(342);
                    } else if (resultCode == 12009 || resultCode == 12004) {
                        text = Strings.get(343);
                    } else {
                        text = Strings.get(36);
                    }
                } else {
                    text = Strings.get(36);
                }

                // The formatted result code is appended to whichever text was chosen above.
                text = (new StringBuffer()).append(text).append(StringUtil.formatErrorCode(response.getResultCode())).toString();
                ChatController.getDialogs().showAlert(Strings.get(84), text, AlertType.INFO, null);
            }
        }

        // The pending id and selection are cleared on every error, matching or not, but never in
        // onSuccess.
        FriendScreen.clearPendingId(owner, -1);
        FriendScreen.clearSelectedFriend(owner, null);
    }
}
