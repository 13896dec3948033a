/*
 * Holds one selectable list item: name, label, value, position index and a callback. It keeps its
 * own copy of width and height, plus a selected flag toggled after construction.
 */
package unnamed;

final class ListEntry {
	
	private String name;

	private ImageCallback listener = null;

	private Size options = new Size();

	private String label;

	private int index;

	private String value;
	
	private boolean selected = false;

	
	ListEntry(ImageDownloader loader, String name, String label, Size options, int index, String value, ImageCallback listener) {
		this.name = name;
		
		// Width and height are copied into this entry's own Size, so later changes to the caller's
		// Size object don't reach this entry.
		this.options.setWidth(options.getWidth());
		this.options.setHeight(options.getHeight());

		this.listener = listener;
		this.label = label;
		this.index = index;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getLabel() {
		return label;
	}

	public final ImageCallback getListener() {
		return listener;
	}

	public final Size getOptions() {
		return options;
	}

	public final int getIndex() {
		return index;
	}

	public final String getValue() {
		return value;
	}
	
	public final void setSelected(boolean flag) {
		selected = flag;
	}
	
	public final boolean isSelected() {
		return selected;
	}
}
