/*
 * Consumes every event; for type 1 it stamps the owning search field's input time with now, clears
 * both timer flags and refreshes it.
 */
package unnamed;

public final class TimerResetAction extends AppException {
	
	private final SearchField owner;

	TimerResetAction(SearchField owner, String id, int type) {
		super(id, type);
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		event.consume();
		switch (getType()) {
			case 1:
				SearchField.setInputTime(owner, System.currentTimeMillis());
				owner.timerActive = false;
				owner.timerPending = false;
				owner.refresh();
				break;
			default:
				break;
		}	
	}
}
