/*
 * Decodes a response body to JSON and checks error_code. A non-zero code goes to handleCode and is
 * returned. Zero turns each element of the "data" array into a RecordItem appended to entries, and
 * records the element's avatar in AppData.talkImages under its id. It returns 0 for success or an
 * empty body, -300 on ConnectionException and -310 on any other exception.
 */
package unnamed;

import java.util.Vector;

public final class RoomListParser extends ResponseDecoder {
    private Vector entries;

    public RoomListParser() {
        entries = new Vector();
    }

    public final Vector getEntries() {
        return entries;
    }

    private void parseRooms(ApiResponse root) {
        JsonArray array = root.getArray("data");

        for (int i = 0; i < array.size(); i++) {
            try {
                ApiResponse obj = array.getObject(i);
                // A missing field falls back to id -1, empty strings, 0 rooms and create time 0. A
                // missing avatar falls back to the bundled chat-room icon path.
                int id = obj.has("id") ? obj.getInt("id") : -1;
                String description = obj.has("description") ? obj.getString("description") : "";
                String avatar = obj.has("avatar") ? obj.getString("avatar") : "resource:///" + "connect/ic_avatar_chatroom.png";
                int totalRoom = obj.has("total_room") ? obj.getInt("total_room") : 0;
                long createTime = obj.has("create_time") ? obj.getLong("create_time") : 0;
                String name = obj.has("name") ? obj.getString("name") : "";

                // Avatars are kept only in this shared map, keyed by id, because RecordItem takes
                // no avatar.
                AppData.talkImages.put(id, avatar);
                RecordItem record = new RecordItem(id, description, totalRoom, createTime, name);
                entries.addElement(record);
            } catch (Exception e) {}
        }
    }

    public final int parseResponse(byte[] response, boolean forceCompressed) {

        int status = 0;
        // A null or empty body returns 0 and leaves entries untouched. entries is never cleared,
        // so records from later calls are appended.
        if (response != null && response.length > 0) {
            try {
                String apiResponse = decodeString(response, true);


                ApiResponse root = new ApiResponse(apiResponse);
                int errorCode = root.getInt("error_code");
                if (errorCode != 0) {
                    handleCode(errorCode);
                    status = errorCode;
                } else {
                    parseRooms(root);
                }
            } catch (ConnectionException e) {
                status = -300;
            } catch (Exception e) {
                status = -310;
            }
        }

        return status;
    }
}
