/*
 * Chooses, for each ChatMessage in a list, the widget that displays it, a Size for it and a border
 * widget, all keyed on the message type. Each widget is built once in the constructor and reused.
 * createView rebinds the chosen panel to the current event, message and index through applyStyle
 * and returns that same object, so a later call of the same kind rebinds and returns it again. In
 * each pair of panels, the one configured with mode 3 serves the user's own messages (isSelf) and
 * the one with mode 1 serves others.
 */
package unnamed;

public final class TileStyleResolver implements ViewFactory {

    /**
     * enabled is passed to every panel pair but not to the two FooterBar views or the canvas view.
     */
    public TileStyleResolver(boolean enabled) {
        this.hiddenStyle = new FooterBar(-2);
        this.visibleStyle = new FooterBar(-1);
        this.normalTextStyle = new ChatPanel();
        this.normalTextStyle.setEnabled(enabled);
        this.normalTextStyle.setDisplayMode(1);
        this.boldTextStyle = new ChatPanel();
        this.boldTextStyle.setEnabled(enabled);
        this.boldTextStyle.setDisplayMode(3);
        this.normalBorder = new ImagePanel();
        this.normalBorder.arrangeLayout(1);
        this.boldBorder = new ImagePanel();
        this.boldBorder.arrangeLayout(3);
        this.normalLine = new ErrorScreen();
        this.normalLine.updateLayout(1);
        this.accentLine = new ErrorScreen();
        this.accentLine.updateLayout(3);
        this.warningStyle = new LoginScreen();
        this.warningStyle.initLayout(3);
        this.warningBorder = new LoginScreen();
        this.warningBorder.initLayout(1);
        this.normalFill = new ChatRoomPanel();
        this.normalFill.updateLayout(3);
        this.plainFill = new ChatRoomPanel();
        this.plainFill.updateLayout(1);
        this.normalBorder.setEnabled(enabled);
        this.boldBorder.setEnabled(enabled);
        this.normalLine.setEnabled(enabled);
        this.accentLine.setEnabled(enabled);
        this.warningStyle.setEnabled(enabled);
        this.warningBorder.setEnabled(enabled);
        this.normalFill.setEnabled(enabled);
        this.plainFill.setEnabled(enabled);
        this.canvasStyle = new TextItem();
        // The canvas view is fully opaque and is the fallback for null items, types -210 and -207,
        // and unknown types.
        this.canvasStyle.getStyle().setAlpha(255);
        this.canvasStyle.getStyle().setColor(7372177);
    }

    public final Size resolveColor(CommandEvent event, Object item,
            int index) {
        // The result is a Size. Text types -203 and -206 bind the matching text panel and size it
        // to the message, other known types return fixed sizes, and every other type gets
        // defaultColor; null and non-ChatMessage items give null.
        if (item == null)
            return null;
        if (!(item instanceof ChatMessage))
            return null;
        ChatMessage messageInfo = (ChatMessage) item;
        switch (messageInfo.getMessageType()) {
        case -203:
        case -206:
            // Sizing the text types rebinds the shared text panel to this message as a side
            // effect.
            if (messageInfo.isSelf())
                return ((ChatPanel) applyStyle(event,
                        messageInfo, index, this.boldTextStyle))
                        .computeSize(messageInfo);
            return ((ChatPanel) applyStyle(event, messageInfo,
                    index, this.normalTextStyle)).computeSize(messageInfo);
        case -204:
            return this.highlightColor;
        case -205:
            return this.mutedColor;
        case -208:
            return this.alertColor;
        case -209:
            return this.successColor;
        case -212:
        case -211:
            return this.disabledColor;
        case -210:
        case -207:
        default:
            return this.defaultColor;
        }
    }

    public final Widget resolveBorder(Object item) {
        if (item == null)
            return null;
        if (!(item instanceof ChatMessage))
            return null;
        ChatMessage messageInfo = (ChatMessage) item;
        // For each type the border is the panel used for own messages, except -205 and -209, which
        // give the panels used for others' messages. -211 and -212 both give hiddenStyle, and
        // -210, -207 and unknown types fall through to null.
        switch (messageInfo.getMessageType()) {
        case -203:
        case -206:
            return this.boldTextStyle;
        case -204:
            return this.boldBorder;
        case -205:
            return this.normalLine;
        case -208:
            return this.warningStyle;
        case -209:
            return this.plainFill;
        case -212:
        case -211:
            return this.hiddenStyle;
        case -210:
        case -207:
        }
        return null;
    }

    public final Widget createView(CommandEvent event,
            Object item, int index, boolean selected) {
        // Any non-null item is cast to ChatMessage without a check, so other item types throw
        // ClassCastException here, unlike in resolveColor and resolveBorder; a null item gets the
        // canvas view.
        if (item != null) {
            ChatMessage messageInfo = (ChatMessage) item;
            switch (messageInfo.getMessageType()) {
            case -203:
            case -206:
                if (messageInfo.isSelf())
                    return applyStyle(event, messageInfo, index,
                            this.boldTextStyle);
                return applyStyle(event, messageInfo, index,
                        this.normalTextStyle);
            case -204:
                if (messageInfo.isSelf())
                    return applyStyle(event, messageInfo, index,
                            this.boldBorder);
                return applyStyle(event, messageInfo, index,
                        this.normalBorder);
            case -205:
                if (messageInfo.isSelf())
                    return applyStyle(event, messageInfo, index,
                            this.accentLine);
                return applyStyle(event, messageInfo, index,
                        this.normalLine);
            case -208:
                // A -208 message without a game reference breaks out of the switch and gets the
                // canvas view.
                if (messageInfo.getGameRef() != null) {
                    if (messageInfo.isSelf())
                        return applyStyle(event, messageInfo,
                                index, this.warningStyle);
                    return applyStyle(event, messageInfo, index,
                            this.warningBorder);
                }
                break;
            case -209:
                if (messageInfo.isSelf())
                    return applyStyle(event, messageInfo, index,
                            this.normalFill);
                return applyStyle(event, messageInfo, index,
                        this.plainFill);
            case -212:
                // The two footer views are shared too, and their label is overwritten with the
                // sender name on every call.
                this.visibleStyle.setLabel(messageInfo.getSenderName());
                return this.visibleStyle;
            case -211:
                this.hiddenStyle.setLabel(messageInfo.getSenderName());
                return this.hiddenStyle;
            case -210:
            case -207:
            default:
                return this.canvasStyle;
            }
        }
        return this.canvasStyle;
    }

    // Binds the event and message to the given panel and returns it
    private MessageTile applyStyle(
            CommandEvent event, ChatMessage message,
            int index, MessageTile panel) {
        panel.onEvent(event);
        panel.handleKey(message, index);
        return panel;
    }

    public final void setCustomStyle(Widget style) {
        this.customStyle = style;
    }

    public final Widget createDefaultView() {
        return this.canvasStyle;
    }

    private ChatPanel normalTextStyle = null;

    private ChatPanel boldTextStyle = null;

    private ImagePanel normalBorder = null;

    private ImagePanel boldBorder = null;

    private ErrorScreen normalLine = null;

    private ErrorScreen accentLine = null;

    private ChatRoomPanel normalFill = null;

    private ChatRoomPanel plainFill = null;

    private LoginScreen warningStyle = null;

    private LoginScreen warningBorder = null;

    private FooterBar hiddenStyle = null;

    private FooterBar visibleStyle = null;

    private TextItem canvasStyle = null;

    private Widget customStyle;

    /**
     * The widths of the default and disabled sizes read AppData.screenWidth once, at construction.
     * Later changes to it are not picked up.
     */
    private Size defaultColor = new Size(
            AppData.screenWidth, 5);

    /**
     * Fixed per-type sizes are returned as these shared instances, not as copies.
     */
    private Size highlightColor = new Size(56, 70);

    private Size mutedColor = new Size(55, 89);

    private Size alertColor = new Size(250, 98);

    private Size successColor = new Size(136, 190);

    private Size disabledColor = new Size(
            AppData.screenWidth, 34);
}
