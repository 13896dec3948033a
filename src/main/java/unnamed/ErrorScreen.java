/*
 * Message tile that shows a chat message's status in a single BubbleItem with a fixed 55 by 89
 * size. handleKey reads the message's state and fills the bubble's icon, text, state code and
 * title; updateLayout places the inherited screen South and the bubble Center. The retry image is
 * loaded once and read by other classes through getRetryImage.
 */
package unnamed;

public final class ErrorScreen extends MessageTile {
    private BubbleItem panel = null;
    private Size size = new Size(55, 89);
    private Bitmap retryImage;
    private Bitmap okImage;

    public final void updateLayout(int style) {
        panel.getStyle().setAlignment(1);
        panel.getStyle().setPadding(7 + 1, 1 + 1, 0, 9 + 1);
        add("South", screen);
        add("Center", panel);
    }

    public final Size getSize() {
        return size;
    }

    public final int getFixedWidth() {
        return size.getWidth();
    }

    public final int getHeight() {
        return size.getHeight();
    }

    public ErrorScreen() {
        setLayout(new BorderLayout());
        panel = new BubbleItem(this);
        okImage = IconRegistry.loadIcon("96");
        retryImage = IconRegistry.loadIcon("110");
    }

    /**
     * Every call sets the OK image, a relative-time title and the selection flag, which is true
     * only for state -31. States -24, -17 and -31 show the duration, padded with a space on each
     * side, when status is -100 and a fixed string otherwise; they enable the icon instead of
     * calling updateText. State -30 keeps the bubble's previous state code.
     */
    public final void handleKey(ChatMessage message, int count) {
        int depth = message.getState();
        panel.setImage(okImage);
        if (depth == -12) {
            panel.setIcon((Bitmap) null);
            panel.setText(Strings.get(74));
            panel.setState(-4);
            panel.updateText();
        } else if (depth == -14) {
            panel.setIcon(IconRegistry.getIcon("30"));
            panel.setState(-1);
            panel.setText(Strings.get(212));
            panel.setPercent(message.getProgress());
            panel.updateText();
        } else if (depth == -16) {
            panel.setIcon(IconRegistry.getIcon("6"));
            panel.setState(-5);
            if (message.getErrorCode() == -201) {
                panel.setText(Strings.get(100));
            } else {
                panel.setText(Strings.get(254));
            }
            panel.updateText();
        } else if (depth == -24 || depth == -17 || depth == -31) {
            panel.setIcon((Bitmap) null);
            int duration = message.getStatus();
            if ((duration == -100)) {
                panel.setText(" " + message.getDurationText() + " ");
                panel.setState(-2);
            } else {
                panel.setText(Strings.get(193));
                panel.setState(-3);
            }
            panel.enableIcon(true);
        } else if (depth == -30) {
            panel.setIcon((Bitmap) null);
            panel.setText(Strings.get(35));
            panel.updateText();
        } else {
            panel.setIcon(IconRegistry.getIcon("6"));
            panel.setState(-5);
            if (message.getErrorCode() == -201) {
                // Unknown states prefix the text with the state number, so state -7 gives "-7"
                // followed by the string.
                panel.setText(depth + Strings.get(100));
            } else {
                panel.setText(depth + Strings.get(255));
            }
            panel.updateText();
        }
        panel.setTitle(TimeFormat.formatRelativeTime(message.getTimestamp()));
        panel.setSelected(depth == -31);
        panel.getPreferredWidth();
    }
    static Bitmap getRetryImage(ErrorScreen container) {
        return container.retryImage;
    }
}
