/*
 * Builds the chat screen's bottom menu of five icon items and sends each chosen option code to a
 * static ChatScreen action. In rooms of type 149 the middle three items are added as faded plain
 * items, and leaving asks for confirmation first.
 */
package unnamed;

/**
 * Chat menu: -9 emoticons, -10 camera, -11 gallery, -12 word game, 0 leave.
 */
final class ChatMenuBar extends MenuScreen implements TabBarListener {
	private final ChatScreen owner;
	
	public ChatMenuBar(ChatScreen owner) {
		super();
		this.owner = owner;

		disableFocus();

		addToggleItem(IconRegistry.loadIcon("71"), null, -9, false);

		// in mode 149 these three options are shown faded and do nothing
		if (ChatScreen.getRoomType(owner) == 149) {
			addItem(IconRegistry.loadIcon("68").withAlpha((byte) 80), null, -10, false);

			addItem(IconRegistry.loadIcon("78").withAlpha((byte) 80), null, -11, false);

			addItem(IconRegistry.loadIcon("69").withAlpha((byte) 80), null, -12, false);
		} else {
			addToggleItem(IconRegistry.loadIcon("68"), null, -10, false);
			addToggleItem(IconRegistry.loadIcon("78"), null, -11, false);
			addToggleItem(IconRegistry.loadIcon("69"), null, -12, false);
		}
		
		addToggleItem(IconRegistry.loadIcon("62"), null, 0, false);

		markChanged(true);
		markReady(true);
		setListener(this);
		
		exitModal();
	}

	@Override
	public final void onOption(int option) {
		// The room type is checked again for each option, so codes -10 to -12 do nothing in type
		// 149 even if they are selected. An unrecognised code only repaints.
		if (option == -9) {
			ChatScreen.showLoadingDialog(owner);
		} else if (option == -10
				&& ChatScreen.getRoomType(owner) != 149) {
			ChatScreen.openRoomList(owner);
		} else if (option == -11
				&& ChatScreen.getRoomType(owner) != 149) {
			ChatScreen.openAttachment(owner);
		} else if (option == -12
				&& ChatScreen.getRoomType(owner) != 149) {
			ChatScreen.showPicker(owner);
		} else if (option == 0) {
			if (ChatScreen.getRoomType(owner) == 149) {
                // The confirmation text is built from two localized strings around the user's
                // nickname. The listener gets this menu rather than the chat screen.
                StringBuffer warningMessageBuffer = new StringBuffer();
                warningMessageBuffer.append(Strings.get(21));
                warningMessageBuffer.append(AppData.getNickname());
                warningMessageBuffer.append(Strings.get(20));
				String warningMessage = warningMessageBuffer.toString();
				ChatController.getDialogs().showConfirm(Strings.get(96), warningMessage, -1, new QuitConfirmListener(this));
			} else {
				ChatScreen.goBack(owner);
			}
		}

		repaint();
	}

	@Override
	public final void layoutBottomBar() {
		markChanged(true);
		repaint();
	}

	static ChatScreen getOwner(ChatMenuBar screen) {
		return screen.owner;
	}
}
