/*
 * A borderless, transparent menu button that draws its image or icon, with an optional underline
 * bar and count badges. A press marks it pressed and removes it from the form's animations. A
 * release clears that mark and adds it back, so the form calls isDone until two ticks have passed.
 * At that point the button fires or hides its focus. The slot type sets the button's width, and
 * whether and where a badge is drawn. Badge counts come from shared AppData counters.
 */
package unnamed;

final class ActionSlotWidget extends ActionButton2 {

  private final MenuScreen parent;
  private int animTicks;
  private boolean pressed;
  private int  slotType;
  private boolean showBar;
  private Bitmap icon;
  
  public ActionSlotWidget(MenuScreen parent, int slot, Bitmap image, boolean showBar) {
    this.parent = parent;
    icon = null;
    animTicks = 0;
    pressed = false;
    setImageItem(image);
    this.slotType = slot;
    this.showBar = showBar;
    normalStyle().setBorder((ButtonStyle)null);
    normalStyle().setBgTransparency(0);
    focusStyle().setBorder((ButtonStyle)null);
    focusStyle().setBgTransparency(0);
    pressedStyle().setBorder((ButtonStyle)null);
    pressedStyle().setBgTransparency(0);

    textStyle().setBorder(ButtonStyle.create(15, 15, 0x82be));
    textStyle().setAlpha((byte) 6);
    textStyle().setColor(0x1299d4);
    textStyle().setBackground(0x25bafc);
    textStyle().setForeground(0xffffff);
    
    
    // Slot type 0 is 60 by 45, leaving room for the divider stripe and the badge at its right
    // edge. Every other slot type is 45 by 45.
    byte normalW = 45;
    if (slotType != 0) {
      setSize(new Size(normalW, normalW)); 
    } else {
      setSize(new Size(normalW + 15, normalW)); 
    }
    normalStyle().setGap(4);
    textStyle().setGap(4);
    focusStyle().setGap(4);
    this.setSpacing(2);
    normalStyle().setPadding(2, 2, 0, 0);
    textStyle().setPadding(2, 2, 0, 0);
    focusStyle().setPadding(2, 2, 0, 0);
    pressedStyle().setPadding(2, 2, 0, 0);

  }

  public ActionSlotWidget(MenuScreen parent, int slotType, Bitmap image, Bitmap icon, boolean showBar) {
    this(parent, slotType, image, showBar);
    this.icon = icon;
  }

  /** The form's animation tick after a release: once 800 is counted, a slot still marked pressed fires. */
  public final boolean isDone() {
    // Each call adds 400. The first call after a release reaches 400, which is below 800, so it
    // returns true and the widget stays scheduled. The second call reaches 800 and ends the
    // countdown.
    animTicks += 400;
    if (animTicks <800) {
      return true; 
    } else {
      // State 1 is set on press. If no new press has arrived, the action fires with coordinates
      // -1, -1; in any other state only the focus is hidden.
      if (getState() == 1) {
        if (!pressed) {
          this.fire(-1, -1);
        }
      } else {
        if (!pressed) {
          hideFocus();
        }
      } 
      if (getScheduler() != null) {
        getScheduler().removeRenderable(this);
      }
      // Resetting to 0 lets the next release start a fresh two-call count.
      animTicks = 0;
      return false;
    }
  }
  
  public final void onPointerReleased(int x, int y) {
    // While the parent screen is modal, a release is ignored entirely, so no countdown starts and
    // nothing fires.
    if (this.parent.modal) return;
    resetTouch();
    pressed = false;
    if (getScheduler() != null) {
      getScheduler().addRenderable(this);
    }
  }
  
  public final void onPointerPressed(int x, int y) {
    pressed = true;
    setState(1);
    // Removing the widget from the form's animations cancels any countdown still running from an
    // earlier release.
    if (getScheduler() != null) {
      getScheduler().removeRenderable(this);
    }
    super.onPointerPressed(x, y);
  }

  public final void paint(Graphics2 g) {
    // With the bar on, a 4-pixel bar three quarters of the width is centred near the bottom edge.
    // For example, at width 45 the bar is 33 wide and starts 6 pixels in. The separate icon, if
    // set, is drawn instead of the image.
    if (showBar) {
      g.setColor(0xc81d0);
      int br = this.getWidth()*3/4;
      int barY = getHeight() - 4;
      g.fillRect(getX() + (getWidth() - br)/2, barY + 2, br , 4);
      if (this.icon != null) {
        g.drawImage(this.icon, getX() + (getWidth() - icon.getWidth())/2, getY() + (getHeight() - icon.getHeight())/2);
      } else if (this.getImage() != null) {
        g.drawImage(this.getImage(), getX() + (getWidth() - this.getImage().getWidth())/2 + 3, getY() + (getHeight() - this.getImage().getHeight())/2);
      }
    } else if (this.getImage() != null) {
      // The image is nudged 3 pixels right of centre.
      g.drawImage(this.getImage(), getX() + (getWidth() - this.getImage().getWidth())/2 + 3, getY() + (getHeight() - this.getImage().getHeight())/2);
    }
    // Slot 0 gets a 2-pixel vertical divider near its left edge, inset 5 pixels at top and bottom.
    if (this.slotType == 0) {
      g.setColor(0x737e90);
      g.fillRect(getX() + 2, getY() + 5, 2, this.getHeight() - 10);
    }
    g.setColor(0xfffffff);
    // Badges appear only once the parent reports ready. Each badge is the registry image "46" with
    // a count over it. Any count above 5 shows string 159 instead of the number.
    if (MenuScreen.isReady(parent)) {
      int x = getX() + getWidth()/2 - 2;
      int y = getY();
      Bitmap icon = IconRegistry.getIcon("46");
      // Slot -1 shows the pending put count and slot -2 the hint index, both at the widget's top
      // middle. No badge is drawn while the count is zero or less.
      if (this.slotType == -1 || this.slotType == -2) {
        String text = null;
        if (this.slotType == -1 && AppData.pendingPutCount > 0) {
          if (AppData.pendingPutCount> 5) {
            text = Strings.get(159);
          } else {
            text = String.valueOf(AppData.pendingPutCount);
          }
        } else if (this.slotType == -2 && AppData.hintIndex > 0) {
          if (AppData.hintIndex > 5) {
            text = Strings.get(159);
          } else {
            text = String.valueOf(AppData.hintIndex);
          }
        }
        if (icon != null && text != null) {
          g.drawImage(icon, x, y);
          g.setColor(0xfffffff);
          g.setFont(IconRegistry.chatFont);
          if (text != null) {
            int textX = x + (icon.getWidth() - g.getFont().stringWidth(text))/2;
            int textY = y + (icon.getHeight() - g.getFont().getHeight())/2;
            g.drawString(text, textX, textY);
          }
        }
      }
      // Slot 0 shows the hint-index badge at its top-right corner, but only while the parent
      // reports a change.
      if (this.slotType == 0 
          && MenuScreen.isChanged(parent) && AppData.hintIndex >0) {
        String text = null;
        if (AppData.hintIndex > 5) {
          text = Strings.get(159);
        } else {
          text = String.valueOf(AppData.hintIndex);
        }
        g.setFont(IconRegistry.chatFont);
        if (icon != null && text != null) {
          int xx = getX() + this.getWidth() - icon.getWidth() - 2;
          g.drawImage(icon, xx, y);
          g.drawString(text, xx + (icon.getWidth() - g.getFont().stringWidth(text))/2, y + (icon.getHeight() - g.getFont().getHeight())/2);
        }
      }
      // Slot -4 shows the notification count at its top-right corner in the same way.
      if (this.slotType == -4 && AppData.notificationCount > 0) {
        String text = null;
        if (AppData.notificationCount > 5) {
          text = Strings.get(159);
        } else {
          text = String.valueOf(AppData.notificationCount);
        }
        g.setFont(IconRegistry.chatFont);
        g.setColor(0xffffff);
        if (icon != null && text != null) {
          int xx = getX() + this.getWidth() - icon.getWidth() - 2;
          g.drawImage(icon, xx, y);
          g.drawString(text, xx + (icon.getWidth() - g.getFont().stringWidth(text))/2, y + (icon.getHeight() - g.getFont().getHeight())/2);
        }
      }
    }
  }
  
  public final int getSlotType() {
    return slotType;
  }

  public final void setShowBar(boolean showBar) {
    this.showBar = showBar;
  }
}
