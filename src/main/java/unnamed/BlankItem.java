/*
 * An empty TextItem whose style has all margins set to zero.
 */
package unnamed;

final class BlankItem extends TextItem {
   public BlankItem(ChatRoomPanel panel) {
      this.getStyle().setMargins(0);
   }
}
