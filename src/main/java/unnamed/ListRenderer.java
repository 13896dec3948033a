/*
 * A list cell view that reuses one text item for every row. createView restyles and retexts this
 * item from the datum, then returns it, and a separate pre-selected item serves as the default
 * view. With numbering on, read from settings, each row gets its 1-based index: prefixed
 * left-to-right, suffixed right-to-left. A name map in settings can replace the shown text.
 */
package unnamed;

import java.util.Hashtable;

public final class ListRenderer extends TextItem implements ViewFactory {

  private boolean showNumbers;
  private   static boolean defaultShowNumbers = true;
  private TextItem focusRenderer                = new TextItem();
  
  public ListRenderer(){
    super("");
    this.setFocusable(true);
    this.hide(false);
    showNumbers = Settings.getInstance().getBoolean("rendererShowsNumbersBool", defaultShowNumbers);
    focusRenderer.setName("ListRendererFocus");
    focusRenderer.setSelected(true);
    this.setName("ListRenderer");
  }
  
  public final void resetRenderer() {
    setStyleId(getStyleId());
    focusRenderer.setStyleId(focusRenderer.getStyleId());
  }

  public final void onCleared() {
    
  }

  public final Widget createView(final CommandEvent commandEvent, final Object datum, final int index, final boolean selected) {
    // Selection is shown only while the task queue reports the event's command as enabled.
    // Otherwise every row draws unselected.
    boolean useSelected = TaskQueue.getInstance().isEnabled(commandEvent)?selected:false; 
    this.setSelected(useSelected);
    if (showNumbers) {
      Hashtable map;
      String text = String.valueOf(datum);
      // The map is keyed by the datum's string form. A null datum skips the lookup and
      // String.valueOf shows it as "null".
      if ((map = Settings.getInstance().getNameMap()) != null && datum!=null) {
        Object v = map.get(datum.toString());
        if (v != null) {
          text = (String) v;
        }
      };
      // For index 0 and text "Bob", this gives "Bob .1" right-to-left and "1. Bob" otherwise.
      if (this.isRTL()) {
        setText(new StringBuffer().append(text).append(" .").append(index+1).toString());
      } else {
        setText(new StringBuffer().append(index + 1).append(". ").append(text).toString());
      }
    } else {
      if (datum != null)   setText(datum.toString());
      else setText("null");
    };
    
    if (datum instanceof NamedItem) {
      this.setImage(((NamedItem)datum).getImageItem());
      this.setEnabled(((NamedItem)datum).isVisible());
    }
    return this;
  }

  public final Widget createDefaultView() {
    return this.focusRenderer;
  }

}
