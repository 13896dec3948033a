package unnamed;

/**
 * Runnable that only calls refresh on the renderer it was given.
 */
final class UpdateTask2 implements Runnable {
	private final SummaryItemRenderer target;

	UpdateTask2(SummaryItemRenderer target) {
		this.target = target;
	}

	public final void run() {
		target.refresh();
	}
}
