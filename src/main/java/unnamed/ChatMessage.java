/*
 * Models one chat message: its text, sender and recipient ids, timestamp, numeric type and state
 * codes, and for file messages the local path, thumbnail path and the upload, download, scaling or
 * audio playback attached to it. Text is first cleaned by setContent, which can strip a leading
 * hex colour, and by validate, which detects media URLs. It is then laid out into a TextWrapper by
 * layoutText, or by buildHeaderLayout when the target is a group. Every state change goes through
 * setState, which mirrors it into ContactCache and notifies the AnimationListener. toBytes and
 * fromBytes persist a message as a "$RECORD" stream, and package-level static accessors let the
 * transfer and playback listener classes read and write private fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;

/**
 * As a PresenceListener the message reacts only to ScaleRequest clients, which is how the
 * thumbnail scaling started by createThumb reports back through onAttach, onDetach and onRefresh.
 */
public final class ChatMessage implements PresenceListener {
    /**
     * Taken from AppData.nextMessageSequence for new messages; restored unchanged from the stored
     * record by fromBytes through the private constructor.
     */
    protected long msgId;
    private String senderName = "";
    protected long ownId = 0;
    protected long toId = 0;
    protected String content = "";
    private long timestamp;
    /**
     * Starts at -203; validate and the two layout methods may change it to -206 or a media code,
     * and other codes pick the upload type in uploadFile and the MessageFactory call in send.
     */
    protected int messageType = -203;
    /**
     * Starts at -10; writes other than fromBytes go through setState so ContactCache and the
     * listener stay in step.
     */
    protected int state = -10;
    protected String filePath = "";
    protected String thumbPath = "";
    private boolean isSelf = false;
    /**
     * Stays -1 unless setContent parsed a leading six-digit hex prefix; the value is written into
     * the stored record.
     */
    private int color = -1;
    /**
     * Non-null once an upload was started; sendFile then only notifies the completion listener,
     * and setCancelled uses it to cancel the running upload.
     */
    protected Uploader uploader;
    private DownloadManager downloader;
    protected int progress = 0;
    protected AnimationListener listener;
    private int status = -101;
    private AudioPlayer recorder;
    private long duration = 0;
    private String durationText = "00:00";
    private int width = 0;
    private int height = 0;
    protected int errorCode = -200;
    private DifficultyLevel gameRef;
    private JpegWriter drawInfo;
    /**
     * Decremented by send, tested by hasPending for a value above zero, and set back to 0 by
     * resetCounters or by listeners through clearPending.
     */
    private int pending = 0;
    /**
     * Incremented at each sendFile attempt and compared with the per-type limits in canRetry;
     * resetCounters sets it back to 0.
     */
    private int retryCount = 0;
    private EventHandler completionListener = null;
    private CompletionListener chatHandler = null;
    private boolean cancelled = false;
    private String thumbUrl = "";
    private TextWrapper textLayout;
    private boolean thumbLoading = false;
    /**
     * Created once per message with the message itself, and handed to the playback code through
     * getSessionProvider.
     */
    private MediaPlayerListener sessionProvider = new SyncListener(this);
    /**
     * Running maximum of line lengths over every layout built for this message, so a later layout
     * can only widen it.
     */
    private int maxLineWidth;
    /**
     * Palette of 25 colours for sender names in group layouts; buildHeaderLayout picks entries by
     * index.
     */
    private static final int[] colors = new int[]{0x809900, 0x3399, 0x664D33, 0x8099, 0x990080, 0xFF8000, 0xC388C3,
        0xFF0080, 0x8000FF, 0xFF00FF, 0xFF, 0x8E488E, 0x996600, 0x8F8FFF, 0x1A0099, 0x339900, 0x4D3366, 0x80FF,
        0x63B063, 0x5252FF, 0x660099, 0x666633, 0x6060AF, 0xFF7A7A, 0x5C738A};
    /**
     * Shared by all messages: maps a sender's ownId to an index into colors, so one sender keeps
     * the same colour across messages.
     */
    private static ContactList colorCache = new ContactList(); //Color cache
    /**
     * Last palette index handed out; shared by all messages and wrapped back to 0 after the last
     * entry.
     */
    private static int colorIndex = 0;
    /**
     * Passed to every Uploader this message creates, so upload progress and results come back to
     * this message.
     */
    private Callback transferListener = new UploadListener(this);
    /**
     * Set by the listeners through setScaledPath; when non-empty, sendFile uploads this copy
     * instead of scaling again, and uploadFile deletes it after a failed or cancelled upload.
     */
    private String scaledPath = "";
    private ScaleRequest imageScaler = null;

    /**
     * Used only by fromBytes, so restoring a stored message keeps its saved id and does not
     * consume a new sequence number.
     */
    private ChatMessage(long msgId) {
        this.msgId = msgId;
    }

    public ChatMessage() {
        this.msgId = AppData.nextMessageSequence();
    }

    public final String toString() {
        StringBuffer buff = new StringBuffer("Message ");
        buff.append(this.content);
        buff.append(" OwnId = ");
        buff.append(this.ownId);
        return buff.toString();
    }

    /**
     * setOwnId and setContent run before layout, so isSelf is known and any colour prefix is
     * already stripped from the text that gets wrapped. Direct targets get a plain layout; group
     * targets get a layout headed by the current user's name.
     */
    public ChatMessage(String senderName, long ownId, long toId, String content, long timestamp, int msgContentType,
                       int pending, String filePath, boolean isSelf) {
        msgId = AppData.nextMessageSequence();
        this.senderName = senderName;
        setOwnId(ownId);
        this.toId = toId;
        setContent(content);
        this.timestamp = timestamp;
        messageType = msgContentType;
        this.pending = 0;
        retryCount = 0;
        state = -11;

        this.filePath = filePath;
        this.isSelf = true;
        if (!isGroupTarget()) {
            layoutText();
        } else {
            // Uses the nickname when one is set, otherwise the full name, trimmed, as the header
            // prefix.
            String prefix = (AppData.nickName.equals("") ? AppData.userFullName : AppData.nickName).trim();
            buildHeaderLayout(prefix);
        }
    }

    public final void validate() {
        filePath = FileUtils.getOriginalImageUrl(content.trim());
        if (!filePath.equals("")) {
            if (filePath.equals("http://")) {
                messageType = -206;
                return;
            } else {
                thumbPath = FileUtils.getThumbnailUrl(content.trim());
                int fileType = FileUtils.checkExtension(filePath);
                if (fileType == -204 || fileType == -205) {
                    if (fileType == -204) {
                        // For -204 with no separate thumbnail URL, the full file also serves as
                        // the thumbnail.
                        if (thumbPath.equals("")) {
                            thumbPath = filePath;
                        }
                        content = Strings.get(119);
                    } else if (fileType == -205) {
                        content = Strings.get(268);
                    }
                    messageType = fileType;
                    if (isSelf) {
                        setState(-27);
                    } else {
                        setState(-12);
                    }
                    return;
                }
            }
        }
        messageType = -203;
    }

    public final TextWrapper getTextLayout() {
        return textLayout;
    }

    /**
     * Wraps at 195 pixels for group targets and 140 otherwise, then pads the size by 10 on each
     * axis; for example, text wrapped to 120 by 30 gives a width of 130 and a height of 40. A
     * plain -203 message whose layout reports an invalid format is retyped as -206.
     */
    public final void layoutText() {
        int maxWidth = isGroupTarget() ? 195 : 140;
        textLayout = new TextWrapper(content, maxWidth, true);
        width = textLayout.getWidth() + 10 ;
        height = textLayout.getHeight() + 10;
        for (int i = 0; i < textLayout.getLines().size(); i++) {
            ItemList line = (ItemList)textLayout.getLines().elementAt(i);
            maxLineWidth = Math.max(maxLineWidth, line.getTotalLength());
        }
        if (messageType == -203) {
            if (textLayout.hasInvalidFormat()) {
                messageType = -206;
            }
        }
    }

    /**
     * Picks the name colour and builds a layout of the form "name: text". Own messages use black.
     * Other senders reuse their cached index or take the next palette index. When the cache
     * already holds 25 entries, the entry at position 0 is removed first, so the cache never grows
     * past the palette size.
     */
    public final void buildHeaderLayout(String senderName) {
        int color;
        if (!isSelf) {
            int index;
            if (colorCache.containsKey(ownId)) {
                Integer tmp = (Integer)colorCache.get(ownId);
                index = tmp.intValue();
            } else {
                // Increments before use, so right after class load the first new sender gets index
                // 1; after index 24 the counter wraps to 0.
                colorIndex = (colorIndex < colors.length - 1) ? colorIndex + 1 : 0;
                index = colorIndex;
                if (colorCache.size() >= colors.length) {
                    colorCache.removeAt(0);
                }
                Integer value = new Integer(colorIndex);
                colorCache.put(ownId, value);
            }
            color = colors[index];
        } else {
            color = 0x0;
        }

        TextHandle font = IconRegistry.chatFont;
        textLayout = new TextWrapper(Components.defaultStyle, -1);
        // Names longer than 12 characters are cut to 12, trimmed and given "..", so a 15-character
        // name shows as at most 12 characters plus "..".
        if (senderName.length() > 12) {
            senderName = senderName.substring(0, 12).trim();
            senderName = new StringBuffer(senderName).append("..").toString();
        }
        textLayout.appendStyled(-1, new StringBuffer(senderName).append(": ").toString(), font, color, false);

        textLayout.appendText(content, true, false);

        // Unlike layoutText, no padding is added to the width; only 3 extra pixels when the
        // wrapper reports needsExtraWidth.
        width = (textLayout.getWidth() + (textLayout.needsExtraWidth()? 3 : 0)) ;
        height = textLayout.getHeight() + 10;
        for (int i = 0; i < textLayout.getLines().size(); i++) {
            ItemList line = (ItemList)textLayout.getLines().elementAt(i);
            maxLineWidth = Math.max(maxLineWidth, line.getTotalLength());
        }

        if (messageType == -203) {
            if (textLayout.hasInvalidFormat()) {
                messageType = -206;
            }
        }
    }

    public final boolean hasPending() {
        if (pending > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Limits depend on the type: -205 allows retryCount values 0 to 2 and -209, -204 and -208
     * allow 0 to 1, while every other type returns false. Because sendFile increments the count
     * before each attempt, after one failed -205 attempt the count is 1 and a retry is still
     * allowed.
     */
    public final boolean canRetry() {
        if (messageType == -205) {
            if (retryCount <= 2) {
                return true;
            }
        } else if (messageType == -209 || messageType == -204 || messageType == -208) {
            if (retryCount <= 1) {
                return true;
            }
        }
        return false;
    }

    public final long getMsgId() {
        return msgId;
    }

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns an empty string when no layout exists yet or the layout has no lines.
     */
    public final String getLayoutString() {
        if (textLayout != null && !textLayout.getLines().isEmpty()) {
            return textLayout.getText();
        } else {
            return "";
        }
    }

    /**
     * When the text starts with "#", contains a space anywhere and is at least 7 characters long,
     * characters 1 to 6 are read as a hex colour and removed. For example, "#FF0000 hello" gives
     * the colour 0xFF0000 and the content "hello". If the hex parse fails, the prefix is put back
     * in front of the trimmed remainder.
     */
    public final void setContent(String content) {
        this.content = content;
        if (content.startsWith("#")) {
            int index = this.content.indexOf(" ");
            if (index != -1 && this.content.length() >= 7) {
                //Detect color
                String colorHex = this.content.substring(1, 7);
                this.content = this.content.substring(7, this.content.length()).trim();
                try {
                    color = Integer.parseInt(colorHex, 16);
                } catch (NumberFormatException e) {
                    this.content = new StringBuffer("#").append(colorHex).append(this.content).toString();
                }
            }
        }
    }

    public final long getToId() {
        return toId;
    }

    public final void setToId(long toId) {
        this.toId = toId;
    }

    public final String getSenderName() {
        return senderName;
    }

    public final void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final long getOwnId() {
        return ownId;
    }

    /**
     * Only ever sets isSelf to true; an id that differs from the current user leaves the existing
     * flag as it was.
     */
    public final void setOwnId(long ownId) {
        this.ownId = ownId;
        if (ownId == AppData.currentUserId) {
            this.isSelf = true;
        }
    }

    public final int getState() {
        return state;
    }

    /**
     * Maps each state to a ContactCache talk status: -33, -30, -29, -13 and -11 give 2, -27 gives
     * 5 and -10 gives 0. -28 and -15 give 1 unless the current state is -17, -24 or -32, and -24
     * gives 4 unless it is -32. -17 gives 3 unless it is -24 or -32. Other codes are stored
     * without a cache update.
     */
    public final void setState(int state) {
        switch(state) {
        case -33:
        case -30:
        case -29:
        case -13:
        case -11:
            this.state = state;
            ContactCache.getInstance().updateTalkStatus(toId, 2, msgId);
            break;
        case -28:
        case -15:
            // Guarded cases keep the later state; for example, a message at -24 stays at -24 when
            // setState(-15) arrives.
            if (this.state != -17 && this.state != -24 && this.state != -32) {
                this.state = state;
                ContactCache.getInstance().updateTalkStatus(toId, 1, msgId);
            }
            break;
        case -27:
             this.state = state;
             ContactCache.getInstance().updateTalkStatus(toId, 5, msgId);
             break;
        case -24:
            if (this.state != -32) {
                this.state = state;
                ContactCache.getInstance().updateTalkStatus(toId, 4, msgId);
            }
            break;
        case -17:
            if (this.state != -24 && this.state != -32) {
                this.state = state;
                ContactCache.getInstance().updateTalkStatus(toId, 3, msgId);
            }
            break;
        case -10:
            this.state = state;
            ContactCache.getInstance().updateTalkStatus(toId, 0, msgId);
            break;
        default:
            this.state = state;
            break;
        }
        // The listener is notified even when a guarded case refused the change, so redraws happen
        // on every call.
        if (listener != null) {
            listener.onTick(3, msgId, 0);
            listener.onFinished();
        }
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Also keeps AppData.messageSequence at least as large as any timestamp set through this
     * method.
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        if (timestamp > AppData.messageSequence) {
            AppData.messageSequence = timestamp;
        }
    }

    public final int getMessageType() {
        return messageType;
    }

    public final void setMessageType(int msgContentType) {
        this.messageType = msgContentType;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getThumbPath() {
        return thumbPath;
    }

    public final void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public final boolean isSelf() {
        return isSelf;
    }

    public final void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public final int getProgress() {
        return progress;
    }

    public final int getStatus() {
        return status;
    }

    public final String getDurationText() {
        return durationText;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final void setDrawInfo(JpegWriter drawInfo) {
        this.drawInfo = drawInfo;
    }

    public final JpegWriter getDrawInfo() {
        return drawInfo;
    }

    private boolean isGroupTarget() {
        if (!isSelf) {
            return TimedEntry.hasOffset(toId); //Is group conversation
        } else {
            return TimedEntry.hasOffset(toId); //Is group conversation
        }
    }

    public final AnimationListener getListener() {
        return listener;
    }

    public final void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public final void setCompletionListener(EventHandler completionListener) {
        this.completionListener = completionListener;
    }

    public final void setChatHandler(CompletionListener chatHandler) {
        this.chatHandler = chatHandler;
    }

    /**
     * Writes the header and then the fields in exactly the order fromBytes reads them; changing
     * either side breaks stored records. Any exception is caught, and the bytes written up to that
     * point are returned.
     */
    public final byte[] toBytes() {
        LogUtil.currentTime();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF("$RECORD");
            dos.writeLong(msgId);
            dos.writeUTF(senderName);
            dos.writeLong(ownId);
            dos.writeLong(toId);
            dos.writeUTF(content);
            dos.writeInt(width);
            dos.writeInt(height);
            dos.writeLong(timestamp);
            dos.writeBoolean(isSelf);
            dos.writeInt(messageType);
            dos.writeInt(state);
            dos.writeUTF(filePath);
            dos.writeUTF(thumbPath);
            dos.writeInt(color);
            // Type -208 adds the gameRef label and level. Eight metadata strings follow only for
            // messages from others that have drawInfo, which is why fromBytes checks for remaining
            // bytes before reading them.
            if (messageType == -208) {
                dos.writeUTF(gameRef.getLabel());
                dos.writeInt(gameRef.getLevel());
                if (!isSelf && drawInfo != null) {
                    dos.writeUTF(drawInfo.getTitle());
                    dos.writeUTF(drawInfo.getSubject());
                    dos.writeUTF(drawInfo.getCreator());
                    dos.writeUTF(drawInfo.getKeywords());
                    dos.writeUTF(drawInfo.getProducer());
                    dos.writeUTF(drawInfo.getCreationDate());
                    dos.writeUTF(drawInfo.getAuthor());
                    dos.writeUTF(drawInfo.getModDate());
                }
            }
        } catch (Exception ex) {
        }

        return bos.toByteArray();
    }

    /**
     * Returns null for null input, a header other than "$RECORD", or any exception or
     * OutOfMemoryError while reading. The layout is rebuilt only for -203 and -206, and always
     * through layoutText. Counters are reset, so a restored message starts with no pending sends
     * and no retries.
     */
    public static ChatMessage fromBytes(byte byteData[]) {
        if (byteData == null) {
            return null;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(byteData);
        DataInputStream dis = new DataInputStream(bis);
        ChatMessage ct = null;

        try {
            String header = dis.readUTF();
            if (!header.equals("$RECORD")) {
                return null;
            }
            long msgId = dis.readLong();
            ct = new ChatMessage(msgId);
            ct.senderName = dis.readUTF();
            ct.ownId = dis.readLong();
            ct.toId = dis.readLong();
            ct.content = dis.readUTF();
            ct.width = dis.readInt();
            ct.height = dis.readInt();
            ct.timestamp = dis.readLong();
            ct.isSelf = dis.readBoolean();
            ct.messageType = dis.readInt();
            int state = dis.readInt();
            // States of transfers that were still running are replaced on load
            switch (state) {
            // The mapping is -13 and -11 to -15, -29 and -33 to -28, and -14 to -12. -30 becomes
            // -27 for own messages and -12 for others, and every other state is kept as stored.
            case -13:
            case -11: {
                state = -15;
                break;
            }
            case -29:
            case -33: {
                state = -28;
                break;
            }
            case -14: {
                state = -12;
                break;
            }
            case -30:
                if (ct.isSelf) {
                    state = -27;
                } else {
                    state = -12;
                }
                break;
            }
            ct.state = state;
            ct.filePath = dis.readUTF();
            ct.thumbPath = dis.readUTF();
            ct.color = dis.readInt();
            if (ct.messageType == -208) {
                String subject = dis.readUTF();
                int levelId = dis.readInt();
                ct.gameRef = new DifficultyLevel(subject, levelId);
                // The metadata is read only when bytes remain, matching toBytes, which writes it
                // only when drawInfo is set.
                if (!ct.isSelf && dis.available() > 0) {
                    String title = dis.readUTF();
                    String subjectMeta = dis.readUTF();
                    String creator = dis.readUTF();
                    String keywords = dis.readUTF();
                    String producer = dis.readUTF();
                    String creationDate = dis.readUTF();
                    String author = dis.readUTF();
                    String modDate = dis.readUTF();
                    // The JpegWriter constructor takes its arguments in a different order than the
                    // stream stores them, so the local names carry each string to the right
                    // position.
                    ct.drawInfo = new JpegWriter(title, author, subjectMeta, keywords, creator, producer, creationDate, modDate);
                }
            }
            if (ct.messageType == -203 ||
                ct.messageType == -206) {
                ct.layoutText();
            }
            ct.resetCounters();
        } catch (Exception ex) {
            return null;
        } catch (OutOfMemoryError ome) {
            return null;
        }
        return ct;
    }

    public final int getColor() {
        return color;
    }


    /**
     * Submits a draw message with no status listener and leaves the state and counters untouched.
     */
    public final void sendText(String content) {
        MessageDispatcher.getInstance().submit(MessageFactory.drawMessage(content, toId, msgId, null));
    }

    /**
     * Marks the message -13 and consumes one pending send before dispatching. Null content is
     * turned into -15 with counters reset. The type picks the factory: -205 gives audioMessage,
     * -209 and -204 give message, and -208 gives drawMessage. -203 and -206 give groupMessage or
     * message depending on the target. Other types submit nothing and stay at -13; the
     * MessageStatusListener receives the outcome of what was submitted.
     */
    public final void send() {
        setState(-13);
        --pending;
        if (listener != null) {
            listener.onTick(2, msgId, 0);
            listener.onFinished();
        }

        if (content == null) {
            setState(-15);
            resetCounters();
            if (listener != null) {
                listener.onTick(2, msgId, 0);
                listener.onFinished();
            }
            return;
        }
        MessageStatusListener msgStatusListener = new MessageStatusListener(this);
        if (messageType == -205) {
            MessageDispatcher.getInstance().submit(MessageFactory.audioMessage(this.content, this.toId, this.msgId, msgStatusListener));
        } else if (messageType == -209) {
            MessageDispatcher.getInstance().submit(MessageFactory.message(this.content, this.toId, this.msgId, msgStatusListener));
        } else if (messageType == -204) {
            MessageDispatcher.getInstance().submit(MessageFactory.message(this.content, this.toId, this.msgId, msgStatusListener));
        } else if (messageType == -208) {
            MessageDispatcher.getInstance().submit(MessageFactory.drawMessage(this.content, this.toId, this.msgId, msgStatusListener));
        } else if (messageType == -203 ||
                   messageType == -206) {
            if (isGroupTarget()) {
                MessageDispatcher.getInstance().submit(MessageFactory.groupMessage(content, toId, msgId, msgStatusListener));
            } else {
                MessageDispatcher.getInstance().submit(MessageFactory.message(content, toId, msgId, msgStatusListener));
            }
        }
    }


    public static String buildFileUrl(String objectId, String url) {
        if (url != null && !url.equals("")) {
            StringBuffer urlDownload = new StringBuffer(url);
            urlDownload.append("?").append("id=").append(objectId);
            return urlDownload.toString();
        } else {
            return null;
        }
    }

    /**
     * Starts or restarts an upload. An empty path, or a file whose size cannot be read or is 0,
     * ends at state -28 with errorCode -202 and counters reset. With the image service enabled,
     * type -204 is scaled first unless a scaled copy already exists. All other cases upload the
     * original path directly.
     */
    public final void sendFile() {
        if (uploader != null) {
            if (completionListener != null) {
                completionListener.onEvent(this);
            }
            return;
        }
        if (filePath.equals("")) {
            setState(-28);
            errorCode = -202;
            resetCounters();
            if (listener != null) {
                listener.onTick(3, msgId, 0);
                listener.onFinished();
            }
            if (completionListener != null) {
                completionListener.onEvent(this);
            }
            return;
        }
        // The attempt is counted and -29 shown before the file check; the failure paths below
        // reset the counter again.
        retryCount++;
        setState(-29);
        if (listener != null) {
            listener.onTick(3, msgId, 0);
            listener.onFinished();
        }

        //Check file size
        long fileSize = 0;
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(filePath);
            if (fc.exists() == true) {
                fileSize = fc.fileSize();
            }
        } catch (Exception ex) {
            fileSize = 0;
        } catch (OutOfMemoryError ome) {
            fileSize = 0;
        } finally {
            if (fc != null)
                try {
                    fc.close();
                } catch (IOException ex) {
                }
        }
        if (fileSize <= 0) {
            setState(-28);
            errorCode = -202;
            resetCounters();
            if (listener != null) {
                listener.onTick(3, msgId, 0);
                listener.onFinished();
            }
            if (completionListener != null) {
                completionListener.onEvent(this);
            }
            return;
        }
        if (AppData.hasImageService && messageType == -204) {
            if (scaledPath.length() > 0) {
                StringBuffer tmp = new StringBuffer("> Retry not scale: ");
                tmp.append(scaledPath);
                uploadFile(scaledPath, true);
                return;
            }
            // State -33 marks the scaling phase, which setCancelled checks in order to stop the
            // scaler.
            setState(-33);
            if (listener != null) {
                listener.onTick(3, msgId, 0);
                listener.onFinished();
            }

            String inputUrl = "";
            if (filePath.startsWith("file:///")) {
                inputUrl = filePath.substring(8);
            } else {
                inputUrl = filePath;
            }
            String outputFile = ChatHistory.baseName(inputUrl, true);
            String outputUrl = "";
            // The scaled copy goes to the album directory as "scale_" plus the base name, or gets
            // an empty output URL when there is no memory card root.
            if (FileUtils.hasMemoryCardRoot()) {
                StringBuffer tmp = new StringBuffer(AppData.albumDir);
                tmp.append("scale_").append(outputFile);
                outputUrl = tmp.toString();
            } else {
                outputUrl = "";
            }

            // The ImageScaleListener continues the work after scaling; the call returns
            // immediately and the upload is started later.
            imageScaler = new ScaleRequest(inputUrl, outputUrl, 4, 640, 80, new ImageScaleListener(this));
            imageScaler.start();
        } else {
            uploadFile(filePath, false);
        }
    }

    /**
     * Chooses the Uploader type byte: 1 for -204, 2 for -205, 3 for -209, 5 for -208 and 4 for
     * anything else. For -204 with the image service and the flag set, states -28 and -30 delete
     * any scaled copy and return without uploading; other states move to -29 first.
     */
    public final void uploadFile(String fileUrl, boolean isOriginalUrl) {
        int type = 4;
        if (messageType == -204) {
            if (AppData.hasImageService && isOriginalUrl) {
                if (state == -28 || state == -30) {
                    if (scaledPath.length() > 0) {
                        ChatHistory.deleteFile(scaledPath);
                        scaledPath = "";
                    }
                    // After a cancel (-30) the thread waits one second, then shows -27 and drops
                    // the scaler reference.
                    if (state == -30) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        setState(-27);
                        imageScaler = null;
                        if (listener != null) {
                            listener.onTick(3, msgId, 0);
                            listener.onFinished();
                        }
                    }
                    return;
                }
                setState(-29);
                imageScaler = null;
                if (listener != null) {
                    listener.onTick(3, msgId, 0);
                    listener.onFinished();
                }
            }
            type = 1;
        } else if (messageType == -205) {
            type = 2;
        } else if (messageType == -209) {
            type = 3;
        } else if (messageType == -208) {
            type = 5;
        }
        uploader = new Uploader((byte)type, fileUrl, toId, transferListener);
        uploader.start();
    }

    /**
     * Starts a download unless one is already held, in which case only the completion listener is
     * notified. An empty path or an invalid session ends at -16; the session failure leaves
     * downloader null, so the method can be called again. The file is saved as the chosen
     * directory plus the current millisecond time plus the source extension.
     */
    public final void downloadFile() {
        if (downloader != null) {
            if (completionListener != null) {
                completionListener.onEvent(this);
            }
            return;
        }
        if (filePath.equals("")) {
            setState(-16);
            resetCounters();
            if (listener != null) {
                listener.onTick(2, msgId, 0);
                listener.onFinished();
            }
            if (completionListener != null) {
                completionListener.onEvent(this);
            }
            return;
        }

        int pos = -1;
        if (messageType == -205 && filePath != null && !filePath.equals("")) {
            // Keeps the path up to and including "amr" and drops the "?" and the query, so
            // ".../a.amr?x=1" becomes ".../a.amr".
            if ((pos = filePath.indexOf("amr?")) != -1) {
                filePath = filePath.substring(0, pos + "amr?".length() - 1);
            }
        }

        String sessionKey = "";
        // A session key is fetched only for URLs matched by this FileUtils check; other downloads
        // send an empty encoded key.
        if (FileUtils.isZingUrl(filePath)) {
            try {
                sessionKey = Session.getInstance().getSessionKey();
            } catch (InvalidSessionException ex) {
                setState(-16);
                if (listener != null) {
                    listener.onTick(2, msgId, 0);
                    listener.onFinished();
                }
                return;
            }
        }
        int priority = 100;
        // Type -208 downloads are queued at priority 240 instead of the default 100.
        if (messageType == -208) {
            priority = 240;
        }

        // Directory by type: -205 uses audioDir, -209 and -208 use drawDir, and -204 and every
        // other type use imageDir.
        String dir = AppData.imageDir;
        if (messageType == -205) {
            dir = AppData.audioDir;
        } else if (messageType == -204) {
            dir = AppData.imageDir;
        } else if (messageType == -209 || messageType == -208) {
            dir = AppData.drawDir;
        }

        StringBuffer fileData = new StringBuffer(dir);
        fileData.append(System.currentTimeMillis());
        String ext = filePath.substring(filePath.lastIndexOf('.'));
        fileData.append(ext);
        String fileName = fileData.toString();
        setState(-14);
        if (listener != null) {
            listener.onTick(2, msgId, 0);
            listener.onFinished();
        }
        String requestType = new StringBuffer("?session_key=").append(UrlEncoder.encode(sessionKey)).toString();
        downloader = new DownloadManager();
        int id = 101;
        downloader.enqueue(filePath, requestType, id, priority, fileName, new DownloadListener(this));
    }

    private void resetCounters() {
        pending = 0;
        retryCount = 0;
    }

    /**
     * Behaviour depends on what is running. With an uploader, the upload is cancelled and the
     * state set to -30 unless the flag is false and the type is -208 or -209. Without one, state
     * -29 becomes -28 or -27 and state -33 becomes -28 or -30 with the scaler stopped. In any
     * other state only the flag is stored.
     */
    public final void setCancelled(boolean isCanceled) {
        cancelled = isCanceled;
        if (uploader != null) {
            // For -208 and -209, only an explicit cancel stops the upload; a false flag leaves it
            // running.
            if (isCanceled || messageType != -208 && messageType != -209) {
                setState(-30);
                uploader.cancel();
                progress = 0;
                if (listener != null) {
                    listener.onTick(3, msgId, 0);
                    listener.onFinished();
                }
                System.gc();
            } else {
                return;
            }
        } else if (state == -29) {
            // Types -208 and -209 and explicit cancels end as -28; other types go back to -27.
            if (messageType == -208 || messageType == -209 || cancelled == true) {
                setState(-28);
            } else {
                setState(-27);
            }
            resetCounters();
            progress = 0;
            if (listener != null) {
                listener.onTick(3, msgId, 0);
                listener.onFinished();
            }
            if (completionListener != null) {
                completionListener.onEvent(this);
            }
        } else if (state == -33) {
            if (cancelled == true) {
                setState(-28);
            } else {
                setState(-30);
            }
            if (imageScaler != null) {
                imageScaler.cancel();
                String outUrl = imageScaler.getOutputUri();
                boolean result = false;
                result = imageScaler.isSuccess();
                imageScaler = null;
                // The scaler's output file is deleted only when scaling had succeeded and produced
                // a non-empty path.
                if (result && outUrl != null && outUrl.length() > 0) {
                    ChatHistory.deleteFile(outUrl);
                }
            }
            resetCounters();
            progress = 0;
            if (listener != null) {
                listener.onTick(3, msgId, 0);
                listener.onFinished();
            }
            if (completionListener != null) {
                completionListener.onEvent(this);
            }
        }
    }

    /**
     * A running download is stopped and set to -30 except for types -209 and -208, which ignore
     * the call. Without a downloader, a message still at -14 is returned to -12 and the completion
     * listener is notified.
     */
    public final void cancelDownload() {
        if (downloader != null) {
            if (messageType != -209 && messageType != -208) {
                setState(-30);
                downloader.stop();
                progress = 0;
                if (listener != null) {
                    listener.onTick(2, msgId, 0);
                    listener.onFinished();
                }
                System.gc();
            } else {
                return;
            }
        } else if (state == -14) {
            setState(-12);
            progress = 0;
            if (listener != null) {
                listener.onTick(2, msgId, 0);
                listener.onFinished();
            }
            if (completionListener != null) {
                completionListener.onEvent(this);
            }
        }
    }

    /**
     * Acts only while status is -101, which the playback listeners change through setStatus. The
     * shared AudioPlayer is released before a new InitThread starts, and a missing file shows an
     * error alert instead.
     */
    public final void startPlayback() {
        if (status == -101) {
            AudioPlayer.release();

            if (!FileUtils.fileExists(filePath)) {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(99), AlertType.ERROR, new ErrorResetListener(this));
                return;
            }
            new InitThread(this).start();
        }
    }

    /**
     * Besides closing this message's recorder, it clears the whole shared DownloadQueue, not only
     * this message's entries.
     */
    public final void release() {
        if (recorder != null) {
            AudioPlayer.release();
            recorder.close();
            recorder = null;
        }
        DownloadQueue.getInstance().clear();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final DifficultyLevel getGameRef() {
        return gameRef;
    }

    public final void setGameRef(DifficultyLevel gameRef) {
        this.gameRef = gameRef;
    }


    public final boolean isThumbLoading() {
        return thumbLoading;
    }

    /**
     * Starts scaling a thumbnail into scaledDir, named by the local-time milliseconds plus the
     * lowercased path with its extension replaced. The message itself is the scaler's listener, so
     * the result arrives through the PresenceListener callbacks. Null or empty paths do nothing.
     */
    public final void createThumb(String thumbPath) {
        if (thumbPath != null && thumbPath.length() != 0) {
            String name = ChatHistory.replaceExtension(thumbPath, "");
            name = name.toLowerCase();
            long timestamp = TimeFormat.toLocalMillis(System.currentTimeMillis());
            StringBuffer tmp = new StringBuffer(AppData.scaledDir);
            tmp.append(String.valueOf(timestamp)).append(name);
            String outputUrl = tmp.toString();
            String inputUrl = "";
            if (thumbPath.startsWith("file:///")) {
                inputUrl = thumbPath.substring(8);
            } else {
                inputUrl = thumbPath;
            }
            ScaleRequest scaler = new ScaleRequest(inputUrl, outputUrl, 5, 75, 80, this);
            scaler.start();
        }
    }

    /**
     * On completion, the thumbnail path is set to "private:/" plus the base name of the scaler's
     * output and loading is cleared; the listener is ticked with id 0 rather than msgId.
     */
    public final void onAttach(ProtocolClient client) {
        if (client instanceof ScaleRequest) {
            ScaleRequest scaler = (ScaleRequest)client;
            String outputUrl = ChatHistory.baseName(scaler.getOutputUri(), true);
            thumbPath = new StringBuffer("private:/").append(outputUrl).toString();
            thumbLoading = false;
            if (listener != null) {
                listener.onTick(3, 0, 0);
            }
        }
    }

    /**
     * Marks the thumbnail as loading so the view can show a placeholder until onAttach arrives.
     */
    public final void onDetach(ProtocolClient client) {
        if (client instanceof ScaleRequest) {
            thumbLoading = true;
            if (listener != null) {
                listener.onTick(3, 0, 0);
            }
        }
    }

    /**
     * Same as onDetach: a refresh from the scaler keeps the thumbnail in the loading state and
     * ticks the listener.
     */
    public final void onRefresh(ProtocolClient client) {
        if (client instanceof ScaleRequest) {
            thumbLoading = true;
            if (listener != null) {
                listener.onTick(3, 0, 0);
            }
        }
    }

    // Accessors of the fields the message's player, upload and download listeners use.

    static AudioPlayer getRecorder(ChatMessage m) {
        return m.recorder;
    }

    static void setRecorder(ChatMessage m, AudioPlayer recorder) {
        m.recorder = recorder;
    }

    static long getDuration(ChatMessage m) {
        return m.duration;
    }

    static void setDuration(ChatMessage m, long duration) {
        m.duration = duration;
    }

    static void setDurationText(ChatMessage m, String text) {
        m.durationText = text;
    }

    static MediaPlayerListener getSessionProvider(ChatMessage m) {
        return m.sessionProvider;
    }

    static CompletionListener getChatHandler(ChatMessage m) {
        return m.chatHandler;
    }

    static EventHandler getCompletionListener(ChatMessage m) {
        return m.completionListener;
    }

    /**
     * startPlayback only proceeds while this value is -101, so listeners must set it back to allow
     * another playback.
     */
    static void setStatus(ChatMessage m, int status) {
        m.status = status;
    }

    static int getRetryCount(ChatMessage m) {
        return m.retryCount;
    }

    static boolean isCancelled(ChatMessage m) {
        return m.cancelled;
    }

    static String getScaledPath(ChatMessage m) {
        return m.scaledPath;
    }

    /**
     * A non-empty value makes the next sendFile upload this copy without scaling again.
     */
    static void setScaledPath(ChatMessage m, String path) {
        m.scaledPath = path;
    }

    /**
     * Listeners pass null here once a download ends, which lets downloadFile start a new download.
     */
    static void clearDownloader(ChatMessage m, DownloadManager downloader) {
        m.downloader = downloader;
    }

    /**
     * Assigns the given count directly; hasPending reports true only for values above 0.
     */
    static void clearPending(ChatMessage m, int pending) {
        m.pending = pending;
    }

    /**
     * Lets listeners zero both pending and retryCount, for example after a transfer finishes.
     */
    static void resetCounts(ChatMessage m) {
        m.resetCounters();
    }
}
