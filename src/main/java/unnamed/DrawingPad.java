/*
 * Records freehand strokes by stamping circle outlines of brushSize pixels into an offscreen
 * Bitmap, and paint copies that bitmap onto the screen over a white fill. onPress stamps one dot
 * and sets dragState to -1, which onDrag requires; onRelease sets -2 and resets the last-point
 * fields to -1, so the next stroke does not join the previous one. The buffer and its graphics are
 * created on the first paint at the pad's current size, so paint must run before any pointer event
 * reaches onPress or onDrag. takeBuffer hands out the drawing, either the live buffer or a copy
 * that also drops the pad's buffer.
 */
package unnamed;

import java.util.Vector;

public final class DrawingPad extends Panel {
    /**
     * startX and startY hold the latest point and prevX and prevY the one before; -1 in both
     * coordinates means no point yet.
     */
    private double startX;
    private double startY;
    private double prevX;
    private double prevY;
    private int brushSize;
    private Bitmap buffer;
    private Graphics2 graphics;
    private int brushColor;
    private boolean enabled;
    private boolean repaintPending;
    private Vector strokes;
    private boolean strokeDone;
    /**
     * When true, takeBuffer returns a copy and discards the pad's own buffer.
     */
    private boolean releaseBuffer;
    private int pointCount;
    private boolean hasPoints;
    private boolean pressed;
    /**
     * Holds -1 between a press and its release and -2 after a release; it starts at 0, so drags
     * before the first press are ignored.
     */
    private int dragState;
    private boolean clearRequested;

    public final void setReleaseBuffer(boolean flag) {
        this.releaseBuffer = flag;
    }

    public DrawingPad() {
        this.startX = this.startY = -1.0;
        this.prevX = this.prevY = -1.0;
        this.brushSize = 4;
        this.brushColor = ColorPalette.defaultColor;
        this.enabled = true;
        this.repaintPending = false;
        this.strokeDone = false;
        this.releaseBuffer = false;
        this.pointCount = 0;
        this.hasPoints = false;
        this.pressed = false;
        this.strokes = new Vector();
        this.strokeDone = false;
        // A drag scrolls the nearest scrollable panel: the board itself, which its drawing fits,
        // so a stroke leaves the form under it where it is.
        this.setScrollableY(true);
    }

    @Override
    public final void paint(Graphics2 graphics) {
        super.paint(graphics);
        graphics.setColor(16777215);
        graphics.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        // The buffer is sized once, at the first paint; a later resize keeps the old buffer.
        if (this.buffer == null) {
            int width = this.getWidth();
            int height = this.getHeight();
            this.buffer = Bitmap.createBlank(width, height, -1);
            this.graphics = this.buffer.toGraphics();
        }
        // Clearing waits for paint because the buffer may not exist when clear is called.
        if (this.clearRequested) {
            this.clearRequested = false;
            this.graphics.setColor(16777215);
            this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        }

        graphics.clipRect(this.getX(), this.getY(), this.getWidth(), this.getHeight() + this.getY());

        if (this.repaintPending) {
            graphics.drawImage(this.buffer, this.getX(), this.getY());
            this.repaintPending = false;
        } else {
            graphics.drawImage(this.buffer, this.getX(), this.getY());
        }
    }

    public final void onDrag(int x, int y) {
        if (this.enabled && this.dragState == -1) {
            // A first drag with no stored point uses itself as both ends, so it only stamps a
            // single dot.
            if (this.startX == -1.0 && this.startY == -1.0) {
                this.startX = x;
                this.startY = y;
            }
            this.prevX = this.startX;
            this.prevY = this.startY;
            this.startX = x;
            this.startY = y;
            this.graphics.setColor(this.brushColor);
            // stamp dots along the segment so fast moves leave no gaps
            int segments = 5 + (2 * ((int) Math.sqrt(((this.startX - this.prevX) * (this.startX - this.prevX)) + ((this.startY - this.prevY) * (this.startY - this.prevY))) / this.brushSize));
            int dx = (int)(this.startX - this.prevX);
            int dy = (int)(this.startY - this.prevY);
            int beginX = (int) this.prevX - this.getX();
            int beginY = (int) this.prevY;
            int lastX = -1;
            int lastY = -1;
            for (int i = 0; i <= segments; ++i) {
                int px = beginX + ((dx * i) / segments);
                // beginX and y are shifted by the pad's position into buffer coordinates.
                int py = beginY + ((dy * i) / segments) - this.getY();
                // Rounding can repeat a position on short segments, and a repeated position is
                // drawn only once.
                if (px != lastX || py != lastY) {
                    this.graphics.drawArc(px, py, this.brushSize, this.brushSize, 0, 360);
                    lastX = px;
                    lastY = py;
                }
            }
            this.repaint();
        }
    }

    public final void onPress(int x, int y) {
        if (this.enabled) {
            this.strokeDone = true;
            this.dragState = -1;
            this.startY = y;
            this.startX = x;
            this.graphics.setColor(this.brushColor);
            // The press dot goes at the point less the pad's own x and y, which puts it in buffer
            // coordinates.
            this.graphics.drawArc((int) this.startX - this.getX(), (int) this.startY - this.getY(), this.brushSize, this.brushSize, 0, 360);
            this.repaint();
        }
    }

    /**
     * Resets the same point fields as onRelease but leaves dragState and strokeDone unchanged.
     */
    public final void clearPoints() {
        this.prevY = -1.0;
        this.prevX = -1.0;
        this.startY = -1.0;
        this.startX = -1.0;
    }

    public final void onRelease(int x, int y) {
        this.prevX = -1.0;
        this.prevY = -1.0;
        this.startX = -1.0;
        this.startY = -1.0;
        this.strokeDone = true;
        this.dragState = -2;
        this.repaint();
    }

    public final Bitmap takeBuffer() {
        if (this.buffer == null) {
            return null;
        }
        Bitmap result;
        // The copy is built from the buffer's pixels with its height reduced by 2. The pad's
        // buffer is then dropped, so the next paint starts a blank one; if allocation fails, null
        // is returned.
        if (this.releaseBuffer) {
            int[] pixels = this.buffer.getPixels();
            try {
                result = Bitmap.fromPixels(pixels, this.buffer.getWidth(), this.buffer.getHeight() - 2);
            } catch (Exception e) {
                result = null;
            } catch (OutOfMemoryError e) {
                result = null;
            }
            this.buffer = null;
            System.gc();
        } else {
            // The live buffer is returned, and later strokes keep drawing into it.
            result = this.buffer;
        }
        return result;
    }

    public final void clear() {
        this.clearRequested = true;
        // After a clear, isStrokeDone reports false until the next press or release.
        this.strokeDone = false;
        this.repaint();
    }

    public final void disable(boolean flag) {
        // After this call onPress and onDrag do nothing; no method shown sets enabled back to
        // true.
        this.enabled = false;
    }

    public final void setBrushColor(int color) {
        this.brushColor = color;
    }

    public final void setBrushSize(int size) {
        this.brushSize = size;
    }

    /**
     * Returns true after any press or release and false after clear.
     */
    public final boolean isStrokeDone() {
        return this.strokeDone;
    }

    // The canvas gives screen points; onPress, onDrag and onRelease take them in the parent's
    // content coordinates, as the pad's own x and y are.

    public final void pointerPressed(int px, int py) {
        this.onPress(px - this.getParent().getContentX(), py - this.getParent().getContentY());
    }

    public final void pointerDragged(int px, int py) {
        this.onDrag(px - this.getParent().getContentX(), py - this.getParent().getContentY());
    }

    public final void pointerReleased(int px, int py) {
        this.onRelease(px - this.getParent().getContentX(), py - this.getParent().getContentY());
    }
}
