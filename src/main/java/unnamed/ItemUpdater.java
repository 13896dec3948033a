/*
 * Runnable that passes its stored vector to the DataStore's updateItems. First, if a view is
 * active and listHeight is positive, it scrolls by the selected row's offset.
 */
package unnamed;

import java.util.Vector;

final class ItemUpdater implements Runnable {
   private final Vector items;
   private final DataStore owner;

   ItemUpdater(DataStore manager, Vector entries) {
      this.owner = manager;
      this.items = entries;
   }

   public final void run() {
      if (DataStore.getActiveView(this.owner) != null) {
         HintedList group = DataStore.getActiveView(this.owner);
         if (DataStore.listHeight > 0) {
            int oldY = group.getRowTop(group.getSelectedIndex());
            // The selected row's offset from the current scroll, e.g. row top 120 minus scrollY 80
            // gives 40.
            int viewHeight = oldY - group.getScrollY();
            DataStore.scrollTo(viewHeight);
         }
      }

      // Runs even with no active view or a listHeight of 0.
      this.owner.updateItems(this.items);
   }
}
