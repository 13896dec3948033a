package unnamed;

import java.util.Vector;

final class SceneTransition implements Renderable, Runnable {

  private int          mode;
  private PairHolder   effect;
  private Component    from;
  private Component    to;
  private boolean      started = false;
  private Cell[][]     values;
  private int          duration;
  private long         startTime;
  private Container    owner;
  private BaseForm      scheduler;
  private boolean      finished = false;
  Runnable         onFinish;
  int              repeatCount;
  int              pendingRepeats;
  
  
  public SceneTransition(Container owner, Component from, Component to, PairHolder effect){
    this.mode = 1;
    this.effect = effect;
    this.to = to;
    this.from = from;
    this.owner = owner;
    this.scheduler = owner.getScheduler();
  }
  
  
  public SceneTransition(Container owner, int duration, Cell[][] values) {
    this.startTime = System.currentTimeMillis();
    this.mode      = 2;
    this.duration  = duration;
    this.owner     = owner;
    this.values    = values;
  }
  
  
  public final boolean update() {
    switch (this.mode) {
      case 2:
        int count = owner.getChildCount();
        Component child;
        for (int i = 0; i < count; i++) {
          child = owner.getChild(i);
          if (child != null) {
            child.setLeft(values[0][i].getValue());
            child.setTop(values[1][i].getValue());
            child.setWidth(values[2][i].getValue());
            child.setHeight(values[3][i].getValue());
          }
        }
        owner.layout();
        long now = System.currentTimeMillis();
        if (now-startTime >= duration) {
          Container.relayoutPending = true;
          BaseForm s = owner.getScheduler();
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
          if (Container.getPending(owner)==null) {
            Container.setPending(owner, new Vector());
          }
          Container.getPending(owner).addElement(this);
        }
        boolean done;
        if (!(done = effect.isDone())) {
          Container.getPending(owner).removeElement(this);
          this.finish();
        }
        return done;
    }
  }
  
  public final void finish() {
    scheduler.unregister(this);
    to.setParent(null);
    owner.detach(from, to, repeatCount > 0 || pendingRepeats > 0);
    effect.clearPair();
    if (Container.getPending(owner).size()==0) {
      if (repeatCount >= 0) {
        if (repeatCount > 0) {
          from.setRepeat(repeatCount);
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


  public final void paint(Graphics2 g) {
    effect.render(g);
  }


  // Blocks until the transition has been marked as finished.
  public final void run() {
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
