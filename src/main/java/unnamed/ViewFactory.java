/*
 * Builds one widget per list item from its host, object, position and selection state, plus a
 * default widget.
 */
package unnamed;

public interface ViewFactory {

    Widget createView(CommandEvent host, Object object, int position, boolean isSelected);

    Widget createDefaultView();

}
