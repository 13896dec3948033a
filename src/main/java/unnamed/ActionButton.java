/*
 * A touch row in a word-pick list that selects one difficulty entry. Its hit area runs from x
 * across the owner's panelWidth and is height pixels tall. A press inside it clears the pressed
 * highlight on every row in the owner's wordItems, marks this row pressed with state 1 and
 * repaints. A release inside it reports the entry to owner.onWordChosen only if state is still 1.
 * paint draws the highlight, the label and one to three copies of the owner's titleIcon, chosen by
 * the entry's level.
 */
package unnamed;

final class ActionButton {
  private int x;
  private int y;
  private DifficultyLevel word;
  private int height;
  private boolean pressed;
  /**
   * 2 means idle and 1 means armed by a press inside the row; onRelease puts it back to 2 wherever
   * the pointer is.
   */
  private int state;
  private final WordPickScreen owner;


  public ActionButton(WordPickScreen owner, int x, int y, DifficultyLevel word) {
    this.owner = owner;
    this.word = null;
    pressed = false;
    state = 2;
    this.x = 10;
    this.y = y;
    this.word = word;
    // Row height is the small font height plus 10, so a 14 pixel font gives 24.
    height = IconRegistry.smallFont.getHeight()+10;
 }

 public final void onPress(int pointerX,int pointerY) {
    int _x = x;
    int _y = y;
    int _w = owner.panelWidth;
    int _h = height;

    if (pointerX >= _x && pointerX <= _x+_w
        && pointerY>=_y && pointerY <= _y+_h) {
      for (int i=0;i<owner.wordItems.length;i++) {
        owner.wordItems[i].clearPressed();
        // Every row, this one included, is disarmed first, so only the row pressed last can fire
        // on release.
        owner.wordItems[i].state = 2;
      }
      pressed = true;
      state = 1;
      owner.repaint();

    }
  }

  public final void onRelease(int pointerX,int pointerY) {
    int _x = x;
    int _y = y;
    int _w = owner.panelWidth;
    int _h = height;

    if (pointerX >= _x && pointerX <= _x+_w
        && pointerY>=_y && pointerY <= _y+_h) {

      for (int i=0;i<owner.wordItems.length;i++) {
        owner.wordItems[i].clearPressed();
      }
      pressed = false;
      owner.repaint();

      // A release outside the row skips this, and state still returns to 2 below, so dragging off
      // the row cancels the choice.
      if (state == 1) {
        owner.onWordChosen(word);
      }

    }
    state = 2;
  }

  private void clearPressed() {
   pressed = false;
   owner.repaint();

 }
 public final void setWord(DifficultyLevel word) {
    word = word;

 }
 public final void paint(Graphics2 g) {
   if (pressed) {
     g.setColor(9803157);

     g.fillRect(x-2,y-4,owner.panelWidth-5,height+7);
   }
   g.setColor(16777215);

   // The label is centred vertically: it starts (height - font height) / 2 below y.
   g.drawString(word.getLabel(), x,y+(height-g.getFont().getHeight())/2);

   if (word.getLevel() == 1) {
     // The first icon ends 7 pixels before the panel's right edge, and each further icon sits one
     // icon width to its left.
     int ix = x+(owner.panelWidth-owner.titleIcon.getWidth())-7;
     g.drawImage(owner.titleIcon,ix,y+(height-owner.titleIcon.getHeight())/2);
     g.setColor(0xa7a7a7);
     // Levels 1 and 2 also get a grey separator 4 pixels below the row; level 3 does not.
     g.drawLine(x,y+height+4,owner.panelWidth,y+height+4);

   }
   else
   if (word.getLevel() == 2) {
     int ix = x+(owner.panelWidth-owner.titleIcon.getWidth())-7;
     g.drawImage(owner.titleIcon,ix,y+(height-owner.titleIcon.getHeight())/2);
     g.drawImage(owner.titleIcon,ix-owner.titleIcon.getWidth(),y+(height-owner.titleIcon.getHeight())/2);
     g.setColor(0xa7a7a7);
     g.drawLine(x,y+height+4,owner.panelWidth,y+height+4);

  }
  else
   if (word.getLevel() == 3) {
     int ix = x+(owner.panelWidth-owner.titleIcon.getWidth())-7;
     g.drawImage(owner.titleIcon,ix,y+(height-owner.titleIcon.getHeight())/2);
     ix=ix-owner.titleIcon.getWidth();
     g.drawImage(owner.titleIcon,ix,y+(height-owner.titleIcon.getHeight())/2);
     ix=ix-owner.titleIcon.getWidth();
     g.drawImage(owner.titleIcon,ix,y+(height-owner.titleIcon.getHeight())/2);

  }
 }

 public final int getHeight() {
   return height;
 }
}
