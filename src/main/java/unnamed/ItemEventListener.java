/*
 * Callbacks for a Widget being added to or removed from something.
 */
package unnamed;

public abstract interface ItemEventListener
{
	public abstract void onItemAdded(Widget item);

	public abstract void onItemRemoved(Widget item);
}
