/*
 * Drives an animation on a panel in one of two modes. Mode 1 runs a PairHolder effect between two
 * widgets. It joins the panel's pending list on its first tick and, when the effect ends, swaps
 * the widgets and shows the form. Mode 2 copies each child's bounds from a cell table on every
 * tick until the duration has passed. Both modes set finished and notify, and run waits on that so
 * another thread can block until the transition ends.
 */
package unnamed;

import java.util.Vector;

final class SceneTransition implements Renderable, Runnable {

  private int          mode;
  private PairHolder   effect;
  private Widget    from;
  private Widget    to;
  private boolean      started = false;
  /**
   * Indexed [property][child]: rows 0 to 3 hold x, y, width and height for each child index.
   */
  private Cell[][]     values;
  private int          duration;
  private long         startTime;
  private Panel    owner;
  private BaseForm      scheduler;
  private boolean      finished = false;
  Runnable         onFinish;
  int              repeatCount;
  int              pendingRepeats;
  
  
  public SceneTransition(Panel owner, Widget from, Widget to, PairHolder effect){
    this.mode = 1;
    this.effect = effect;
    this.to = to;
    this.from = from;
    this.owner = owner;
    this.scheduler = owner.getForm();
  }
  
  
  public SceneTransition(Panel owner, int duration, Cell[][] values) {
    this.startTime = System.currentTimeMillis();
    this.mode      = 2;
    this.duration  = duration;
    this.owner     = owner;
    this.values    = values;
  }
  
  
  public final boolean isDone() {
    switch (this.mode) {
      case 2:
        int count = owner.getChildCount();
        Widget child;
        for (int i = 0; i < count; i++) {
          child = owner.getChild(i);
          if (child != null) {
            child.setX(values[0][i].getValue());
            child.setY(values[1][i].getValue());
            child.setWidth(values[2][i].getValue());
            child.setHeight(values[3][i].getValue());
          }
        }
        owner.repaint();
        long now = System.currentTimeMillis();
        if (now-startTime >= duration) {
          owner.setSizeDirty(true);
          // Mode 2 looks up the form only now, since that constructor never sets scheduler.
          BaseForm s = owner.getForm();
          s.removeRenderable(this);
          s.show();
          synchronized (this) {
            finished = true;
            this.notify();
          }
        }
        return false; // caution!! return false.
      
      default:
      
        if (!started) {
          effect.setPair(from, to);
          effect.onUpdate();
          started = true;
          if (Panel.getPending(owner)==null) {
            Panel.setPending(owner, new Vector());
          }
          Panel.getPending(owner).addElement(this);
        }
        boolean done;
        // A false result from the effect's isDone means the effect has ended. The transition then
        // leaves the pending list and finishes, while true keeps it scheduled.
        if (!(done = effect.isDone())) {
          Panel.getPending(owner).removeElement(this);
          this.finish();
        }
        return done;
    }
  }
  
  public final void finish() {
    scheduler.unregister(this);
    to.setParent(null);
    owner.swap(from, to, null);
    effect.clearPair();
    // Only the last pending transition acts here. A positive repeatCount relays the panel out.
    // Zero shows the form, but only when pendingRepeats is not positive. A negative count does
    // neither.
    if (Panel.getPending(owner).size()==0) {
      if (repeatCount >= 0) {
        if (repeatCount > 0) {
          owner.relayout(); // at its new size at once: there is no grow animation
        }
        else if (pendingRepeats <= 0) {
          scheduler.show();
        }
      }
    }
    synchronized(this) {
      finished = true;
      notify();
    }
    if (onFinish != null) {
      onFinish.run();
    }
  }


  public final void render(Graphics2 g) {
    effect.render(g);
  }


  // Blocks until the transition has been marked as finished.
  public final void run() {
    // Waits in 50 ms slices rather than once, so a notify sent before this thread begins waiting
    // is noticed within one slice.
    while(true) {
      if (finished) {
        return;
      }
      try {
        synchronized (this) {
          this.wait(50);
        }
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  
}
