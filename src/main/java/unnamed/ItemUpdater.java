package unnamed;

import java.util.Vector;

final class ItemUpdater implements Runnable {
   private final Vector items;
   private final AppDisplay owner;

   ItemUpdater(AppDisplay manager, Vector entries) {
      this.owner = manager;
      this.items = entries;
   }

   public final void run() {
      if (AppDisplay.getActiveView(this.owner) != null && AppDisplay.getActiveView(this.owner) instanceof Host) {
         Host group = (Host)AppDisplay.getActiveView(this.owner);
         from_data item;
         // With a positive list height, scrolls by the selected item's offset from the group top
         // before the items are replaced.
         if (AppDisplay.listHeight > 0) {
            int oldY = (item = group.getLayout().layoutItem(group, group.getModel().getEntry(group.getSelectedIndex()), group.getSelectedIndex(), true)).getY();
            int viewHeight = oldY - group.top;
            AppDisplay.scrollTo(viewHeight);
         }
      }

      this.owner.updateItems(this.items);
   }
}
