/*
 * Bitmap that plays an animation by advancing a frame counter and passing it to a list of frame
 * ranges. isDone is the tick: its first call starts at frame 0, and later calls move one frame on
 * once frameInterval milliseconds have passed. Past lastFrame it wraps to 0 when looping, or stays
 * on lastFrame otherwise. Painting gives the current frame number to each entry whose start/end
 * range covers it. scale returns a copy that shares the frame array and timing state but reports
 * the new size.
 */
package unnamed;

public final class FrameAnimation extends Bitmap implements Renderable, Tickable {
  private FrameData[] frames;
  private int currentFrame;
  /**
   * Highest valid frame index; setFrame ignores anything larger.
   */
  private int lastFrame;
  /**
   * When set, getWidth and getHeight report this size instead of the source size.
   */
  private Size targetSize;
  private Size sourceImage;
  private int frameInterval;
  private boolean looping;
  /**
   * Time of the last frame change in milliseconds; -1 means not started.
   */
  private long lastTickMillis;

  private FrameAnimation()
  {
    super(null);
    this.frameInterval = 100;
    this.lastTickMillis = -1L;
    this.looping = true;
  }

  public final void prepare()
  {
  }

  public final int[] getPixels()
  {
    int i = getWidth(); int j = getHeight();
    // Builds a new blank bitmap of the reported size for each call and paints into it, scaled to
    // that size.
    Bitmap h = Bitmap.createBlank(i, j, -1);
    Graphics2 g = h.toGraphics();
    paintInBounds(g, new Region(0, 0, getWidth(), getHeight()));

    return h.getPixels();
  }

  public final int[] getCachedPixels()
  {
    return getPixels();
  }

  public final void setFrame(int frame)
  {
    // Out-of-range frames are ignored and leave the clock unchanged.
    if ((frame < 0) || (frame > this.lastFrame)) {
      return;
    }
    this.currentFrame = frame;
    this.lastTickMillis = System.currentTimeMillis();
  }

  public final boolean isAnimated()
  {
    return true;
  }

  public final boolean isLoaded()
  {
    return true;
  }

  public final boolean isDone()
  {
    // On the first call the animation starts at frame 0 and reports a change.
    if (this.lastTickMillis < 0L)
    {
      this.lastTickMillis = System.currentTimeMillis();
      setFrame(0);

      return true;
    }

    long dt = System.currentTimeMillis();

    // With an interval of 100 and a last tick at 1000, a call at 1050 returns false and a call at
    // 1100 advances.
    if (dt - this.lastTickMillis >= this.frameInterval)
    {
      // Advances by one frame. Frame 2 gives 3.
      int nextFrame = this.currentFrame + 1;

      // The tick time is updated even when a non-looping animation stops, so it stays on lastFrame
      // and returns false once each interval.
      this.lastTickMillis = dt;
      if (nextFrame > this.lastFrame)
      {
        if (!this.looping) {
          return false;
        }
        nextFrame = 0;
      }
      setFrame(nextFrame);
      return true;
    }

    return false;
  }

  public final void render(Graphics2 g)
  {
    paintInBounds(g, null);
  }

  public final void paintInBounds(Graphics2 g, Region r)
  {
    float sclW = 1.0F;
    float sclH = 1.0F;

    if (r != null)
    {
      // Factors are region size over source size: a 50-pixel-wide region over a 100-pixel source
      // gives 0.5.
      sclW = (float) r.getSize().getWidth() / this.sourceImage.getWidth();
      sclH = (float) r.getSize().getHeight() / this.sourceImage.getHeight();
    }

    paintFrames(g, sclW, sclH);
  }

  private void paintFrames(final Graphics2 g, float sclW, float sclH)
  {
    for (int i = 0; i < this.frames.length; ++i)
    {
      int start = this.frames[i].getStart();

      // A negative start or end leaves that side open. An entry with start 2 and end 5 covers
      // frames 2 to 5.
      if ((start >= 0) && (start > this.currentFrame)) {
        continue;
      }
      int end = this.frames[i].getEnd();

      if ((end >= 0) && (end < this.currentFrame)) {
        continue;
      }
      this.frames[i]
      .setFrame(
      this.currentFrame
      );
    }
  }

  public final void setInterval(int interval)
  {
    this.frameInterval = interval;
  }

  protected final void draw(final Graphics2 g, Object hints, int x, int y)
  {
    // The origin moves to x, y for painting and is moved back afterwards, so the caller's
    // translation is unchanged.
    g.translate(x, y);
    if (this.targetSize != null)
    {
      float sclW = (float) this.targetSize.getWidth() / this.sourceImage.getWidth();
      float sclH = (float) this.targetSize.getHeight() / this.sourceImage.getHeight();

      paintFrames(g, sclW, sclH);
    } else {
      paintInBounds(g, null);
    }
    g.translate(-x, -y);
  }

  public final int getWidth()
  {
    return this.targetSize != null ? this.targetSize.getWidth() : this.sourceImage.getWidth();
  }

  public final int getHeight()
  {
    return this.targetSize != null ? this.targetSize.getHeight() : this.sourceImage.getHeight();
  }

  public final Bitmap scale(int w, int h)
  {
    FrameAnimation sprite = new FrameAnimation();
    sprite.frameInterval = this.frameInterval;
    sprite.looping = this.looping;
    // The frame array is shared, not copied, so changes to its entries show in both animations.
    sprite.frames = this.frames;
    sprite.lastTickMillis = this.lastTickMillis;
    sprite.lastFrame = this.lastFrame;
    sprite.sourceImage = this.sourceImage;
    sprite.currentFrame = this.currentFrame;
    sprite.targetSize = new Size(w, h);

    return sprite;
  }

  public final void disableLooping(boolean disable)
  {
    // Passing true turns looping off, so the animation stops on its last frame.
    this.looping = !disable;
  }
}
