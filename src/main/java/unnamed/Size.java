package unnamed;

/**
 * A width and a height. Equal sizes have equal hash codes, so a Size can key a Hashtable (the
 * scaled-image cache does).
 */
public final class Size {
    private int width;
    private int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof Size)) {
            return false;
        }
        Size that = (Size) other;
        return that.width == this.width && that.height == this.height;
    }

    public final int hashCode() {
        return this.width * 31 + this.height;
    }

    public final String toString() {
        return "width = " + this.width + " height = " + this.height;
    }
}
