package unnamed;

/**
 * The square crop frame of the avatar-crop screen, in screen coordinates: left/top is its
 * corner (-1 until the cropper first centres it) and right/bottom its size; active while the
 * pointer drags it.
 */
final class CropBox {
    private int x = -1;
    private int y = -1;
    private int width;
    private int height;
    private boolean active;

    CropBox(MapScreen owner) {
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /** The corner's x (getX). */
    public final int getLeft() {
        return this.x;
    }

    /** The corner's y (getY). */
    public final int getTop() {
        return this.y;
    }

    /** The frame's width (getWidth). */
    public final int getRight() {
        return this.width;
    }

    /** The frame's height (getHeight). */
    public final int getBottom() {
        return this.height;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
