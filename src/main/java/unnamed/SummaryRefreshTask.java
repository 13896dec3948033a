/*
 * Calls refresh on its renderer when run.
 */
package unnamed;

final class SummaryRefreshTask implements Runnable {
	private final SummaryItemRenderer target;

	SummaryRefreshTask(SummaryItemRenderer target) {
		this.target = target;
	}

	public final void run() {
		target.refresh();
	}
}
