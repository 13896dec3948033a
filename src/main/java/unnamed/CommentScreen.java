/*
 * Shows one photo's comment thread with three buttons, and talks to the server through request
 * objects that report back to onSuccess, onRequestError and onFailure. Construction reads the
 * photo and friend from the bundle and builds the layout. The first onResume sends an info
 * request, whose answer sets the like state and counts, loads the thumbnail and, when there are
 * comments, sends a second request for the last page of them. The busy flag is set by the like and
 * send commands and cleared by the response callbacks, so a second command does not start while
 * one is in flight. Avatar and thumbnail loading share the loadingThumb and pendingThumb flags so
 * the thumbnail waits for the avatar.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.Launcher;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class CommentScreen extends BaseForm
        implements CommandListener2, ResponseHandler {
    /**
     * These ids are what handleEvent matches on: -104 goes back even while busy, 100 toggles the
     * like and 101 opens the send dialog.
     */
    private AppException backCommand = new AppException("", -104);
    private AppException likeCommand = new AppException("", 100);
    private AppException shareCommand = new AppException("", 101);
    /**
     * resetSessionItems puts this same instance into the session twice.
     */
    private AppException emptyItem = new AppException("");
    /**
     * Null when the bundle has no FRIEND; then avatarHeader stays null, onResume loads no avatar
     * and the like command sends no vote.
     */
    private SessionBase friend = null;
    private String imageUrl = null;
    private String thumbUrl = null;
    /**
     * -1 until the bundle supplies IMAGEID; it goes unchanged into the info, comments and vote
     * requests.
     */
    private long imageId = -1L;
    /**
     * Replaced by the album id from the info response, so a vote sent after that response uses the
     * server's value rather than the bundle's.
     */
    private long albumId = -1L;
    private String time = "";
    private SummaryItemRenderer imagePanel;
    private HintedList commentList;
    private CommentModel commentModel;
    private ContactListItem avatarHeader;
    /**
     * Set from the info response and flipped after each successful vote; it picks the icon shown
     * and whether the next vote is a like or an unlike.
     */
    private boolean liked = false;
    /**
     * The server's count from the info response, used only to choose which page to fetch; unlike
     * commentCount it is not raised when a comment is posted.
     */
    private int commentTotal = 0;
    /**
     * Set at the end of construction so the info request goes out once, on the first onResume() call, not
     * on every later one.
     */
    private boolean loadPending = false;
    /**
     * Holds the AppData.nextId() value of the latest info or comments request; clearRequestId
     * resets it to -1.
     */
    private int requestId = -1;
    private DownloadManager httpRequest;
    private ActionButton2 backButton;
    private ActionButton2 shareButton;
    private ActionButton2 likeButton;
    private TextLabelPanel commentRenderer;
    /**
     * Checked by handleEvent; set by the like and send commands and cleared by onSuccess,
     * onFailure and onRequestError.
     */
    boolean busy = false;
    Panel bottomPanel;
    /**
     * Seeded from the info response and moved by one after each successful vote; commentCount is
     * seeded the same way and raised for each posted comment.
     */
    int likeCount = 0;
    int commentCount = 0;
    /**
     * True from the start of loadImage until the avatar bitmap is in hand; a thumbnail asked for
     * meanwhile only sets pendingThumb, and loadImage then runs loadThumbnail.
     */
    boolean loadingThumb = false;
    boolean pendingThumb = false;
    /**
     * Attached to the alert shown when a comments or info request fails.
     */
    private ProgressListener callback = new ClearListListener(this);

    /**
     * Each bundle key is optional and a missing one leaves the field at its default; IMAGEID and
     * ALBUMID must hold Long values and TIME and the URL keys Strings, or the cast throws
     * ClassCastException.
     */
    public CommentScreen(Bundle bundle) {
        super("Bình luận");

        {
            TaskQueue.getInstance().setTitle("Bình luận");
            AppSession session = AppSession.getInstance();
            session.clearCommands();

            // Kiem tra doi tuong du vao -> friend, imageId, thubnail
            if (bundle != null) {
                if (bundle.get("FRIEND") != null) {
                    friend = (SessionBase) bundle.get("FRIEND");
                }

                if (bundle.get("IMAGEID") != null) {
                    imageId = ((Long) bundle.get("IMAGEID")).longValue();
                }

                if (bundle.get("TIME") != null) {
                    time = (String) bundle.get("TIME");
                }

                if (bundle.get("IMAGEURL") != null) {
                    imageUrl = (String) bundle.get("IMAGEURL");
                }

                if (bundle.get("IMAGEURL_THUMB") != null) {
                    thumbUrl = (String) bundle.get("IMAGEURL_THUMB");
                }

                if (bundle.get("ALBUMID") != null) {
                    albumId = ((Long) bundle.get("ALBUMID")).longValue();
                }
            }

            setLayout(new BorderLayout());
            setScrollable(false);

            Panel headerPanel = new Panel(new BoxLayout(2));
            commentModel = new CommentModel();
            commentList = new HintedList();
            commentList.resetSelection();
            commentList.createItemView(commentModel);
            commentList.setCircular(true);
            commentList.setLooping(false);
            commentList.setAutoHide(true);
            commentList.setDraggable(false);
            commentList.setBarVisible(false);
            imagePanel = new SummaryItemRenderer(this);
            imagePanel.getStyle().setPadding(5, 5, 5, 5);

            avatarHeader = friend == null
                    ? null
                    : new ContactListItem(this, friend);
            headerPanel.add(avatarHeader);
            Widget titleWidget = Components.createHeader("  Bình luận");
            add("North", headerPanel);

            // Only this middle panel scrolls, and only vertically, so the header and the button
            // bar stay in place.
            Panel contentPanel = new Panel(new BorderLayout());
            contentPanel.setScrollable(true);
            contentPanel.setScrollableY(true);
            contentPanel.setScrollableX(false);
            Panel titleRow = new Panel(new BoxLayout(2));
            titleRow.add(imagePanel);
            titleRow.add(titleWidget);
            contentPanel.add("North", titleRow);
            contentPanel.add("Center", commentList);
            add("Center", contentPanel);
            bottomPanel = new Panel(new BorderLayout());
            bottomPanel.getStyle().setBackgroundType((byte) 6);
            bottomPanel.getStyle().setBgColor(5002337);
            bottomPanel.getStyle().setBorderColor(2370098);
            bottomPanel.setPreferredSize(new Size(45, 45));

            // slotWidth is the larger half of width. For example, screenWidth 240 gives width 230,
            // slotWidth 230 - 115 = 115, and 57 on each button side. An odd width of 231 gives
            // 116.
            int width = AppData.screenWidth - 10;
            int slotWidth = width - (width / 2);

            backButton = new BackButton(this, backCommand);
            Components.setFont(backButton, IconRegistry.titleFont);
            styleButton(backButton);
            backButton.setImage(IconRegistry.loadIcon("62"));
            shareButton = new ShareButton(this, shareCommand);
            Components.setFont(shareButton, IconRegistry.titleFont);
            styleButton(shareButton);
            shareButton.setImage(IconRegistry.loadIcon("131"));
            likeButton = new LikeButton(this, likeCommand);
            Components.setFont(likeButton, IconRegistry.titleFont);
            styleButton(likeButton);
            likeButton.setImage(IconRegistry.loadIcon("129"));

            backButton.setPreferredSize(new Size(45, 35));
            shareButton.setPreferredSize(new Size(45, 45));
            likeButton.setPreferredSize(new Size(45, 45));
            // Back and share each get half a slot as width; like gets no explicit width and sits
            // in the grid beside share.
            backButton.setPreferredWidth(slotWidth / 2);
            backButton.setMinWidth(slotWidth / 2);
            shareButton.setPreferredWidth(slotWidth / 2);
            shareButton.setMinWidth(slotWidth / 2);
            Panel buttonRow = new Panel(new GridLayout(1, 2));
            buttonRow.add(likeButton);
            buttonRow.add(shareButton);
            bottomPanel.add("Center", buttonRow);
            bottomPanel.add("East", backButton);
            add("South", bottomPanel);

            getStyle().setBackground(3094848);

            // Session commands are replaced only after the layout is built.
            resetSessionItems();

            setCommandListener(this);
            loadPending = true;
        }
    }

    public final void scrollToLastComment() {
        // With an empty model this passes -1.
        commentList.setSelectedIndex(commentList.getModel().size() - 1);
    }

    /**
     * The session is cleared with clearCommands() before the two placeholder items are handed to it, so only
     * those two remain.
     */
    final void resetSessionItems() {
        AppSession session = AppSession.getInstance();
        session.clearCommands();

        Vector vector = new Vector();
        vector.addElement(this.emptyItem);
        vector.addElement(this.emptyItem);

        setCommandListener(this);
        session = AppSession.getInstance();
        session.setCommands(vector);
    }

    /**
     * CommentRefreshTask is queued on TaskQueue and runs later, not inside this call.
     */
    protected final void onShow() {
        super.onShow();
        TaskQueue.getInstance().post(new CommentRefreshTask(this));
    }

    protected final void onResume() {
        super.onResume();
        // The loading text stays until setComments replaces the list content. The info request
        // carries the current user id, imageId and 75, and its answer arrives in onSuccess, which
        // picks the page of comments to ask for next.
        if (loadPending) {
            loadPending = false;
            commentList.setLoadingText(Strings.get(145));
            if (friend != null) {
                loadImage(AppData.getTalkImage(friend.getId()));
            }

            CommentInfoResponse request =
                    new CommentInfoResponse(AppData.currentUserId,
                            imageId,
                            75,
                            this);
            requestId = AppData.nextId();
            request.setRequestId(requestId);
            request.startCooldown(2);
            ApiRequestQueue.getInstance().enqueue(request);
        }
    }

    /**
     * Both icon setters repaint only the like button.
     */
    private void showLikedIcon() {
        likeButton.setImage(IconRegistry.loadIcon("129"));
        likeButton.repaint();
        setCommandListener(this);
    }

    private void showUnlikedIcon() {
        likeButton.setImage(IconRegistry.loadIcon("130"));
        likeButton.repaint();
        setCommandListener(this);
    }

    /**
     * Saves the full photo under AppData.albumDir, named by the part of url after its last slash,
     * so "a/b/photo.jpg" becomes albumDir + "photo.jpg"; a name with no slash is used whole. An
     * existing file is opened at once. Otherwise the free-space check can stop it with one of two
     * alerts, and a missing session ends it silently.
     */
    final void downloadImage(String url) {
        String url2;
        if (url != null && !url.equals("")) {
            url2 = url.substring(url.lastIndexOf('/') + 1, url.length());
            String filename = AppData.albumDir + url2;
            if (ChatHistory.fileExists(filename)) {
                openFile(filename);
                return;
            } else {
                if (!FileUtils.hasFreeSpace()) {
                    if (FileUtils.securityBlocked) {
                        ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(318), AlertType.ERROR, null);
                        return;
                    } else {
                        ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(156), AlertType.ERROR, null);
                        return;
                    }
                }

                try {
                    // url2 is reused: first the file name, then the session key, then the query
                    // string passed with url to the download.
                    url2 = Session.getInstance().getSessionKey();
                } catch (InvalidSessionException e) {
                    return;
                }

                url2 = "?session_key=" + UrlEncoder.encode(url2);
                String message = Strings.get(123);
                // The dialog goes up before the download is queued; httpRequest keeps the
                // DownloadManager so clearHttpRequest can drop it later.
                ChatController.getDialogs().showInput(Strings.get(202), message, 1, new ClearPhotoListener(this));
                httpRequest = new DownloadManager();
                httpRequest.enqueue(url, url2, 101, 100, filename, new ErrorHandler(this));
            }
        }
    }

    private static void openFile(String path) {
        if (ChatHistory.fileExists(path)
                && path.startsWith("file:///")) {
            int driveIndex = path.indexOf(":/", "file:///".length());
            String target;
            target = path.substring("file:///".length());
            if (driveIndex > "file:///".length()
                    && driveIndex <= path.length()) {
                // the drive letter is passed in upper case
                String label = path.substring("file:///".length(), driveIndex);
                target = label.toUpperCase() + path.substring(driveIndex);
            }

            try {
                Launcher.handleContent(target);
            } catch (Exception e) {
                ChatController.getDialogs().showAlert(Strings.get(84),
                        Strings.get(99), AlertType.ERROR, null);
            }
        } else {
            ChatController.getDialogs().showAlert(Strings.get(84),
                    Strings.get(99), AlertType.ERROR, null);
        }
    }

    /**
     * Sets both list heights to the rows' height plus 5, so 120 becomes 125. The form is laid
     * out again even when no size is returned.
     */
    private void resizeCommentList() {
        Size size;
        if ((size = commentList.preferredSize()) != null) {
            commentList.setHeight(size.getHeight() + 5);
            commentList.setPreferredHeight(size.getHeight() + 5);
            setScrollbarVisible(true);
        }

        relayout();
    }

    /**
     * Replaces the whole list content with commentItems, which must not be null, and installs a
     * new TextLabelPanel view factory on each call. An empty vector shows the empty-list text;
     * otherwise the list is resized to its rows. imagePanel's text is refreshed either way, for
     * example after commentCount changed.
     */
    public final void setComments(Vector commentItems) {
        commentRenderer = new TextLabelPanel();
        commentRenderer.setListener(commentList);
        commentList.setViewFactory(commentRenderer);
        commentModel.setItems(commentItems);

        if (commentItems.isEmpty()) {
            commentList.setEmptyText("Chưa có bình luận nào.", IconRegistry.getIcon("11"));
        } else {
            resizeCommentList();
        }

        imagePanel.updateText();
    }

    public final void handleEvent(Event event) {
        // The back command is checked before busy, so it works even while a request is in flight.
        if (event.getCommand() != null && event.getCommand().getId() == -104) {
            ChatController.getInstance().routeBackStack();
        } else if (!busy) {
            if (commentList != null) {
                commentList.clearSelection();
            }

            if (event.getCommand() != null && event.getCommand().getId() == 100) {
                // busy is set before the request goes out, so a second press waits for the
                // response. When getMode() is -4 nothing is sent.
                busy = true;
                scheduleScreenUpdate();
                if (commentList.getMode() != -4 && friend != null) {
                    String title = Strings.get(202);
                    String message = Strings.get(200);
                    new CommentWaitListener(this);
                    MessageUtil.showMessage(title, message);
                    // The vote sent is the opposite of the current state: liked sends false and
                    // not liked sends true; liked itself flips only when onSuccess gets the vote
                    // back.
                    if (liked) {
                        PhotoVoteRequest request = new PhotoVoteRequest(friend.getId(), imageId, albumId, false, this);
                        ApiRequestQueue.getInstance().enqueue(request);
                    } else {
                        PhotoVoteRequest request = new PhotoVoteRequest(friend.getId(), imageId, albumId, true, this);
                        ApiRequestQueue.getInstance().enqueue(request);
                    }
                } else {
                    busy = false;
                }
            } else if (event.getCommand() != null && event.getCommand().getId() == 101) {
                busy = true;
                scheduleScreenUpdate();
                // In the -4 case busy is dropped again at once; otherwise it stays set after the
                // send dialog is shown.
                if (commentList.getMode() == -4) {
                    busy = false;
                } else {
                    if (commentList != null) {
                        commentList.clearSelection();
                    }

                    SendDialog sendDialog = new SendDialog("Bình luận", "");
                    sendDialog.setListener(new SubmitListener(this));
                    AppSession.getInstance().clearCommands();
                    sendDialog.showBounds();
                }
            }
        } else {
            scheduleScreenUpdate();
        }
    }

    /**
     * Draws the photo's thumbnail into imagePanel, fitted to 75 by 75. When the downloader returns
     * no bitmap at once, nothing is set here and ThumbnailLoadListener is what was passed to the
     * downloader. A call while the avatar is still loading only records pendingThumb.
     */
    final void loadThumbnail() {
        if (thumbUrl != null && !thumbUrl.equals("")) {
            if (loadingThumb) {
                pendingThumb = true;
            } else {
                Bitmap thumb = ImageDownloader.getInstance().loadImage(thumbUrl,
                        -1, 100, AppData.cacheDir, new ThumbnailLoadListener(this));
                if (thumb != null) {
                    thumb = Bitmap.fitInto(thumb, 0, 0, 75, 75);
                    imagePanel.setImage(thumb);
                }
            }
        }
    }

    /**
     * Loads url as the avatar for avatarHeader, scaled to fit 75 by 75; onResume calls it only
     * when friend is set, which is also when avatarHeader exists. loadingThumb is cleared here
     * only when the bitmap comes back at once, and only then is a waiting thumbnail loaded here.
     */
    final void loadImage(String url) {
        if (url != null && !url.equals("")) {
            loadingThumb = true;
            Bitmap avatar = ImageDownloader.getInstance().loadImage(url,
                    -1, 100, AppData.cacheDir, new AvatarLoadListener(this));
            if (avatar != null) {
                avatar = avatar.scaleToFit(75, 75);
                avatarHeader.setImage(avatar);
                loadingThumb = false;
                if (pendingThumb) {
                    loadThumbnail();
                }
            }
        }
    }

    /**
     * Returns the AppSession singleton; SplashScreen.onEnter checks for an AppSession data store
     * on the current form.
     */
    public final DataStore getDisplay() {
        return AppSession.getInstance();
    }

    /**
     * Dispatches on the response's class; every branch, and an unknown type too, ends with a
     * screen update and busy cleared.
     */
    public final void onSuccess(Response response) {
        if (response instanceof CommentsResponse) {
            ChatController.getDialogs().dismiss();
            CommentsResponse commentsResponse = (CommentsResponse) response;
            Vector result1 = new Vector();
            // Keeps at most the last five comments in their original order: inserting from the end
            // at index 0 turns a..f into b..f, and five or fewer are all kept.
            for (int i = commentsResponse.getComments().size() - 1; i >= Math.max(0, commentsResponse.getComments().size() - 5); --i) {
                result1.insertElementAt(commentsResponse.getComments().elementAt(i), 0);
            }

            setComments(result1);
        } else if (response instanceof CommentInfoResponse) {
            // Neu day la 1 CommentInfoResponse
            // set cac bien
            // load bai viet len man hinh
            CommentInfoResponse commentInfoResponse =
                    (CommentInfoResponse) response;

            if (avatarHeader != null) {
                avatarHeader.setTimeText(commentInfoResponse.getTime());
            }
            // commentCount and likeCount start from the server counts, while commentTotal keeps
            // the comment count for paging.
            liked = commentInfoResponse.isLiked();
            commentTotal = commentInfoResponse.getCommentCount();
            commentCount = commentInfoResponse.getCommentCount();
            likeCount = commentInfoResponse.getLikeCount();
            albumId = commentInfoResponse.getAlbumId();
            imageUrl = commentInfoResponse.getUrl();
            thumbUrl = commentInfoResponse.getThumbUrl();
            // The thumbUrl from the response replaces the bundle's, so an empty value here leaves
            // the thumbnail unloaded even when the bundle had one.
            if (thumbUrl != null && !thumbUrl.equals("")) {
                loadThumbnail();
            }

            if (liked) {
                showLikedIcon();
            } else {
                showUnlikedIcon();
            }

            // The page asked for is the last one; five comments or fewer give page 1 with size 5.
            if (commentTotal > 0) {
                int page = 1;
                int pageSize = 0;
                if (commentTotal > 5) {
                    // pick the first page size whose last page is not short
                    int pageSizes[] = new int[]{5, 6, 7, 8, 9};

                    // For 12 comments, size 5 leaves 2 and is skipped, 6 divides evenly, so page 2
                    // of size 6 is fetched. For 13, sizes 5 and 6 leave 3 and 1, 7 leaves 6,
                    // giving page 2 of size 7.
                    for (int i = 0; i < pageSizes.length; ++i) {
                        int remainder = commentTotal % pageSizes[i];
                        int quotient = commentTotal / pageSizes[i];
                        if (remainder != 0 && remainder < 5) {
                            continue;
                        }

                        if (remainder == 0) {
                            page = quotient;
                        } else {
                            page = quotient + 1;
                        }

                        pageSize = pageSizes[i];
                        break;
                    }

                    // When every size leaves 1 to 4, size 5 and the page after the full ones are
                    // used: 121 leaves 1, 1, 2, 1 and 4, giving page 25, which holds one comment.
                    if (pageSize == 0) {
                        pageSize = 5;
                        page = commentTotal / 5 + 1;
                    }
                } else {
                    page = 1;
                    pageSize = 5;
                }

                CommentsResponse request = new CommentsResponse(
                        imageId,
                        page,
                        pageSize,
                        this);
                requestId = AppData.nextId();
                request.setRequestId(requestId);
                request.startCooldown(2);
                ApiRequestQueue.getInstance().enqueue(request);
                // The dialog stays up here; the comments branch dismisses it when the list
                // arrives.
                relayout();
            } else {
                ChatController.getDialogs().dismiss();
                setComments(new Vector());
            }
        } else if (response instanceof PhotoVoteRequest) {
            ChatController.getDialogs().dismiss();
            // The count change and the alert follow the state from before the vote, and only then
            // does liked flip.
            if (liked) {
                likeCount--;
                ChatController.getDialogs().showAlert(Strings.get(175),
                        "Bạn đã bỏ thích thành công", AlertType.INFO, null);
            } else {
                likeCount++;
                ChatController.getDialogs().showAlert(Strings.get(175),
                        Strings.get(293), AlertType.INFO, null);
            }

            liked = !liked;
            if (liked) {
                showLikedIcon();
            } else {
                showUnlikedIcon();
            }

            imagePanel.updateText();
        } else if (response instanceof PhotoCommentRequest) {
            ChatController.getDialogs().dismiss();
            PhotoCommentRequest commentRequest = (PhotoCommentRequest) response;
            // A response without a comment changes nothing here beyond the screen update and
            // clearing busy.
            if (commentRequest.getComment() != null) {
                commentCount++;
                commentModel.addItem(commentRequest.getComment());
                resizeCommentList();

                // CommentScrollTask is posted to TaskQueue only after the list has been resized.
                TaskQueue.getInstance().post(new CommentScrollTask(this));
                imagePanel.updateText();
            }
        }

        scheduleScreenUpdate();
        busy = false;
    }

    /**
     * Only clears busy; no dialog is dismissed or shown.
     */
    public final void onFailure(Response response) {
        busy = false;
    }

    /**
     * Used as the error path. The message is chosen from the error code, and the code itself
     * is appended. For votes and comments, -500 has its own text only for comments. List and info
     * errors attach callback to the dialog. Any other type only clears busy.
     */
    public final void onRequestError(Response response) {
        ChatController.getDialogs().dismiss();
        if (response instanceof PhotoCommentRequest
                || response instanceof PhotoVoteRequest) {
            ChatController.getDialogs().dismiss();
            String content;
            label0:
            switch (response.getErrorCode()) {
                default:
                    content = Strings.get(36);
                    break;

                case -606:
                    content = Strings.get(36);
                    break label0;

                case 1001:
                    content = "Hoạt động này không còn tồn tại";
                    break label0;

                case -500:
                    if (response instanceof PhotoCommentRequest) {
                        content = Strings.get(334);
                        break label0;
                    }

                    content = Strings.get(36);
                    break label0;
            }
            content += "" + StringUtil.formatErrorCode(response.getErrorCode());
            ChatController.getDialogs().showAlert(Strings.get(84),
                    content, AlertType.ERROR, null);
            busy = false;
        } else {
            String message;
            if (response instanceof CommentsResponse
                    || response instanceof CommentInfoResponse) {
                switch (response.getErrorCode()) {
                    case -606:
                        message = Strings.get(36);
                        break;
                    case -500:
                        message = Strings.get(334);
                        break;
                    case 1001:
                        message = "Hoạt động này không còn tồn tại";
                        break;

                    default:
                        message = Strings.get(36);
                        break;
                }
                message += "" + StringUtil.formatErrorCode(response.getErrorCode());
                ChatController.getDialogs().showAlert(Strings.get(84),
                        message, AlertType.ERROR, this.callback);
            }

            busy = false;
        }
    }

    /**
     * Normal, focused and disabled states get no border and a transparent background; only the
     * pressed state gets a border, a filled background and colors. A null button is ignored.
     */
    private static void styleButton(ActionButton2 button) {
        if (button != null) {
            button.getNormalStyle().setBorder((ButtonStyle) null);
            button.getNormalStyle().setBgTransparency(0);
            button.getFocusedStyle().setBorder((ButtonStyle) null);
            button.getFocusedStyle().setBgTransparency(0);
            button.getDisabledStyle().setBorder((ButtonStyle) null);
            button.getDisabledStyle().setBgTransparency(0);
            button.getPressedStyle().setBorder(ButtonStyle.create(15, 15, 33470));
            button.getPressedStyle().setBackgroundType((byte) 6);
            button.getPressedStyle().setBgColor(1219028);
            button.getPressedStyle().setBorderColor(2472700);
            button.getPressedStyle().setFgColor(16777215);
            button.getNormalStyle().setAlignment(4);
            button.getPressedStyle().setAlignment(4);
            button.getFocusedStyle().setAlignment(4);
            button.setSpacing(2);
            button.getNormalStyle().setPadding(2, 2, 0, 0);
            button.getPressedStyle().setPadding(2, 2, 0, 0);
            button.getFocusedStyle().setPadding(2, 2, 0, 0);
            button.getDisabledStyle().setPadding(2, 2, 0, 0);
        }
    }

    /**
     * The update runs later on TaskQueue, not inside the caller.
     */
    private void scheduleScreenUpdate() {
        TaskQueue.getInstance().post(new ScreenUpdateTask(this));
    }

    /**
     * These static accessors give other classes in the package access to private fields; the clear
     * methods ignore their second argument, set the field to -1 or null and return that value.
     */
    static String getImageUrl(CommentScreen screen) {
        return screen.imageUrl;
    }

    static int clearRequestId(CommentScreen screen, int value) {
        screen.requestId = -1;
        return -1;
    }

    static HintedList getCommentList(CommentScreen screen) {
        return screen.commentList;
    }

    static SessionBase getFriend(CommentScreen screen) {
        return screen.friend;
    }

    static long getAlbumId(CommentScreen screen) {
        return screen.albumId;
    }

    static long getImageId(CommentScreen screen) {
        return screen.imageId;
    }

    static DownloadManager getHttpRequest(CommentScreen screen) {
        return screen.httpRequest;
    }

    static void openDownloadedFile(CommentScreen screen, String path) {
        openFile(path);
    }

    static DownloadManager clearHttpRequest(CommentScreen screen, DownloadManager request) {
        screen.httpRequest = null;
        return null;
    }

    static SummaryItemRenderer getImagePanel(CommentScreen screen) {
        return screen.imagePanel;
    }

    static ContactListItem getAvatarHeader(CommentScreen screen) {
        return screen.avatarHeader;
    }

    static ActionButton2 getBackButton(CommentScreen screen) {
        return screen.backButton;
    }

    static ActionButton2 getShareButton(CommentScreen screen) {
        return screen.shareButton;
    }

    static ActionButton2 getLikeButton(CommentScreen screen) {
        return screen.likeButton;
    }

    static String getTime(CommentScreen screen) {
        return screen.time;
    }
}
