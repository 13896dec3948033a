/*
 * A Runnable that calls relayout on its avatar edit panel with four zeros and false.
 */
package unnamed;

final class UuRedrawTask implements Runnable {

  private final AvatarEditPanel layout;


  UuRedrawTask(AvatarEditPanel layout) {
    this.layout = layout;
  }


  public void run() {
    layout.relayout(0, 0, 0, 0, false);
  }
}
