package unnamed;

/**
 * One thumbnail cell of a ThumbnailListScreen: the photo's ItemInfo and, once loaded, its image
 * scaled into the cell. Status -2 means the load finished (with or without an image). Choosing
 * the cell (FIRE, or a tap released on it) sends an Event with this cell as source to the
 * listener.
 */
public final class ItemSelectEvent extends Widget {
    private static final int LOADED = -2;

    private final ThumbnailListScreen owner;
    private ItemInfo itemInfo;
    private Bitmap image;
    private int status;
    private CommandListener2 listener;

    public ItemSelectEvent(ThumbnailListScreen owner) {
        this.owner = owner;
        setPreferredSize(new Size(75, 75));
    }

    public final void setItemInfo(ItemInfo info) {
        this.itemInfo = info;
    }

    public final ItemInfo getItemInfo() {
        return this.itemInfo;
    }

    /** The photo's ItemInfo (getItemInfo). */
    public final ItemInfo getItem() {
        return this.itemInfo;
    }

    /** Position of this cell in its screen. */
    public final int getIndex() {
        return this.owner.indexOf(this);
    }

    public final void setListener(CommandListener2 listener) {
        this.listener = listener;
    }

    public final void setImage(Bitmap image) {
        this.image = image;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final boolean isLoaded() {
        return this.status == LOADED;
    }

    /** Forgets the image so the cell loads again. */
    public final void reset() {
        this.status = 0;
        this.image = null;
        repaint();
    }

    /** The image or status changed: paint again. */
    public final void notifyChanged() {
        repaint();
    }

    public final void paint(Graphics2 g) {
        int x = getX() + 2;
        int y = getY() + 2;
        int w = getWidth() - 4;
        int h = getHeight() - 4;
        if (this.image != null) {
            Bitmap scaled = this.image;
            if (scaled.getWidth() > w || scaled.getHeight() > h) {
                scaled = scaled.scaleToFit(w, h);
            }
            g.drawImage(scaled, x + (w - scaled.getWidth()) / 2, y + (h - scaled.getHeight()) / 2);
        } else {
            g.setColor(0xd5d5d5);
            g.fillRect(x, y, w, h);
        }
        if (hasFocus()) {
            g.setColor(0x0c81d0);
            g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
            g.drawRect(getX() + 1, getY() + 1, getWidth() - 3, getHeight() - 3);
        }
    }

    private void choose() {
        if (this.listener != null) {
            this.listener.handleEvent(new Event(this));
        }
    }

    public final void keyReleased(int keyCode) {
        if (gameAction(keyCode) == FIRE) {
            choose();
        }
    }

    public final void pointerReleased(int px, int py) {
        boolean wasPressed = isPressed();
        super.pointerReleased(px, py);
        if (wasPressed && contains(px, py)) {
            choose();
        }
    }
}
