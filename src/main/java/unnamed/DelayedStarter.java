/*
 * When an action fires, waits 150 ms and then starts the LoaderTask's callback, if one is set, on
 * a new thread.
 */
package unnamed;

final class DelayedStarter implements ActionHandler {
   private final LoaderTask owner;

   DelayedStarter(LoaderTask owner) {
      this.owner = owner;
   }

   public final void onAction(ActionEvent event) {
      try {
         Thread.sleep(150L);
         if (LoaderTask.getCallback(this.owner) != null) {
            (new Thread(LoaderTask.getCallback(this.owner))).start();
         }
      } catch (InterruptedException e) {
      } catch (OutOfMemoryError e) {
         // If the wait is interrupted, the start is skipped; if memory runs out, a collection is
         // requested instead.
         System.gc();
      }

   }
}
