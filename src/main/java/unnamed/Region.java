/*
 * A mutable rectangle made of a position and a Size, with containment and separation tests. The
 * copy constructor builds a fresh Size. The Size-taking constructor and getSize share the caller's
 * object, so changes to that object show through.
 */
package unnamed;

public final class Region {

  private int x;
  private int y;
  private Size size;

  public Region(Region other) {
    this(other.x, other.y, other.size.getWidth(), other.size.getHeight());
  }

  public Region() {
    this.size = new Size();
  }

  public Region(int x, int y, Size size) {
    this.x = x;
    this.y = y;
    this.size = size;
  }

  public Region(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.size = new Size(width, height);
  }

  public Size getSize() {
    return this.size;
  }

  public int getX() {
    return this.x;
  }

  public int getY() {
    return this.y;
  }
  
  public String toString() {
    return new StringBuffer().append("x = ").append(x).append(" y = ").append(y).append(" size = ").append(size).toString();
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  public boolean doesNotOverlap(int x, int y, int width, int height) {
    int w  = this.size.getWidth();
    int h = this.size.getHeight();
    return areSeparated(this.x, this.y, w, h, x, y, width, height);
  }

  public boolean contains(int x, int y, int width, int height) {
    // Shared edges count as inside. For example, a 10 by 10 region at 0,0 contains 0,0,10,10.
    if (this.x<=x && this.y<=y && this.x+this.size.getWidth()>=x+width && this.y+this.size.getHeight()>=y+height) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean areSeparated(int x1, int y1, int width1, int height1,
      int x2, int y2, int width2, int height2) {
    // Any width or height of zero or less counts as separated, so empty rectangles never overlap
    // anything.
    if (width2>0 && height2>0 && width1>0 && height1>0) {
      int br2x = x2+width2;
      int br2y = y2+height2;
      int br1x = x1+width1;
      int br1y = y1+height1;
      // Separated when either rectangle's right or bottom edge lies at or before the other's left
      // or top edge, so touching edges count as separated. For 0,0,10,10 against 10,0,5,5: br1x =
      // 10 ≤ x2 = 10, which gives true.
      if ((br2x>=x2 && br2x<=x1) || (br2y>=y2 && br2y<=y1)
          || (br1x>=x1 && br1x<=x2) || (br1y>=y1 && br1y<=y2)) {
        return true;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }
}
