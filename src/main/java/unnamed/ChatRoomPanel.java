/*
 * A dialog of two items: a header label at the top and a chat area in the middle. updateLayout
 * aligns them to one side and adds them to the layout. handleKey fills them from a ChatMessage: a
 * thumbnail taken from the cache or downloaded, a status icon and text chosen by the message
 * state, and a relative time label. onEvent stores the CommandEvent that handleKey reads its
 * selection from. When a download finishes, onImageLoaded refreshes that event's layout.
 */
package unnamed;

public final class ChatRoomPanel extends Dialog implements ImageCallback {
    private BlankItem chatArea;
    private LabelItem header;
    private Bitmap avatarIcon;
    private Bitmap fallbackIcon;
    private Size preferredSize2;
    private Size thumbnailSize;
    private CommandEvent resultListener;

    public ChatRoomPanel() {
        // Preferred size is 136x190. getPreferredSize, getPreferredHeight and getHeight all report
        // it, so both height getters return 190.
        preferredSize2 = new Size(136, 190);
        // Thumbnail bounds are 120x120. The width feeds cache lookups and scaling, and the height
        // is passed as the literal 120 elsewhere.
        thumbnailSize = new Size(120, 120);
        header = new LabelItem(this);
        chatArea = new BlankItem(this);
        avatarIcon = IconRegistry.getIcon("97");
    }

    public final Size getPreferredSize() {
        return preferredSize2;
    }

    public final int getPreferredHeight() {
        return preferredSize2.getHeight();
    }

    public final int getHeight() {
        return preferredSize2.getHeight();
    }
     
    /**
     * 1 left-aligns both items with padding 8, 2, 0, 10. 3 right-aligns them with padding 10, 4,
     * 10, 0. Any other value leaves the styles as they are, but images are still set and the items
     * still added.
     */
    public final void updateLayout(int horizontalPadding) {
        if (horizontalPadding == 1) {
            chatArea.getStyle().setAlignment(Style.LEFT);
            chatArea.getStyle().setPadding(8, 2, 0, 10);
            header.getStyle().setAlignment(Style.LEFT);
            header.getStyle().setPadding(8, 2, 0, 10);
        } else if (horizontalPadding == 3) {
            this.chatArea.getStyle().setAlignment(Style.RIGHT);
            this.chatArea.getStyle().setPadding(10, 4, 10, 0);
            this.header.getStyle().setAlignment(Style.RIGHT);
            this.header.getStyle().setPadding(10, 4, 10, 0);
        }
        
        this.header.setImage(avatarIcon);
        // fallbackIcon is first assigned here. handleKey shows it whenever no thumbnail is
        // available.
        fallbackIcon = IconRegistry.getIcon("99");
        this.chatArea.setImage(fallbackIcon);
        this.header.setText(null);
        add("North", this.header);
        add("South", this.screen);
        add("Center", this.chatArea);
    }

    public final void setTitle(String text) {
        chatArea.setText(text);
    }

    public final void setLeftImage(Bitmap image) {
        this.chatArea.setImage(image);
    }

    public final void setRightImage(Bitmap image) {
        this.header.setIcon(image);
    }

    public final void refresh() {}

    public final void setSubtitle(String text) {}
    
    public final void onImageLoaded(String url, Bitmap decoded) {
        // Refreshes only when the bitmap decoded, a listener is registered and the cache now
        // answers for this url at 120x120, so the next handleKey can read it from the cache.
        if (decoded != null && this.resultListener != null && ImageDownloader.getInstance().getCachedImage(url, this.thumbnailSize.getWidth(), 120) != null) {
            this.resultListener.refreshLayout();
        }
    }
    
    public final void onImageFailed(String url) {}

    public final void onEvent(CommandEvent resultListener) {
        this.resultListener = resultListener;
    }

    public final void handleKey(ChatMessage message, int index) {
        String remoteUrl = message.getThumbPath();
        // directory starts empty. With a valid session it becomes "?session_key=" plus the
        // URL-encoded key, and it is passed to loadImage beside the url.
        String directory = "";

        if (!remoteUrl.equals("")) {
            try {
                String key = Session.getInstance().getSessionKey();
                directory = new StringBuffer().append(directory).append("?session_key=").append(UrlEncoder.encode(key)).toString();
            } catch (InvalidSessionException ise) {
                // Without a valid session the remote url is blanked, so no thumbnail is fetched
                // for another user's message.
                remoteUrl = "";
            }
        }

        // Own messages always use the local file path, whatever the session lookup gave.
        if (message.isSelf()) remoteUrl = message.getFilePath();
        Bitmap thumb;

        // A checked index triggers one download and is unchecked, so later calls read the cache
        // only. resultListener must be set before this runs. The loader downloads no local file,
        // so an own message's file is read into the cache here.
        if (resultListener.getContent() instanceof SelectionModel && ((SelectionModel)resultListener.getContent()).isChecked(index)) {
            ((SelectionModel)resultListener.getContent()).setChecked(index, false);
            if (message.isSelf()) ImageCache.fetch(ImageCache.getInstance(), remoteUrl, 0);
            thumb = ImageDownloader.getInstance().loadImage(remoteUrl, directory, this.thumbnailSize.getWidth(), 120, AppData.cacheDir, this);
        } else thumb = ImageDownloader.getInstance().getCachedImage(remoteUrl, this.thumbnailSize.getWidth(), 120);

        // A found thumbnail is scaled to 120x120 before it is shown.
        if (thumb != null) this.setLeftImage(thumb.scale(this.thumbnailSize.getWidth(), this.thumbnailSize.getHeight()));
        else this.setLeftImage(this.fallbackIcon);

        if (!message.isSelf()) {
            this.header.setText("");
            this.setRightImage(null);
        } else {
            int state = message.getState();
            // States -29, -13, -11 and -27 show icon "30" with empty text. -28, -15 and -16 show
            // error string 100 when the error code is -201, else string 255, with icon "6". -17
            // and -24 show no icon. Any other state shows icon "6" with empty text.
            if (state != -29 && state != -13 && state != -11 && state != -27) {
                if (state == -28 || state == -15 || state == -16) {
                    int errorCode = message.getErrorCode();
                    if (errorCode == -201) this.header.setText(Strings.get(100));
                    else this.header.setText(Strings.get(255));

                    this.setRightImage(IconRegistry.getIcon("6"));
                } else if (state != -17 && state != -24) {
                    this.header.setText("");
                    this.setRightImage(IconRegistry.getIcon("6"));
                } else {
                    this.header.setText("");
                    this.setRightImage(null);
                }
            } else {
                this.setRightImage(IconRegistry.getIcon("30"));
                this.header.setText("");
            }

            if (message.isSelf()) {
                // The up arrow appears only for state -17 and the down arrow only for -24. Every
                // other state clears both.
                this.header.setShowUpArrow(state == -17);
                this.header.setShowDownArrow(state == -24);
            }
        }

        // The width is computed after the time label is set, so it covers the new text.
        this.header.setLabel(TimeFormat.formatRelativeTime(message.getTimestamp()));
        this.header.computeWidth();
    }
}
