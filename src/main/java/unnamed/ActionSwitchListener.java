/*
 * Consumes every event and, only for id 1, records the current time as the owner's last key time,
 * clears its pending-key and open-menu flags, then refreshes it.
 */
package unnamed;

public final class ActionSwitchListener extends NamedItem {
	
	private final TextFieldBase owner;
	
	ActionSwitchListener(final TextFieldBase owner, final String id, final int action) {
		super(id, action);
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		event.consume();
		
		switch (this.getId()) {
		case 1:	{
			owner.lastKeyTime = System.currentTimeMillis();
			owner.keyPending = false;
			owner.menuOpen = false;
			owner.refresh();
			break;
		}
		}
	}
}
