package unnamed;

import java.io.IOException;

final class ResourceLoader implements Runnable {
	private final WordPickScreen owner;

	ResourceLoader(WordPickScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		DifficultyLevel[] words = null;
		try {
			words = FileUtils.pickRandomItems(AppData.getDrawDbPath());
		}
		catch (IOException ex) {
		}
		catch (MissingFileException ex2) {
		}
		catch (Exception e) {
		}
		// On any load failure words stays null and no item changes. words needs at least
		// wordItems.length entries.
		if (words != null && owner.wordItems != null) {
			for (int i = 0; i < owner.wordItems.length; i++) {
				owner.wordItems[i].setWord(words[i]);
			}
		}
		// Runs on every path, failure included, so the change button always returns to normal.
		owner.helpPanel.setNormalMode();
	}
}
