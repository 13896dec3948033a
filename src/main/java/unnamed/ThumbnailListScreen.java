/*
 * Scrolling grid of ItemSelectEvent thumbnail cells, three per row, whose images load in a chain.
 * loadItemAt walks forward from an index and requests a download only for a visible cell that is
 * not yet loaded. onImageLoaded scales the result, records the index in seenIndices and moves on
 * to the next index. The loadingStopped flag halts the chain, and isDone restarts it from 0 when
 * cells near the visible rows are still empty. Cell events go to the listener set by setListener.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ThumbnailListScreen extends Panel
	implements CommandListener2
{
	private CommandListener2 listener;
	Bitmap pendingImage = null;
	/**
	 * Indices reported as loaded, each Integer key mapped to itself.
	 */
	private Hashtable seenIndices = new Hashtable();
	private Object lock = new Object();
	private boolean loadingStopped = false;
	private long lastScrollCheck = 0L;

	/**
	 * A first report adds the index. A repeat report stops loading once the table holds as many
	 * entries as there are cells. For example, with all 12 of 12 cells seen, a second report for
	 * index 3 sets loadingStopped.
	 */
	private void markLoaded(int index)
	{
		Integer key = new Integer(index);
		Object seen = this.seenIndices.get(key);
		if (seen == null)
			this.seenIndices.put(key, key);
		else if (this.seenIndices.size() >= getComponentCount())
			this.loadingStopped = true;
	}

	public final void onItemSelected(int offset, int limit)
	{
		// A -1 in either argument is ignored.
		if ((offset == -1) || (limit == -1));
		else if (getScrollPane() != null)
		{
			getScrollPane().setScrollY(offset);
			TaskQueue.getInstance().add(new ResetAndStartTask(this));
		}
	}

	public final void removeItemAt(int index)
	{
		synchronized (this.lock)
		{
			if ((index >= 0) && (index < getComponentCount()))
			{
				Widget widget = getComponent(index);
				remove(widget);
				relayout();
				// Java monitors are reentrant, so loadItemAt can take the same lock here. Loading
				// picks up at the cell before the removed one, or at 0.
				if (index > 0)
					loadItemAt(index - 1);
				else
					loadItemAt(0);
				this.loadingStopped = false;
			}
		}
	}

	public final void setListener(CommandListener2 listener)
	{
		this.listener = listener;
	}

	public ThumbnailListScreen()
	{
		setLayout(new GridLayout(4, 3));
		getStyle().setPadding(5, 10, 5, 5);
		// The grid scrolls itself: it is the scroll pane its loading follows.
		setScrollableY(true);
	}

	public final void addItems(Vector items)
	{
		if (items != null)
		{
			int count = items.size();
			for (int j = 0; j < count; j++)
			{
				ItemSelectEvent item = new ItemSelectEvent(this);
				Object info;
				if ((info = items.elementAt(j)) instanceof ItemInfo)
					item.setItemInfo((ItemInfo)info);
				item.setListener(this);
				add(item);
			}
			getComponentCount();
			if (getForm() != null)
				getForm().registerAnimated(this);
		}
	}

	public final int indexOf(Widget item)
	{
		return super.indexOf(item);
	}

	public final boolean isDone()
	{
		long now = System.currentTimeMillis();
		// The visibility check runs at most once every 500 ms.
		if (now - this.lastScrollCheck > 500L)
		{
			Panel pane = getScrollPane();
			int scrollY = pane.scrollY;
			int first = 0;
			// find the first visible row (three items per row)
			for (int k = 0; k < getComponentCount(); k += 3)
			{
				if ((k < 0) || (k >= getComponentCount()))
					continue;
				Widget widget = getComponent(k);
				if (widget == null)
					continue;
				int rowY = getY() + widget.getY();
				// A row matches when scrollY falls within its 75 px height. If no row matches, first
				// stays 0.
				if ((scrollY >= rowY) && (scrollY <= rowY + 75))
				{
					first = k;
					break;
				}
			}
			// Fifteen cells, five rows of three, are checked from the first visible row, and one
			// unloaded cell restarts the chain at index 0. For example, first 6 checks cells 6 to
			// 20.
			int last = first + 14;
			int unloaded = 0;
			for (int index = first; index <= last; index++)
			{
				if ((index < 0) || (index >= getComponentCount()))
					continue;
				Widget widget = getComponent(index);
				ItemSelectEvent item = (ItemSelectEvent)widget;
				if (item.isLoaded())
					continue;
				unloaded = 1;
				break;
			}
			if (unloaded != 0)
				loadItemAt(0);
			this.lastScrollCheck = now;
		}
		return super.isDone();
	}

	public final void clearAll()
	{
		this.loadingStopped = true;
		this.listener = null;
		this.pendingImage = null;
		while (getComponentCount() > 0)
			remove(getComponent(0));
	}

	final void onImageLoaded(ItemSelectEvent item, int index, Bitmap image)
	{
		// Reports for index -1, or after loading has stopped, are dropped and do not continue the
		// chain.
		if ((index != -1) && (!this.loadingStopped))
		{
			if ((image != null) && (item != null))
			{
				Bitmap scaled = Bitmap.fitInto(image, 0, 0, 75, 75);
				System.gc();
				item.setStatus(-2);
				item.setImage(scaled);
				item.notifyChanged();
				markLoaded(index);
			}
			else if (item != null)
			{
				// A failed load still marks the cell loaded with no image, so the chain goes on.
				item.setStatus(-2);
				item.setImage((Bitmap)null);
				item.notifyChanged();
				markLoaded(index);
			}
			invalidate();
			int next = index + 1;
			if (next < getComponentCount())
				loadItemAt(next);
		}
	}

	final void loadItemAt(int index)
	{
		synchronized (this.lock)
		{
			if ((index < 0) || (index >= getComponentCount()) || (this.loadingStopped));
			else
			{
				Widget widget = getComponent(index);
				if ((widget == null) || (!(widget instanceof ItemSelectEvent)))
				{
					if (index < getComponentCount())
						loadItemAt(index + 1);
				}
				else
				{
					ItemSelectEvent item = (ItemSelectEvent)widget;
					boolean inView = false;
					// A cell counts as visible when its top or bottom edge lies inside the scroll
					// pane.
					if ((widget != null) && ((isInView(widget.getX(), widget.getY(), widget.getWidth(), 0, this)) || (isInView(widget.getX(), widget.getY() + widget.getHeight(), widget.getWidth(), widget.getHeight(), this))))
						inView = true;
					if ((inView) && (!item.isLoaded()))
					{
						ItemInfo info;
						if ((info = item.getItemInfo()) != null)
						{
							Bitmap image;
							// A non-null bitmap returned right away goes through onImageLoaded,
							// which advances the chain; otherwise this call does not advance it.
							if ((image = ImageDownloader.getInstance().loadImage(info.getDisplayName(), "", -1, 100, AppData.cacheDir, true, new ThumbnailImageCallback(this, item, index))) != null)
							{
								Bitmap scaled = Bitmap.fitInto(image, 0, 0, 75, 75);
								if (item != null)
									item.setImage(scaled);
								invalidate();
								onImageLoaded(item, index, image);
							}
						}
					}
					else
					{
						if (!inView)
						{
							// item scrolled out of view: forget it so it reloads later
							Integer key = new Integer(index);
							Object seen = this.seenIndices.get(key);
							if (seen != null)
							{
								// Removing a recorded index clears loadingStopped, and reset
								// empties the cell.
								this.seenIndices.remove(key);
								this.loadingStopped = false;
							}
							if ((index >= 0) && (index < getComponentCount()))
							{
								ItemSelectEvent cell = (ItemSelectEvent)getComponent(index);
								cell.reset();
							}
						}
						if (index < getComponentCount())
							loadItemAt(index + 1);
					}
				}
			}
		}
	}

	/**
	 * Forgets which indices finished loading and lets the chain run again.
	 */
	final void resetState()
	{
		this.seenIndices.clear();
		this.loadingStopped = false;
	}

	/**
	 * The nearest panel up the tree that scrolls vertically (the form's content pane), or null.
	 */
	public Panel getScrollPane()
	{
		Panel p = this;
		while ((p != null) && (!p.isScrollableY()))
			p = p.getParent();
		return p;
	}

	/**
	 * True when the edge at y (in the content of c) lies in the visible part of c's scroll pane and
	 * the span x..x+w meets it horizontally; h is the height below that edge, which the test leaves
	 * out.
	 */
	private static boolean isInView(int x, int y, int w, int h, ThumbnailListScreen c)
	{
		Panel pane = c.getScrollPane();
		// Without a scroll pane, every cell counts as visible.
		if (pane == null)
			return true;
		int ax = c.getContentX() + x;
		int ay = c.getContentY() + y;
		int px = pane.getAbsoluteX();
		int py = pane.getAbsoluteY();
		// For example, a pane at absolute y 40 that is 200 px high accepts edges at y 40 to 240.
		return (ay >= py) && (ay <= py + pane.getHeight()) && (ax + w >= px) && (ax <= px + pane.getWidth());
	}

	public final void refresh()
	{
		// PendingTaskRunner runs on its own new thread.
		new Thread(new PendingTaskRunner(this)).start();
	}

	public final void handleEvent(Event event)
	{
		if (this.listener != null)
			this.listener.handleEvent(event);
	}
}
