/*
 * A Runnable that calls dismissBase on the avatar edit panel it was given.
 */
package unnamed;

final class UuFlushTask implements Runnable {
  
  private final AvatarEditPanel layout;

  UuFlushTask(AvatarEditPanel layout) {
    this.layout = layout;
  }
  
  public void run() {
    layout.dismissBase();
  }

}
