package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A grid of thumbnails loaded one index at a time. Each finished load starts the next index, and
 * only items in view are fetched.
 */
public final class ThumbnailListScreen extends Panel
	implements CommandListener2
{
	private CommandListener2 listener;
	Bitmap pendingImage = null;
	/**
	 * Holds the indices that have finished loading, each stored as both key and value.
	 */
	private Hashtable seenIndices = new Hashtable();
	private Object lock = new Object();
	private boolean loadingStopped = false;
	private long lastScrollCheck = 0L;

	/**
	 * The first report of an index records it. A repeat report, once every index is recorded, sets
	 * loadingStopped and ends the chain.
	 */
	private void markLoaded(int paramInt)
	{
		Integer localInteger = new Integer(paramInt);
		Object localObject = this.seenIndices.get(localInteger);
		if (localObject == null)
			this.seenIndices.put(localInteger, localInteger);
		else if (this.seenIndices.size() >= getComponentCount())
			this.loadingStopped = true;
	}

	public final void onItemSelected(int paramInt1, int paramInt2)
	{
		// A -1 in either argument is ignored.
		if ((paramInt1 == -1) || (paramInt2 == -1));
		else if (getScrollPane() != null)
		{
			getScrollPane().setScrollY(paramInt1);
			TaskQueue.getInstance().add(new ResetAndStartTask(this));
		}
	}

	public final void removeItemAt(int paramInt)
	{
		synchronized (this.lock)
		{
			if ((paramInt >= 0) && (paramInt < getComponentCount()))
			{
				Widget localWidget = getComponent(paramInt);
				remove(localWidget);
				relayout();
				// Indices shift after a removal, so loading restarts from the previous index (or
				// 0) and the stop flag is cleared.
				if (paramInt > 0)
					loadItemAt(paramInt - 1);
				else
					loadItemAt(0);
				this.loadingStopped = false;
			}
		}
	}

	public final void setListener(CommandListener2 paramCommandListener2)
	{
		this.listener = paramCommandListener2;
	}

	public ThumbnailListScreen()
	{
		setLayout(new GridLayout(4, 3));
		getStyle().setPadding(5, 10, 5, 5);
		// The grid scrolls itself: it is the scroll pane its loading follows.
		setScrollableY(true);
	}

	public final void addItems(Vector paramVector)
	{
		if (paramVector != null)
		{
			int i = paramVector.size();
			for (int j = 0; j < i; j++)
			{
				ItemSelectEvent localItemSelectEvent = new ItemSelectEvent(this);
				Object localObject;
				if ((localObject = paramVector.elementAt(j)) instanceof ItemInfo)
					localItemSelectEvent.setItemInfo((ItemInfo)localObject);
				localItemSelectEvent.setListener(this);
				add(localItemSelectEvent);
			}
			getComponentCount();
			if (getForm() != null)
				getForm().registerAnimated(this);
		}
	}

	public final int indexOf(Widget paramComponent)
	{
		return super.indexOf(paramComponent);
	}

	public final boolean isDone()
	{
		long l1 = System.currentTimeMillis();
		// This check runs at most once every 500 ms.
		if (l1 - this.lastScrollCheck > 500L)
		{
			Panel localPanel = getScrollPane();
			int i = localPanel.scrollY;
			int j = 0;
			// find the first visible row (three items per row)
			for (int k = 0; k < getComponentCount(); k += 3)
			{
				if ((k < 0) || (k >= getComponentCount()))
					continue;
				Widget localWidget = getComponent(k);
				if (localWidget == null)
					continue;
				int m = getY() + localWidget.getY();
				// A row matches when scrollY falls within its 75 px height. If no row matches, j
				// stays 0.
				if ((i >= m) && (i <= m + 75))
				{
					j = k;
					break;
				}
			}
			// Scans 15 items from the first visible one (five rows of three). Any item not yet
			// loaded restarts the chain from index 0.
			int i2 = j + 14;
			int n = 0;
			for (int i1 = j; i1 <= i2; i1++)
			{
				if ((i1 < 0) || (i1 >= getComponentCount()))
					continue;
				Widget localWidget = getComponent(i1);
				ItemSelectEvent localItemSelectEvent = (ItemSelectEvent)localWidget;
				if (localItemSelectEvent.isLoaded())
					continue;
				n = 1;
				break;
			}
			if (n != 0)
				loadItemAt(0);
			this.lastScrollCheck = l1;
		}
		return super.isDone();
	}

	public final void clearAll()
	{
		// Loading is stopped before the items are removed, so later onImageLoaded calls are
		// dropped.
		this.loadingStopped = true;
		this.listener = null;
		this.pendingImage = null;
		while (getComponentCount() > 0)
			remove(getComponent(0));
	}

	final void onImageLoaded(ItemSelectEvent paramItemSelectEvent, int paramInt, Bitmap paramBitmap)
	{
		if ((paramInt != -1) && (!this.loadingStopped))
		{
			if ((paramBitmap != null) && (paramItemSelectEvent != null))
			{
				// Thumbnails are scaled to fit 75x75.
				Bitmap localBitmap = Bitmap.fitInto(paramBitmap, 0, 0, 75, 75);
				System.gc();
				paramItemSelectEvent.setStatus(-2);
				paramItemSelectEvent.setImage(localBitmap);
				paramItemSelectEvent.notifyChanged();
				markLoaded(paramInt);
			}
			else if (paramItemSelectEvent != null)
			{
				// A null bitmap still sets status -2 and counts as loaded, so the chain moves on.
				paramItemSelectEvent.setStatus(-2);
				paramItemSelectEvent.setImage((Bitmap)null);
				paramItemSelectEvent.notifyChanged();
				markLoaded(paramInt);
			}
			invalidate();
			int i = paramInt + 1;
			if (i < getComponentCount())
				loadItemAt(i);
		}
	}

	final void loadItemAt(int paramInt)
	{
		synchronized (this.lock)
		{
			// An out-of-range index or a stopped chain does nothing.
			if ((paramInt < 0) || (paramInt >= getComponentCount()) || (this.loadingStopped));
			else
			{
				Widget localWidget = getComponent(paramInt);
				if ((localWidget == null) || (!(localWidget instanceof ItemSelectEvent)))
				{
					if (paramInt < getComponentCount())
						loadItemAt(paramInt + 1);
				}
				else
				{
					ItemSelectEvent localItemSelectEvent = (ItemSelectEvent)localWidget;
					boolean bool = false;
					// An item counts as visible when its top or bottom edge is in view.
					if ((localWidget != null) && ((isInView(localWidget.getX(), localWidget.getY(), localWidget.getWidth(), 0, this)) || (isInView(localWidget.getX(), localWidget.getY() + localWidget.getHeight(), localWidget.getWidth(), localWidget.getHeight(), this))))
						bool = true;
					if ((bool) && (!localItemSelectEvent.isLoaded()))
					{
						ItemInfo localItemInfo;
						if ((localItemInfo = localItemSelectEvent.getItemInfo()) != null)
						{
							Bitmap localBitmap;
							// A non-null result is handled at once through onImageLoaded. A null
							// result means this call does not advance to the next index.
							if ((localBitmap = ImageDownloader.getInstance().loadImage(localItemInfo.getDisplayName(), "", -1, 100, AppData.cacheDir, true, new ResultCallback2(this, localItemSelectEvent, paramInt))) != null)
							{
								Bitmap localBitmap2 = Bitmap.fitInto(localBitmap, 0, 0, 75, 75);
								if (localItemSelectEvent != null)
									localItemSelectEvent.setImage(localBitmap2);
								invalidate();
								// Gets the unscaled bitmap and scales it again, then recurses to
								// the next index while still holding the reentrant lock.
								onImageLoaded(localItemSelectEvent, paramInt, localBitmap);
							}
						}
					}
					else
					{
						if (!bool)
						{
							// item scrolled out of view: forget it so it reloads later
							Integer localInteger = new Integer(paramInt);
							Object localObject = this.seenIndices.get(localInteger);
							if (localObject != null)
							{
								// Clearing a record also clears loadingStopped, so the chain can
								// run again.
								this.seenIndices.remove(localInteger);
								this.loadingStopped = false;
							}
							if ((paramInt >= 0) && (paramInt < getComponentCount()))
							{
								ItemSelectEvent localItemSelectEvent2 = (ItemSelectEvent)getComponent(paramInt);
								localItemSelectEvent2.reset();
							}
						}
						// Hidden or already loaded items go straight to the next index, so
						// recursion depth grows with each run of skipped items.
						if (paramInt < getComponentCount())
							loadItemAt(paramInt + 1);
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
		if (pane == null)
			return true;
		int ax = c.getContentX() + x;
		int ay = c.getContentY() + y;
		int px = pane.getAbsoluteX();
		int py = pane.getAbsoluteY();
		return (ay >= py) && (ay <= py + pane.getHeight()) && (ax + w >= px) && (ax <= px + pane.getWidth());
	}

	public final void refresh()
	{
		// Each call starts a new thread.
		new Thread(new PendingTaskRunner(this)).start();
	}

	public final void handleEvent(Event paramEvent)
	{
		if (this.listener != null)
			this.listener.handleEvent(paramEvent);
	}
}
