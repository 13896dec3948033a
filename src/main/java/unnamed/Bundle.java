package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The parameters a screen is opened with: the action (which screen, see
 * ChatController.routeBackStack), its type, mode and room type, the saved list position, a few
 * numbers, and named values. MessageSender keeps these as the back stack.
 */
public final class Bundle {
    private final Hashtable values = new Hashtable();
    /** The screen (see ChatController.routeBackStack), under the names action and type. */
    private int action;
    /**
     * The screen's mode: the chat's room type, the camera's target, the More tab's page, the
     * suggestions' mode..., under the names mode, room type, target, value, code and command.
     */
    private int mode;
    private int index;
    private int offset;
    private int extra;
    private int flags;
    private int sessionId;
    private Vector items;

    /** Stores a named value; a null value removes the name. */
    public final void put(String key, Object obj) {
        if (obj == null) {
            this.values.remove(key);
        } else {
            this.values.put(key, obj);
        }
    }

    public final void putFriend(String key, SessionBase friend) {
        put(key, friend);
    }

    public final void putString(String key, String text) {
        put(key, text);
    }

    /** The named value, or null. */
    public final Object get(String key) {
        return this.values.get(key);
    }

    public final void setAction(int action) {
        this.action = action;
    }

    public final void setScreenId(int id) {
        this.action = id;
    }

    public final void setCommandId(int id) {
        this.action = id;
    }

    public final void setCommand(int command) {
        this.mode = command;
    }

    public final int getAction() {
        return this.action;
    }

    public final void setType(int type) {
        this.action = type;
    }

    public final int getType() {
        return this.action;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getSubType() {
        return this.mode;
    }

    public final void setRoomType(int roomType) {
        this.mode = roomType;
    }

    public final int getRoomType() {
        return this.mode;
    }

    // ---- the saved list position ----

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setSelectedIndex(int index) {
        this.index = index;
    }

    public final void putSelection(int index) {
        this.index = index;
    }

    public final void setReadPosition(int index) {
        this.index = index;
    }

    public final int getSavedIndex() {
        return this.index;
    }

    public final int getSelectedIndex() {
        return this.index;
    }

    public final int getLimit() {
        return this.index;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setScrollOffset(int offset) {
        this.offset = offset;
    }

    public final void setTopIndex(int offset) {
        this.offset = offset;
    }

    public final void setScrollY(int offset) {
        this.offset = offset;
    }

    public final void setWritePosition(int offset) {
        this.offset = offset;
    }

    public final int getSavedOffset() {
        return this.offset;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getScrollOffset() {
        return this.offset;
    }

    public final int getTopIndex() {
        return this.offset;
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    public final void setEntries(Vector items) {
        this.items = items;
    }

    // ---- numbers ----

    public final void setTarget(int target) {
        this.mode = target;
    }

    public final void setCode(int code) {
        this.mode = code;
    }

    public final int getTarget() {
        return this.mode;
    }

    public final void setExtra(int extra) {
        this.extra = extra;
    }

    public final int getExtra() {
        return this.extra;
    }

    public final void setValue(int value) {
        this.mode = value;
    }

    public final int getValue() {
        return this.mode;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final void setSessionId(int id) {
        this.sessionId = id;
    }

    public final void setSeqId(int id) {
        this.sessionId = id;
    }

    public final int getSessionId() {
        return this.sessionId;
    }
}
