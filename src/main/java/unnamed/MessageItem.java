package unnamed;

public final class MessageItem extends Panel implements ImageCallback,
        ViewFactory {

    private TextItem canvas;
    private Bitmap avatar;
    private Bitmap badge;
    private String text;
    private String title;
    private int kind;
    private Size size;
    private String timeText;
    private String badgeValue;
    private boolean unread;
    private int color;
    private Widget listener;

    public final void setListener(Widget listener) {
        this.listener = listener;
    }

    public MessageItem() {
        avatar = null;
        badge = null;
        badgeValue = null;
        color = 16777215;
        listener = null;
        unread = false;
        size = new Size(AppData.screenWidth, 65);
        setPreferredSize(size);
        canvas = new TextItem();

        setY(65);
        setX(65);
        canvas.getStyle().setOpacity(255);
        canvas.getStyle().setColor(7372177);
    }

    public final Size getSize() {
        return size;
    }

    public final int getItemWidth() {
        return size.getHeight();
    }

    public final int getItemHeight() {
        return size.getHeight();
    }

    public final void paint(Graphics2 _this) {
        int x = getX();
        int y = getY();
        x += 8;

        if (avatar == null) {
            Bitmap im = IconRegistry.getIcon("8");
            avatar = im.scale(35, 35);
        }

        if (avatar != null) {
            _this.drawImage(avatar, x, y
                    - -(size.getHeight() - avatar.getHeight()) / 2);
        }
        _this.setFont(IconRegistry.chatFont);

        int h, w, bw;

        if (badge != null) {
            h = _this.getFont().getHeight();
            w = badge.getWidth();
            if (getBadgeText() != null && !getBadgeText().equals("")) {
                bw = _this.getFont().stringWidth(getBadgeText());
                if (h < badge.getHeight()) {
                    h = badge.getHeight();
                }
                if (bw > w) {
                    badge = badge.scale(bw + 5, h);
                    w = bw + 5;
                }
            }
            _this.drawImage(badge, getX()
                    + avatar.getWidth() - 5, y + 5);
            if (getBadgeText() != null && !getBadgeText().equals("")) {
                _this.setColor(16777215);
                bw = _this.getFont().stringWidth(getBadgeText());
                bw = (w - bw) / 2;
                _this.drawString(getBadgeText(), getX()
                        + avatar.getWidth() - 5
                        + bw, (y + 5)
                        + (badge.getHeight() - _this.getFont().getHeight()) / 2);
            }
        }

        x += 48;
        y += 4;

        _this.setFont(IconRegistry.smallFont);
        _this.setColor(color);
        if (text != null && !text.equals("")) {
            text = text.trim();
            if (_this.getFont().stringWidth(text) > Components.maxTextWidth) {
                text = TextWrapper.wrap(text, Components.maxTextWidth, 1,
                        _this.getFont(), true)[0];
            }
            _this.drawString(text, x, y);
        }

        y += IconRegistry.smallFontHeight;

        if (unread) {
            _this.setColor(9803157);
        } else {
            _this.setColor(color);
        }

        _this.setFont(IconRegistry.titleFont);
        int avw = Components.maxTextWidth;
        Bitmap icon = null;
        if (kind != 0) {
            icon = null;
            switch (kind) {
                case 1:
                    icon = IconRegistry.getIcon("6");
                    break;
                case 4:
                    icon = IconRegistry.getIcon("138");
                    break;
                case 2:
                case 5:
                    icon = IconRegistry.getIcon("30");
                    break;
                case 3:
                    icon = IconRegistry.getIcon("137");
                    break;

                default:
                    break;
            }
            if (icon != null) {
                _this.drawImage(icon, x, y + 5);
                x += icon.getWidth() + 2;
                avw -= icon.getWidth() + 5;
            }
        }

        TextWrapper wrap = new TextWrapper(title, avw, true, 1,
                IconRegistry.titleFont, _this.getColor());
        ListPainter.drawItems(_this, x, y + 5, wrap, false);
        if (timeText != null && !unread) {
            _this.setColor(10066329);
            _this.drawString(timeText, AppData.screenWidth - _this.getFont().stringWidth(timeText) - 8, getY() + size.getHeight() - _this.getFont().getHeight() - 2);
        } else {
            _this.setColor(15679602);
            _this.drawString(Strings.getString(76), AppData.screenWidth - _this.getFont().stringWidth(Strings.getString(76)) - 8, getY() + size.getHeight() - _this.getFont().getHeight() - 2);
        }
    }

    //Return Badge String without changing badge value.
    private String getBadgeText() {
        if (badgeValue != null && !badgeValue.equals("")) {
            try {
                int num = Integer.parseInt(badgeValue);
                if (num > 5) {
                    return Strings.getString(159);
                } else {
                    return String.valueOf(num);
                }
            } catch (NumberFormatException e) {
            }
        }
        return badgeValue;
    }

    private void setTimeFromMillis(long millis) {
        timeText = TimeFormat.formatRelativeTime(millis);
    }

    public final Widget createView(CommandEvent evt, Object a,
            int b, boolean flag) {
        if (a != null && (a instanceof Talk)) {

            String id;
            Talk item = (Talk) a;
            kind = item.getOrderValue();
            if (kind == 3 && TimedEntry.hasOffset(item.getId())) {
                kind = 4;
            }

            // a timestamp of -9900 shows the message without a kind icon
            if (item.getTimestamp() == -9900)
            {
                kind = 0;
            }

            unread = item.isFlagged();
            if (TimedEntry.hasOffset(item.getId())) {
                id = ContactCache.getInstance().getContactName(item.getId());
                if (!id.equals("")) {
                    text = Strings.getString(338) + id;
                } else {
                    text = Strings.getString(338) + item.getName();
                }
            } else {
                id = ContactCache.getInstance().getContactName(item.getId());
                if (!id.equals("")) {
                    text = id;
                } else {
                    text = item.getName();
                }
            }
            title = item.getName4();
            setTimeFromMillis(item.getSize());
            boolean showImages = item.getId() == 0xfffffffffffffffeL ? true : AppData.autoSync;
            if (showImages) {
                String avatarUrl = "";
                if (AppData.talkImages.containsKey(item.getId())) {
                    avatarUrl = AppData.getTalkImage(item.getId());
                }
                if ((evt.getTarget() instanceof CommentModel)
                        && ((CommentModel) evt.getTarget()).isPending(b)) {
                    avatar = ImageDownloader.getInstance().loadImage(avatarUrl, 35, 100, AppData.cacheDir, this);
                    ((CommentModel) evt.getTarget()).setPending(b, false);
                } else {
                    avatar = ImageDownloader.getInstance().getCachedImage(avatarUrl, 35, 100);
                }
                if (avatar != null) {
                    avatar = avatar.scale(35, 35);
                } else {
                    avatar = IconRegistry.getIcon("8").scale(35, 35);
                }
            } else {

                avatar = IconRegistry.getIcon("8").scale(35, 35);
            }
            if (item.getPriority() > 0) {
                badgeValue = String.valueOf(item.getPriority());
            } else {
                badgeValue = null;
            }
            badge = item.getPriority() > 0 ? IconRegistry.getIcon("46") : null;
        }
        return this;
    }

    public final Widget createDefaultView() {
        setTimeFromMillis(0L);
        return canvas;
    }

    public final void onImageLoaded(String s, Bitmap bitmap) {

        if (bitmap != null && listener != null) {
            listener.refresh();
        }
    }

    public final void onImageFailed(String s) {
    }
}
