package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Takes the socket replies to the room list's requests: categories (251), the rooms of a category
 * (252), the members of a room (253) and joining a room (254). Only the reply to the request the
 * form waits for counts. A list is cached in ProfileCache (E, D, F) and shown; a joined room opens
 * as a room chat.
 */
final class RoomResponseListener implements ResponseListener {
    private final RoomListForm owner;

    RoomResponseListener(RoomListForm owner) {
        this.owner = owner;
    }

    public final void onSuccess(PacketResponse response) {
        if (!(response instanceof MessageFrame)
                || response.getSeqId() != RoomListForm.getPendingRequestId(this.owner)) {
            return;
        }
        MessageFrame frame = (MessageFrame) response;
        RoomListForm.setRefreshing(this.owner, false);
        Vector list;
        switch (frame.getCommandId()) {
            case 251:
                list = ((RoomListParser) frame.getPayload()).getEntries();
                ProfileCache.getInstance().setListE(list);
                this.owner.populateRooms(list);
                break;
            case 252:
                list = ((GroupListParser) frame.getPayload()).getEntries();
                ProfileCache.getInstance().setListD(list);
                this.owner.populateRooms(list);
                break;
            case 253:
                list = ((MembersParser) frame.getPayload()).getMembers();
                ProfileCache.getInstance().setListF(list);
                this.owner.populateRooms(list);
                break;
            case 254:
                ChatController.getDialogs().dismiss();
                RoomListForm.openFriend(this.owner, RoomListForm.getSelectedRoom(this.owner));
                break;
            default:
                break;
        }
    }

    /**
     * A refused join clears the room being joined and tells why; 12005 (already in the room) opens
     * it all the same. A failed list shows the error and an empty list.
     */
    public final void onFailure(PacketResponse response) {
        if (response.getSeqId() != RoomListForm.getPendingRequestId(this.owner)) {
            return;
        }
        RoomListForm.setRefreshing(this.owner, false);
        int code = response.getResultCode();
        if (response.getCommandId() == 254) {
            ChatController.getDialogs().dismiss();
            if (code == 12005) {
                RoomListForm.openFriend(this.owner, RoomListForm.getSelectedRoom(this.owner));
                return;
            }
            AppData.setPlayingChat(null);
            AppData.roomJoinTime = 0L;
            String text;
            if (code == 12003) {
                text = Strings.get(340);
            } else if (code == 12010) {
                text = Strings.get(341);
            } else if (code == 12011) {
                text = Strings.get(342);
            } else if (code == 12009 || code == 12004) {
                text = Strings.get(343);
            } else {
                text = Strings.get(36);
            }
            ChatController.getDialogs().showAlert(Strings.get(84),
                    new StringBuffer().append(text).append(StringUtil.formatErrorCode(code)).toString(),
                    AlertType.INFO, null);
        } else {
            ChatController.getDialogs().showAlert(Strings.get(84),
                    new StringBuffer().append(Strings.get(36)).append(StringUtil.formatErrorCode(code)).toString(),
                    AlertType.INFO, null);
            this.owner.populateRooms(new Vector());
        }
    }
}
