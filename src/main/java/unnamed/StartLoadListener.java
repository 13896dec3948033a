package unnamed;

/**
 * Starts one background ResourceLoader per change event.
 */
final class StartLoadListener implements CommandListener2 {
	private final WordPickScreen owner;

	 StartLoadListener(WordPickScreen owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event e) {
		// Skipped while the change is running; setAltMode runs before the thread is launched.
		if (!owner.helpPanel.active) {
			owner.helpPanel.setAltMode();
			WordPickScreen x = owner;
			new Thread(new ResourceLoader(x)).start();
		}
	}
}
