package unnamed;

/**
 * Starts one background ResourceLoader per change event.
 */
final class StartLoadListener implements CommandListener2 {
	private final WordPickScreen owner;

	 StartLoadListener(WordPickScreen owner) {
		this.owner = owner;
	}

	public final void onChange(Event e) {
		// Skipped while the help panel reports busy; start() runs before the thread is launched.
		if (!owner.helpPanel.busy) {
			owner.helpPanel.start();
			WordPickScreen x = owner;
			new Thread(new ResourceLoader(x)).start();
		}
	}
}
