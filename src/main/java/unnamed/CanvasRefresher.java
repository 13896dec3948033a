/*
 * Wraps a DataStore's refreshCanvas call as a Runnable so it can be scheduled elsewhere.
 */
package unnamed;

final class CanvasRefresher implements Runnable {
   private final DataStore owner;

   CanvasRefresher(DataStore manager) {
      this.owner = manager;
   }

   public final void run() {
      this.owner.refreshCanvas();
   }
}
